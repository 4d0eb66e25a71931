package callback;

/**
 * Told the outcome of a float-window step.
 */
public interface FloatWindowCallback {
    void onResult(boolean result);
}
