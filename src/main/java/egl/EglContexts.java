package egl;

import com.baijiayun.EglBase;

/**
 * Creates the EGL contexts the client draws with.
 */
public final class EglContexts {
    private EglContexts() {
    }

    /** An EGL14 context of its own; name only tells it apart in logs. */
    public static EglBase createEgl14(int[] configAttributes, String name) {
        return EglBase.createEgl14(configAttributes);
    }

    /** A context of whichever EGL version the device has. */
    public static EglBase createEglBase(int[] configAttributes) {
        return EglBase.create(null, configAttributes);
    }

    /** A context that shares with sharedContext (none when null). */
    public static EglBase create(EglBase.Context sharedContext, int[] configAttributes, String name) {
        return EglBase.create(sharedContext, configAttributes);
    }
}
