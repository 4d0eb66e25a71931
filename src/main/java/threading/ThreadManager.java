package threading;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The RTC stack's threads: the engine thread the facade and the adapter run on, the callback thread
 * that token answers come back on, and the work thread of an adaptee. A thread that was quit is
 * started anew when its handler is next asked for.
 */
public class ThreadManager {
    private static final ThreadManager DEFAULT = new ThreadManager();

    private HandlerThread engineThread;
    private HandlerThread callbackThread;
    private HandlerThread workThread;

    public static ThreadManager getDefault() {
        return DEFAULT;
    }

    private static HandlerThread running(HandlerThread thread, String name) {
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread(name);
            thread.start();
        }
        return thread;
    }

    public synchronized HandlerThread getHandlerThread() {
        engineThread = running(engineThread, "BRTC-engine");
        return engineThread;
    }

    public synchronized Handler getEngineHandler() {
        return new Handler(getHandlerThread().getLooper());
    }

    /** The engine thread's handler, where the adapter runs and delivers its errors. */
    public Handler getHandler() {
        return getEngineHandler();
    }

    public synchronized Handler getCallbackHandler() {
        callbackThread = running(callbackThread, "BRTC-callback");
        return new Handler(callbackThread.getLooper());
    }

    /** The work thread as it is, even once quit; getWorkHandler starts a new one then. */
    public synchronized HandlerThread getWorkThread() {
        if (workThread == null) {
            workThread = running(null, "BRTC-work");
        }
        return workThread;
    }

    public synchronized Handler getWorkHandler() {
        workThread = running(workThread, "BRTC-work");
        return new Handler(workThread.getLooper());
    }
}
