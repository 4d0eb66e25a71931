package brtc;

/**
 * Screen sharing controls of the engine a room runs on.
 */
public interface ScreenControl {
}
