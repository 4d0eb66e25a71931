// Part of the stand-in for the native library "vloud_so" (see VloudNatives): creating and
// destroying data channels.
package org.jaltavia.webrtc.natives;

import org.jaltavia.webrtc.sdk.VloudDataChannel;
import org.jaltavia.webrtc.sdk.VloudDataChannelImp;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VloudDataChannel.class)
public class ShadowVloudDataChannel {
    @Implementation
    protected static long nativeCreate(String label, String protocol) {
        long handle = VloudNatives.newHandle();
        VloudNatives.dataChannels.put(handle, new VloudNatives.DataChannel(String.valueOf(label), String.valueOf(protocol)));
        return handle;
    }

    @Implementation
    protected static void nativeDestroy(VloudDataChannel dataChannel) {
        VloudNatives.dataChannels.remove(((VloudDataChannelImp) dataChannel).getNativeHandle());
    }
}
