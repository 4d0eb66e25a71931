package playback;

/**
 * Whether JS wants the recorded-course video playing.
 */
public class VideoPlayManager {

    private static volatile boolean playing;

    public static void setPlaying(boolean playing) {
        VideoPlayManager.playing = playing;
    }
}
