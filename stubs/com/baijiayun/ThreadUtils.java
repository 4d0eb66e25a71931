// Stand-in for the WebRTC fork's thread helper (com.baijiayun.ThreadUtils), which no registry
// serves: the members the project calls.
package com.baijiayun;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    /**
     * Waits for the latch for at most timeoutMs, going on through interrupts (the thread's
     * interrupt flag is set again afterwards). Returns whether the latch reached zero.
     */
    public static boolean awaitUninterruptibly(CountDownLatch latch, long timeoutMs) {
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        boolean interrupted = false;
        boolean done = false;
        while (true) {
            try {
                done = latch.await(deadline - System.nanoTime(), TimeUnit.NANOSECONDS);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return done;
    }

    /**
     * Runs callable on the handler's thread, ahead of what is queued there, and waits for its
     * result through interrupts. On the handler's own thread it runs at once; a handler whose
     * thread has ended throws. What the callable throws is thrown here, wrapped in a
     * RuntimeException unless it is one.
     */
    public static <V> V invokeAtFrontUninterruptibly(Handler handler, Callable<V> callable) {
        if (handler.getLooper() == Looper.myLooper()) {
            try {
                return callable.call();
            } catch (Exception e) {
                throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
            }
        }
        final Object[] result = new Object[1];
        final Exception[] error = new Exception[1];
        final CountDownLatch barrier = new CountDownLatch(1);
        boolean posted = handler.postAtFrontOfQueue(() -> {
            try {
                result[0] = callable.call();
            } catch (Exception e) {
                error[0] = e;
            }
            barrier.countDown();
        });
        if (!posted) {
            throw new IllegalStateException("The handler's thread has ended");
        }
        awaitUninterruptibly(barrier, Long.MAX_VALUE / 2_000_000L);
        if (error[0] != null) {
            throw error[0] instanceof RuntimeException ? (RuntimeException) error[0] : new RuntimeException(error[0]);
        }
        @SuppressWarnings("unchecked")
        V value = (V) result[0];
        return value;
    }
}
