// Part of the stand-in for the WebRTC fork (com.baijiayun), which no registry serves: a reference
// count that runs a release callback when it drops to zero.
package com.baijiayun;

import java.util.concurrent.atomic.AtomicInteger;

class RefCount {
    private final AtomicInteger count = new AtomicInteger(1);
    private final Runnable releaseCallback;

    RefCount(Runnable releaseCallback) {
        this.releaseCallback = releaseCallback;
    }

    void retain() {
        count.incrementAndGet();
    }

    void release() {
        if (count.decrementAndGet() == 0 && releaseCallback != null) {
            releaseCallback.run();
        }
    }
}
