package media;

/**
 * Receives an engine's raw audio frames; handed to the engine as it is.
 */
public interface AudioFrameListener {
}
