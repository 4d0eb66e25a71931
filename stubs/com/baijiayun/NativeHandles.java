// Part of the stand-in for the WebRTC fork (com.baijiayun), which no registry serves: hands out
// the non-zero handles that stand for native objects.
package com.baijiayun;

import java.util.concurrent.atomic.AtomicLong;

public final class NativeHandles {
    private static final AtomicLong last = new AtomicLong(0x1000);

    private NativeHandles() {
    }

    public static long next() {
        return last.incrementAndGet();
    }
}
