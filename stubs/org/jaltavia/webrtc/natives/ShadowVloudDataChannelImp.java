// Part of the stand-in for the native library "vloud_so" (see VloudNatives): a data channel's
// natives. A connected channel's text reaches every other connected channel with the same label
// and protocol, at once; sending unconnected reports an error to the sender's observer.
package org.jaltavia.webrtc.natives;

import org.jaltavia.webrtc.sdk.VloudDataChannel;
import org.jaltavia.webrtc.sdk.VloudDataChannelImp;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VloudDataChannelImp.class)
public class ShadowVloudDataChannelImp {
    @RealObject
    private VloudDataChannelImp channel;

    private VloudNatives.DataChannel self() {
        VloudNatives.DataChannel self = VloudNatives.dataChannels.get(channel.getNativeHandle());
        if (self == null) {
            throw new IllegalStateException("data channel destroyed");
        }
        return self;
    }

    @Implementation
    protected void nativeConnect() {
        VloudNatives.DataChannel self = self();
        self.connected = true;
        if (self.observer != null) {
            self.observer.onConnected();
        }
    }

    @Implementation
    protected void nativeSend(String message) {
        VloudNatives.DataChannel self = self();
        if (!self.connected) {
            if (self.observer != null) {
                self.observer.onError(-1, "data channel not connected");
            }
            return;
        }
        for (VloudNatives.DataChannel peer : VloudNatives.dataChannels.values()) {
            if (peer != self && peer.connected && peer.samePath(self) && peer.observer != null) {
                peer.observer.onMessage(message);
            }
        }
    }

    @Implementation
    protected void nativeClose() {
        VloudNatives.DataChannel self = self();
        boolean wasConnected = self.connected;
        self.connected = false;
        if (wasConnected && self.observer != null) {
            self.observer.onDisconnect();
        }
    }

    @Implementation
    protected void nativeSetObserver(VloudDataChannel.VloudDataChannelObserver observer) {
        self().observer = observer;
        channel.setObserverHandle(observer == null ? 0 : VloudNatives.newHandle());
    }
}
