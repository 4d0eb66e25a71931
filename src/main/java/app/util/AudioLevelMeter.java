/*
 * Turns PCM buffers into a 0 to 100 level. updateLevel measures each buffer with peakAverage and
 * keeps the highest reading in a LevelState. After every window calls, it maps that peak through
 * three lookup tables to a level. Each call returns a new state and leaves the one passed in
 * untouched, so callers must keep the returned state and pass it back on the next call.
 */
package app.util;

import java.nio.ShortBuffer;

public class AudioLevelMeter {

    public static class LevelState {
        public int value = 0;
        public int count = 0;
        public int level = 0;
        public int average = 0;
        public int window = 8;
        public LevelState(){
        }

        public LevelState(LevelState state) {
            this.value = state.value;
            this.count = state.count;
            this.level = state.level;
            this.average = state.average;
            this.window = state.window;
        }
    }

    /**
     * A null state returns a fresh zeroed state without reading the buffer. Otherwise peakAverage
     * consumes the buffer, advancing its position. level changes only on every window-th call; in
     * between, only value, count and average move.
     */
    public static LevelState updateLevel(ShortBuffer sampleBuf, int channels, LevelState state) {
        if (state == null) {
            return new LevelState();
        }
        LevelState newState = new LevelState(state);
        int newValue = peakAverage(sampleBuf, channels);
        newState.average = newValue;
        if (newValue > state.value) {
            newState.value = newValue;
        }
        newState.count++;
        if (newState.count == newState.window) {
            newState.count = 0;
            // Example: a held peak of 5500 gives index 5, and levelIndex[5] is 4, so off = (5500 -
            // 4*1000) / (100*2) = 7 and level becomes 47.
            int index = newState.value / 1000;
            if (index >= levelIndex.length) {
                index = levelIndex.length - 1;
            }
            int off = (newState.value - offsetTable[levelIndex[index]] * 1000) / (100 * scaleTable[levelIndex[index]]);
            if (levelIndex[index] == 10) {
                newState.level = 100;
            } else {
                newState.level = levelIndex[index] * 10 + off;
            }
            // Quartering the held peak lets the level fall over the following windows when the
            // input gets quieter, while a louder buffer still raises it at once.
            newState.value = newState.value >> 2;
        }
        return newState;
    }

    /**
     * Averages the absolute values of each group of size samples (one per channel) from the
     * buffer's position to its limit and returns the largest group average. size must be at least
     * 1. Example with size 2: samples 100, -300, 50, 50 give 200.
     */
    public static int peakAverage(ShortBuffer buf, int size) {
        int remaining = buf.remaining();
        if (remaining == 0) {
            return 0;
        }
        int max = 0;
        for (int index = 0; index < remaining; ) {
            int levelSum = 0;
            for (int i = 0; i < size; i++) {
                // A trailing partial group is still divided by the full size, so its average comes
                // out lower.
                if (index >= remaining) {
                    break;
                }
                short availableSample = buf.get();
                levelSum = levelSum + Math.abs(availableSample);
                index++;
            }
            // 计算每个窗口平均值
            levelSum /= size;
            if (max < levelSum) {
                max = levelSum;
            }
        }
        return max;
    }

    private static short[] levelIndex = new short[]{
            0, 1, 2, 3, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8,
            9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 10
    };

    private static int[] scaleTable = new int[]{1, 1, 1, 1, 2, 4, 5, 4, 3, 10, 1};
    private static int[] offsetTable = new int[]{0, 1, 2, 3, 4, 6, 10, 15, 19, 22, 32};
}
