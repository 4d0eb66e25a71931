/*
 * Checks under Robolectric that ProximitySpeakerManager treats setVolume as a percentage of the
 * music stream's maximum and reads it back as one.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProximitySpeakerManagerTest {
    @Test
    public void volumePercentIsScaledToTheStreamRange() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ProximitySpeakerManager manager = new ProximitySpeakerManager(context);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        manager.setVolume(50);
        // This is integer division: with a maximum of 15, 50 percent sets 7.
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The delta of 100/max allows for one volume step lost to that rounding.
        assertEquals(50, manager.getVolumePercent(true), 100 / max);
    }
}
