// Part of the stand-in for the native library "vloud_so" (see VloudNatives): a client's natives;
// so far it keeps the streams added to it.
package org.jaltavia.webrtc.natives;

import org.jaltavia.webrtc.sdk.VloudClientImp;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@Implements(VloudClientImp.class)
public class ShadowVloudClientImp {
    @RealObject
    private VloudClientImp client;

    @Implementation
    protected void nativeAddStream(long stream) {
        VloudNatives.clientStreams.get(client.getNativeClient()).add(stream);
    }

    @Implementation
    protected void nativeRemoveStream(long stream) {
        VloudNatives.clientStreams.get(client.getNativeClient()).remove(stream);
    }

    /** The native handles of the streams added to this client. */
    public Set<Long> getStreams() {
        return Collections.unmodifiableSet(new HashSet<>(VloudNatives.clientStreams.get(client.getNativeClient())));
    }
}
