/*
 * Concrete data channel that keeps the native handle from construction and forwards connect, send,
 * close and observer registration to native methods.
 */
package org.jaltavia.webrtc.sdk;

import com.baijiayun.CalledByNative;

public class VloudDataChannelImp extends VloudDataChannel {
    private static final String TAG = "VloudDataChannelImp";
    /**
     * Assigned only in the constructor; Java code here never changes it afterwards.
     */
    private long nativeHandle = 0;
    /**
     * Stays 0 until setObserverHandle, which is marked as called by native code, stores a value.
     */
    private long observerHandle = 0;

    @CalledByNative
    public VloudDataChannelImp(long handle) {
        this.nativeHandle =handle;
    }
    private native void nativeConnect();

    private native void nativeSend(String message);

    private native void nativeClose();

    private native void nativeSetObserver(VloudDataChannelObserver dataChannelObserver);

    @CalledByNative
    public long getNativeHandle() {
        return nativeHandle;
    }

    @CalledByNative
    public long getObserverHandle() {
        return observerHandle;
    }

    @CalledByNative
    public void setObserverHandle(long observerHandle) {
        this.observerHandle = observerHandle;
    }

    @Override
    public void connect() {
        nativeConnect();
    }

    @Override
    public void send(String message) {
        nativeSend(message);
    }

    @Override
    public void close() {
        nativeClose();
    }

    @Override
    public void setObserver(VloudDataChannelObserver dataChannelObserver) {
        nativeSetObserver(dataChannelObserver);
    }
}
