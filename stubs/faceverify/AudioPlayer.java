// Stand-in for the Alibaba face SDK's audio prompt player (not served): keeps whether prompts are
// on, and the sound pool that would play them (no prompt sound ships here).
package faceverify;

import android.media.AudioAttributes;
import android.media.SoundPool;

public class AudioPlayer {

    public static SoundPool soundPool;
    private static boolean enabled = true;

    public static void init() {
        soundPool = new SoundPool.Builder().setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY).build()).build();
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void stop() {
        if (soundPool != null) {
            soundPool.autoPause();
        }
    }
}
