/*
 * Holds the array of native pointers that native code builds; VloudClient.create strips its last
 * entry.
 */
package org.jaltavia.webrtc.sdk;

import com.baijiayun.CalledByNative;

public class NativeObserverHold {
    public Long[] nativePointers;

    @CalledByNative
    private NativeObserverHold(Long[] nativePointers) {
        this.nativePointers = nativePointers;
    }
}
