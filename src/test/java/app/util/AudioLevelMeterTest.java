/*
 * Checks AudioLevelMeter's level tracking: updateLevel is fed repeated mono buffers through feed,
 * and the returned LevelState's level, held value and call count are asserted, along with how
 * peakAverage takes per-channel peaks.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.nio.ShortBuffer;

import org.junit.Test;

public class AudioLevelMeterTest {

    private static ShortBuffer samples(int... values) {
        short[] s = new short[values.length];
        for (int i = 0; i < values.length; i++) {
            s[i] = (short) values[i];
        }
        return ShortBuffer.wrap(s);
    }

    /**
     * Threads the state through times calls, each given a fresh buffer of the same samples and one
     * channel.
     */
    private static AudioLevelMeter.LevelState feed(AudioLevelMeter.LevelState state, int times, int... values) {
        for (int i = 0; i < times; i++) {
            state = AudioLevelMeter.updateLevel(samples(values), 1, state);
        }
        return state;
    }

    @Test
    public void levelIsRecomputedEveryEighthCallFromThePeak() {
        AudioLevelMeter.LevelState state = feed(new AudioLevelMeter.LevelState(), 7, 2500, -100);
        assertEquals(0, state.level);
        assertEquals(7, state.count);

        // the loudest buffer arrives on the eighth call and sets the level at once
        state = feed(state, 1, 32000);
        // After seven quiet calls the level is still 0; the eighth call's buffer peaks at 32000,
        // which yields 100 and resets the count to 0.
        assertEquals(100, state.level);
        assertEquals(0, state.count);
    }

    @Test
    public void levelFollowsTheTableAndDecaysByQuarters() {
        AudioLevelMeter.LevelState state = feed(new AudioLevelMeter.LevelState(), 8, 2500);
        assertEquals(25, state.level);
        assertEquals(625, state.value);

        state = feed(new AudioLevelMeter.LevelState(), 8, 8000);
        assertEquals(55, state.level);
        // silence afterwards: the held value was quartered to 2000
        state = feed(state, 8, 0);
        assertEquals(20, state.level);
    }

    @Test
    public void peakAverageGroupsSamplesByChannel() {
        // Channel 0 peaks at 100 and channel 1 at |-300| = 300, so the average is (100 + 300) / 2
        // = 200; an empty buffer gives 0.
        assertEquals(200, AudioLevelMeter.peakAverage(samples(100, -300, 50, 50), 2));
        assertEquals(0, AudioLevelMeter.peakAverage(samples(), 2));
        // a reused buffer read from its position to its limit only
        ShortBuffer partly = samples(9000, 100, -300, 8000);
        partly.position(1).limit(3);
        // Only 100 and -300 lie between position 1 and limit 3, so the average is again 200.
        assertEquals(200, AudioLevelMeter.peakAverage(partly, 2));
        assertEquals(0, AudioLevelMeter.updateLevel(samples(9000), 1, null).value);
    }
}
