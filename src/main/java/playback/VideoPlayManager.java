package playback;

import bus.MessageBus;

/**
 * Whether JS wants the recorded-course video playing. Each change is posted on the bus as a
 * VideoPlayManager for the video views; a forced one acts on a view that is not shown too.
 */
public class VideoPlayManager {

    private static volatile boolean playing;

    private final boolean play;
    private final boolean force;

    public VideoPlayManager(boolean play, boolean force) {
        this.play = play;
        this.force = force;
    }

    public static void setPlaying(boolean playing) {
        VideoPlayManager.playing = playing;
        MessageBus.getDefault().post(new VideoPlayManager(playing, false));
    }

    /** Whether a video view may start playing by itself. */
    public static boolean isAutoPlay() {
        return playing;
    }

    public boolean shouldPlay() {
        return play;
    }

    public boolean isForce() {
        return force;
    }
}
