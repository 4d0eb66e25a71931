// Stand-in for the WebRTC fork's JniCommon (com.baijiayun), which no registry serves: reference counts of native objects,
// kept here by handle.
package com.baijiayun;

import java.util.concurrent.ConcurrentHashMap;

public class JniCommon {
    private static final ConcurrentHashMap<Long, Integer> refCounts = new ConcurrentHashMap<>();

    public static void nativeAddRef(long refCountedPointer) {
        refCounts.merge(refCountedPointer, 1, Integer::sum);
    }

    public static void nativeReleaseRef(long refCountedPointer) {
        refCounts.computeIfPresent(refCountedPointer, (k, v) -> v > 1 ? v - 1 : null);
    }
}
