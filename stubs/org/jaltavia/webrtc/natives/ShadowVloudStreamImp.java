// Part of the stand-in for the native library "vloud_so" (see VloudNatives): a stream's natives;
// so far a local stream gets a handle, an id ("screen-" first for a screen) and keeps its config.
package org.jaltavia.webrtc.natives;

import org.jaltavia.webrtc.sdk.VloudStreamImp;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VloudStreamImp.class)
public class ShadowVloudStreamImp {
    @RealObject
    private VloudStreamImp stream;

    @Implementation
    protected static long nativeCreate(VloudStreamConfig config) {
        long handle = VloudNatives.newHandle();
        boolean screen = config != null && config.getSourceType() == VloudStreamConfig.SourceType.SCREEN;
        VloudNatives.streamIds.put(handle, (screen ? "screen-" : "stream-") + handle);
        if (config != null) {
            VloudNatives.streamConfigs.put(handle, config);
        }
        return handle;
    }

    @Implementation
    protected String nativeGetStreamId() {
        return VloudNatives.streamIds.get(stream.getNativeHandle());
    }

    @Implementation
    protected VloudStreamConfig nativeGetConfig() {
        return (VloudStreamConfig) VloudNatives.streamConfigs.get(stream.getNativeHandle());
    }
}
