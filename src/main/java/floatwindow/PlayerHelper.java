package floatwindow;

/**
 * The float-window video player.
 */
public class PlayerHelper {

    /**
     * Releases the float-window player. Nothing opens a float window yet, so there is no player to
     * release.
     */
    public static void release() {
    }
}
