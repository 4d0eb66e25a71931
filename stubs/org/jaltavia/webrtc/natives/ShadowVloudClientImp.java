// Part of the stand-in for the native library "vloud_so" (see VloudNatives): a client's natives;
// it keeps the streams added to it, connects, and joins and leaves rooms (see Rooms).
package org.jaltavia.webrtc.natives;

import org.jaltavia.webrtc.sdk.VloudClientImp;
import org.jaltavia.webrtc.sdk.VloudUser;
import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.VloudConnectConfig;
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

    @Implementation
    protected void nativeSetConnectConfig(VloudConnectConfig config) {
        Rooms.Member member = member();
        member.observer.onConnecting();
        member.observer.onConnected();
    }

    @Implementation
    protected void nativeJoinRoom(JoinConfig joinConfig, int time, String roomId) {
        Rooms.join(member(), joinConfig.userId, roomId);
    }

    @Implementation
    protected void nativeLeaveRoom() {
        Rooms.leave(member());
    }

    @Implementation
    protected void nativeSendCustomMessage(String type, String content) {
        Rooms.customMessage(member(), content);
    }

    @Implementation
    protected VloudUser nativeGetUser(String userId) {
        Rooms.Member member = member();
        return member.roomId != null && Rooms.room(member.roomId).containsKey(userId) ? new VloudUser() : null;
    }

    private Rooms.Member member() {
        return Rooms.clients.get(client.getNativeClient());
    }

    /** The native handles of the streams added to this client. */
    public Set<Long> getStreams() {
        return Collections.unmodifiableSet(new HashSet<>(VloudNatives.clientStreams.get(client.getNativeClient())));
    }
}
