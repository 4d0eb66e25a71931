/*
 * Records each call made on a BLiveListener as one text line, through a dynamic proxy, so tests
 * can wait for callbacks and count them. Listener calls append to the synchronized lines list from
 * any thread, and waitFor and count lock it while scanning. Between polls, waitFor and settle run
 * the queued main-looper tasks so that callbacks posted there get delivered.
 */
package com.baijiayun.blive.context;

import android.os.Looper;

import com.baijiayun.blive.listener.BLiveListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * An app's BLive listener: each call written down as a line, its name and arguments
 * ("onEnterBLiveRoom 3012", byte arrays as text).
 */
public class BLiveRecorder {
    public final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
    public final BLiveListener listener = (BLiveListener) Proxy.newProxyInstance(BLiveListener.class.getClassLoader(),
            new Class<?>[]{BLiveListener.class}, (proxy, method, args) -> {
                // Object methods are answered here and not recorded: equals and hashCode go by
                // identity, and anything else, such as toString, returns a fixed name.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode")
                            ? System.identityHashCode(proxy) : "BLiveRecorder";
                }
                StringBuilder line = new StringBuilder(method.getName());
                // args is null for a method with no parameters, so such a call records just its
                // name.
                for (Object arg : args == null ? new Object[0] : args) {
                    // Byte arrays become text in the platform default charset, and other values
                    // use their string form.
                    line.append(' ').append(arg instanceof byte[] ? new String((byte[]) arg) : arg);
                }
                lines.add(line.toString());
                return null;
            });

    /** Runs the main looper until a line starts with prefix (15 s at most); returns it, or null. */
    public String waitFor(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Iterating a synchronized list needs its lock; without it, a concurrent append can
            // throw ConcurrentModificationException.
            synchronized (lines) {
                for (String line : lines) {
                    if (line.startsWith(prefix)) {
                        return line;
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return null;
    }

    /** Runs the main looper for ms. */
    public static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Counts the lines starting with prefix, under the list's lock.
     */
    public int count(String prefix) {
        int count = 0;
        synchronized (lines) {
            for (String line : lines) {
                count += line.startsWith(prefix) ? 1 : 0;
            }
        }
        return count;
    }
}
