package jx;

/**
 * A presence record of a room, held by native code.
 */
public class Presence {
    private final long nativeHandle;

    public Presence(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    public long getNativeHandle() {
        return nativeHandle;
    }
}
