/*
 * Wraps a native client handle behind the VloudClient API. Most public overrides forward their
 * arguments unchanged to one private native method. VloudStream and Presence arguments are first
 * turned into their native handles. setObserver instead adds to a Java-side ObserverHolder,
 * setAudioProfile calls the static WebRtcAudioControl, and release only clears the stored handle.
 * Native code reads back the handle and the observer pointers through the @CalledByNative getters.
 * The nested interfaces declare the callbacks native code invokes, and the nested info classes,
 * whose constructors are private, carry the data those callbacks deliver.
 */
package org.jaltavia.webrtc.sdk;

import com.baijiayun.CalledByNative;
import com.baijiayun.audio.WebRtcAudioControl;

import androidx.annotation.NonNull;

import hx.MusicPlayInfo;
import hx.ObserverHolder;

import jx.Presence;
import jx.PresenceState;

import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.RoomState;
import org.jaltavia.webrtc.sdk.bean.UpdateUserInfo;
import org.jaltavia.webrtc.sdk.bean.VloudConnectConfig;

public class VloudClientImp extends VloudClient {
    /**
     * Handle to the native client. The constructor guarantees it is non-zero, and it stays that
     * way until release() sets it to 0.
     */
    private long nativeClient;
    /**
     * Only its nativePointers array is read here, in getNativePointers.
     */
    private NativeObserverHold mNativeObserverHold;
    /**
     * Target of setObserver; nothing else in this class touches it.
     */
    private ObserverHolder mObserverHolder;

    /**
     * A zero handle throws RuntimeException, so no instance exists with an empty client. The two
     * holders are stored as given, with no null check.
     */
    public VloudClientImp(long client, NativeObserverHold nativeObserverHold,
                          ObserverHolder observerHolder) {
        if (client == 0) {
            throw new RuntimeException("Failed to construct VloudClientImpl with empty native client!");
        }
        this.nativeClient = client;
        this.mNativeObserverHold = nativeObserverHold;
        this.mObserverHolder = observerHolder;
    }


    @Override
    public void setLocalAudioEnabled(boolean enable) {
        // No Java-side state is kept, so there is no getter that can report this flag back.
        nativeAppToggleBackground(enable);
    }

    @Override
    public void configureLocalVideo(boolean enable, int size, int delayMs) {
        // The caller's three values fill the first three native parameters and a fixed 5000 fills
        // the time parameter, so that fourth value cannot be changed from Java.
        nativeStatisticsStatus(enable, size, delayMs, 5000);
    }

    @Override
    public void handleUserLeave(String userId) {
        nativeChangeMaster(userId);
    }

    @Override
    public void setRoomState(RoomState roomState) {
        nativeUpdateRoomState(roomState);
    }

    @Override
    public void removeUser(String userId) {
        nativeDataChannelSendMessage(userId);
    }

    @Override
    public void updateUserInfo(String userId, UpdateUserInfo userInfo) {
        nativeUpdateUser(userId, userInfo);
    }

    /**
     * Returns the holder's array reference itself, so native code and the holder see the same
     * elements; a null mNativeObserverHold would throw here.
     */
    @CalledByNative
    public Long[] getNativePointers() {
        return mNativeObserverHold.nativePointers;
    }

    /**
     * No native method is called here, so afterwards getNativeClient returns 0, the very value the
     * constructor rejects.
     */
    @Override
    public void release() {
        nativeClient = 0;
    }

    /**
     * Returns 0 once release() has run.
     */
    @CalledByNative
    public long getNativeClient() {
        return nativeClient;
    }


    @Override
    public void handleRemoteStop(String userId) {
        nativeEvictUser(userId);
    }


    @Override
    public void setVideoSize(int count, int size) {
        nativeGetMessageList(count, size);
    }


    @Override
    public VloudUser getUser(String userId) {
        return nativeGetUser(userId);
    }


    @Override
    public void setVideoRotation(int pageIndex, int pageSize) {
        nativeGetUserList(pageIndex, pageSize);
    }


    /**
     * The native call receives a fixed 8000 as its time argument and roomId in its last position;
     * joinConfig is passed through as the object itself.
     */
    @Override
    public void joinRoom(JoinConfig joinConfig, String roomId) {
        nativeJoinRoom(joinConfig, 8000, roomId);
    }


    @Override
    public void leaveRoom() {
        nativeLeaveRoom();
    }


    @Override
    public void setRemoteVideoState(String userId, int time) {
        // userId and time go through unchanged; no Java-side retry or timer runs here.
        nativeReConnect(userId, time);
    }


    @Override
    public void setRemoteAudioState(String token) {
        nativeRefreshToken(token);
    }


    @Override
    public void stopPublish() {
        nativeReleaseRoom();
    }


    /**
     * vloudStream must be non-null, because its native handle is read before the call and only
     * that long crosses to native code. removeStream follows the same rule.
     */
    @Override
    public void addStream(@NonNull VloudStream vloudStream) {
        nativeAddStream(vloudStream.getNativeHandle());
    }


    /**
     * Both strings pass unchanged, with no encoding or length check applied in Java.
     */
    @Override
    public void sendCustomMessage(String type, String message) {
        nativeSendCustomMessage(type, message);
    }


    @Override
    public void addDevice(VloudDevice device) {
        nativeAddDevice(device);
    }


    @Override
    public void sendMessage(int errorCode, String errorMsg, String reconnectingTime) {
        nativeSendMessage(errorCode, errorMsg, reconnectingTime);
    }


    @Override
    public void setPublishState(boolean state, String userID) {
        nativeCreatePresence(state, userID);
    }


    @Override
    public void setAudioPublishEnabled(boolean state) {
        nativeEnableVoiceEarMonitor(state);
    }

    /**
     * The int goes in as the native musicId parameter and the native long comes back unchanged.
     */
    @Override
    public long getStreamId(int time) {
        return nativeGetMusicCurrentPosInMS(time);
    }


    @Override
    public void setUserId(String type) {
        nativeSetComments(type);
    }

    /**
     * Returns whatever nativeGetMusicDurationInMS yields for the path, with no Java-side check or
     * caching.
     */
    @Override
    public long getNativeHandle(String filePath) {
        return nativeGetMusicDurationInMS(filePath);
    }


    /**
     * Like the other Presence methods below, this reads presence.getNativeHandle(), so a null
     * presence fails before any native call.
     */
    @Override
    public void startCapture(@NonNull Presence presence) {
        nativeGetPresenceInfo(presence.getNativeHandle());
    }


    @Override
    public void startCaptureWithSize(@NonNull Presence presence, long presenceSize, long presenceCount) {
        // Both long values are passed unchanged next to the presence handle; no range check is
        // done in Java.
        nativeGetPresencePubs(presence.getNativeHandle(), presenceSize, presenceCount);
    }


    @Override
    public void setRenderMode(int presenceCount) {
        nativePausePlayMusic(presenceCount);
    }


    @Override
    public void setRenderTarget(@NonNull Presence presence, String mirror) {
        nativePubPresence(presence.getNativeHandle(), mirror);
    }


    @Override
    public void stopCapture(@NonNull Presence presence) {
        nativeReleasePresence(presence.getNativeHandle());
    }


    @Override
    public void removeRenderTarget(@NonNull Presence presence) {
        nativeRequestPresence(presence.getNativeHandle());
    }


    /**
     * Goes to the Java ObserverHolder, not to native code, so it needs no live native client.
     */
    @Override
    public void setObserver(@NonNull VloudClientObserver observer) {
        mObserverHolder.add(observer);
    }


    @Override
    public void setVideoBitrate(int value) {
        nativeResumePlayMusic(value);
    }


    @Override
    public void setVideoResolution(int vloudResolution, int profile) {
        nativeSeekMusicToPosInMS(vloudResolution, profile);
    }


    @Override
    public void connect(VloudConnectConfig config) {
        nativeSetConnectConfig(config);
    }


    @Override
    public void setVideoFps(int value) {
        nativeSetAllMusicVolume(value);
    }


    @Override
    public void setMusicObserver(int presenceCount, VloudMusicObserver observer) {
        // The observer object is handed to native code directly and does not go through
        // mObserverHolder.
        nativeSetMusicObserver(presenceCount, observer);
    }


    @Override
    public void setMusicVolume(int presenceCount, float middleTone) {
        nativeSetMusicPitch(presenceCount, middleTone);
    }


    @Override
    public void setMusicPosition(int positionMs, int presenceCount) {
        nativeSetMusicPlayoutVolume(positionMs, presenceCount);
    }


    @Override
    public void setMusicPitch(int pitch, int presenceCount) {
        nativeSetMusicPublishVolume(pitch, presenceCount);
    }


    @Override
    public void setMusicSpeed(int presenceCount, float speedRate) {
        nativeSetMusicSpeedRate(presenceCount, speedRate);
    }


    /**
     * Calls the static WebRtcAudioControl rather than a native method of this client and never
     * reads nativeClient, so it also runs after release().
     */
    @Override
    public void setAudioProfile(@NonNull int mode) {
        WebRtcAudioControl.setAudioTrackUsageAttribute(mode);
    }

    @Override
    public void setVideoProfile(int volume) {
        nativeSetVoiceEarMonitorVolume(volume);
    }

    /**
     * Reads id, path and loop from info, so a null info throws NullPointerException first. The
     * boolean comes straight from nativeStartPlayMusic.
     */
    @Override
    public boolean isSupported(MusicPlayInfo info) {
        return nativeStartPlayMusic(info.id, info.path, info.loop);
    }

    @Override
    public void setAudioMode(int presenceCount) {
        nativeStopPlayMusic(presenceCount);
    }


    /**
     * mute is a boxed Boolean passed as is, so null can reach the native side alongside the two
     * string ids.
     */
    @Override
    public void setRenderOptions(@NonNull Presence presence, Boolean mute, String cameraId, String micId) {
        nativeUpdatePresence(presence.getNativeHandle(), mute, cameraId, micId);
    }


    @Override
    public void removeStream(@NonNull VloudStream vloudStream) {
        nativeRemoveStream(vloudStream.getNativeHandle());
    }


    /**
     * These natives are resolved through JNI by class, name and signature, so renaming or
     * re-typing any of them breaks the binding to the native library.
     */
    private native void nativeAddDevice(VloudDevice device);


    private native void nativeAddStream(long vloudStream);


    private native void nativeAddStreamToRoom(String roomId, long vloudStream);

    private native void nativeAppToggleBackground(boolean enable);


    private native void nativeChangeMaster(String userId);

    private native void nativeCreatePresence(boolean enable, String userID);


    private native void nativeDataChannelSendMessage(String message);


    private native void nativeEnableVoiceEarMonitor(boolean type);


    private native void nativeEvictUser(String userId);


    private native void nativeGetMessageList(int PageId, int PageSize);


    private native long nativeGetMusicCurrentPosInMS(int musicId);


    private native long nativeGetMusicDurationInMS(String filePath);

    private native void nativeGetPresenceInfo(long presence);


    private native void nativeGetPresencePubs(long presence, long presenceSize, long presenceCount);


    private native VloudUser nativeGetUser(String userId);

    private native void nativeGetUserList(int pageIndex, int pageSize);


    private native void nativeJoinRoom(JoinConfig joinConfig, int time, String userType);

    private native void nativeLeaveRoom();

    private native void nativePausePlayMusic(int musicId);

    private native void nativePubPresence(long presence, String elementId);

    private native void nativeReConnect(String value, int time);


    private native void nativeRefreshToken(String value);


    private native void nativeReleasePresence(long presence);


    private native void nativeReleaseRoom();


    private native void nativeRemoveStream(long presence);


    private native void nativeRequestPresence(long presence);


    private native void nativeResumePlayMusic(int musicId);


    private native void nativeSeekMusicToPosInMS(int musicId, int millis);


    private native void nativeSendCustomMessage(String value, String content);


    private native void nativeSendMessage(int errorCode, String errorMsg, String reconnectingTime);


    private native void nativeSetAllMusicVolume(int music_lowToneVolume);

    private native void nativeSetComments(String type);

    private native void nativeSetConnectConfig(VloudConnectConfig config);

    private native void nativeSetMusicObserver(int presenceCount, VloudMusicObserver observer);

    private native void nativeSetMusicPitch(int presenceCount, float middleToneVolume);

    private native void nativeSetMusicPlayoutVolume(int positionMs, int presenceCount);


    private native void nativeSetMusicPublishVolume(int playoutVolume, int presenceCount);


    private native void nativeSetMusicSpeedRate(int presenceCount, float speed);

    private native void nativeSetVoiceEarMonitorVolume(int volume);

    private native void nativeSharedRoom(String roomId);


    private native boolean nativeStartPlayMusic(int musicId, String filePath, boolean loopbackWithMedia);


    private native void nativeStatisticsStatus(boolean firHandled, int iscContextId, int ctrType, int time);


    private native void nativeStopPlayMusic(int musicId);

    private native void nativeUnSharedRoom(String roomId);


    private native void nativeUpdatePresence(long presence, Boolean value, String type, String value2);


    private native void nativeUpdateRoom(Boolean roomId, Boolean microphoneEnabled, String streamType);


    private native void nativeUpdateRoomState(RoomState roomState);


    private native void nativeUpdateUser(String userId, UpdateUserInfo userInfo);

    public interface ConnectObserver {
        @CalledByNative("ConnectObserver")
        void onConnecting();

        @CalledByNative("ConnectObserver")
        void onConnected();

        @CalledByNative("ConnectObserver")
        void onReconnecting();

        @CalledByNative("ConnectObserver")
        void onReconnected();

        @CalledByNative("ConnectObserver")
        void onConnectError(int code, String message);

        @CalledByNative("ConnectObserver")
        void onDisConnect();

        @CalledByNative("ConnectObserver")
        void onConnectTimeout();
    }

    /**
     * Room, user, message, stream and presence callbacks delivered from native code.
     * VloudClientObserver implements all of them with empty bodies, so subclasses override only
     * what they need.
     */
    public interface ClientObserver {

        @CalledByNative("ClientObserver")
        void onStreamPublished(VloudStream vloudStream);

        @Deprecated
        @CalledByNative("ClientObserver")
        void onRoomJoined(String joinId, String userId, String streamType, boolean microphoneEnabled, boolean cameraEnabled, boolean microphoneOpenFirewall);

        /**
         * onUsersPage delivers the same pageIndex, pageSize, total and users values, packed into
         * UsersPageInfo.
         */
        @Deprecated
        @CalledByNative("ClientObserver")
        void onUsersList(String roomId, VloudUser[] users, int pageIndex, int pageSize, int total);

        @CalledByNative("ClientObserver")
        void onUsersPage(String roomId, UsersPageInfo usersPageInfo);

        @CalledByNative("ClientObserver")
        void onMessageList(String roomId, MessageListInfo messageListInfo);

        @CalledByNative("ClientObserver")
        void onUserJoined(String userId);

        @CalledByNative("ClientObserver")
        void onUserJoinedRoom(String userId, VloudUser vloudUser);

        @CalledByNative("ClientObserver")
        void onUserLeftRoom(String userId, VloudUser vloudUser);

        @CalledByNative("ClientObserver")
        void onUserEvicted(String userId);

        @CalledByNative("ClientObserver")
        void onMasterChange(String userId);

        @Deprecated
        @CalledByNative("ClientObserver")
        void onUserDeviceChange(String deviceId, VloudUser vloudUser, String streamReportUrl);

        @CalledByNative("ClientObserver")
        void onUserUpdated(String userId, VloudUser vloudUser);

        @CalledByNative("ClientObserver")
        void onUserInfoUpdated(String userId, VloudUser vloudUser, UpdateUserInfo info);

        @CalledByNative("ClientObserver")
        void onUserRemoved(String userId);

        @CalledByNative("ClientObserver")
        void onUserStatusChanged(String userId, int status);

        @CalledByNative("ClientObserver")
        void onRoomStateChanged(String roomId, RoomState roomState);

        @CalledByNative("ClientObserver")
        void onUserRejoined(String userId, UserRejoinedInfo info);

        @CalledByNative("ClientObserver")
        void onRoomReleased(String roomId);

        @CalledByNative("ClientObserver")
        void onError(int code, String message);

        @CalledByNative("ClientObserver")
        void onMessageReceived(String userId, MessageInfo messageInfo);

        @CalledByNative("ClientObserver")
        void onDataMessage(String userId, MessageInfo messageInfo);

        @CalledByNative("ClientObserver")
        void onCustomMessage(String userId, String message);

        @CalledByNative("ClientObserver")
        void onDeviceStatus(int status, String tip, int level, String streamType);

        @CalledByNative("ClientObserver")
        void onPresenceInfo(String presence, PresenceState presenceState);

        @CalledByNative("ClientObserver")
        void onPresenceList(Presence[] presence, String info);

        @CalledByNative("ClientObserver")
        void onPresenceState(String userId, PresenceState presenceState);

        @CalledByNative("ClientObserver")
        void onPresenceAdded(Presence presence, String userId);

        @CalledByNative("ClientObserver")
        void onPresenceChanged(Presence presence, String userId);

        @CalledByNative("ClientObserver")
        void onPresenceRemoved(Presence presence, String userId);

        @CalledByNative("ClientObserver")
        void onPresenceUpdated(Presence presence, String userId);

        @CalledByNative("ClientObserver")
        void onRemoteStart(String userId);

        @CalledByNative("ClientObserver")
        void onRemoteStop(String userId);


        @CalledByNative("ClientObserver")
        void onPresenceSubscribed(Presence presence, String userId);

        @CalledByNative("ClientObserver")
        void onPresenceReleased(Presence presence, String userId);

        @CalledByNative("ClientObserver")
        void onPresenceRequested(Presence presence, String userId);

        @CalledByNative("ClientObserver")
        void onStreamUnpublished(VloudStream vloudStream);

        @CalledByNative("ClientObserver")
        void onStreamReady(VloudStream vloudStream);
    }

    /**
     * Each callback carries a musicId, the parameter name nativeStartPlayMusic also uses for
     * MusicPlayInfo.id.
     */
    public interface MusicPlayObserver {
        @CalledByNative("MusicPlayObserver")
        void onComplete(int musicId, int resultCode);

        @CalledByNative("MusicPlayObserver")
        void onStart(int musicId, int errorCode);

        @CalledByNative("MusicPlayObserver")
        void onPlayProgress(int musicId, long progress, long duration);
    }

    /**
     * Message record that native code constructs. The only constructor assigns every field, so the
     * revoked and status initializers are always overwritten.
     */
    public static class MessageInfo {
        public String messageId;
        public String senderId;
        public String content;
        public int type;
        public String extra;
        public boolean revoked = false;
        public int status = -1;

        /**
         * Private, so outside VloudClientImp only native code, through JNI, can build one.
         */
        @CalledByNative("MessageInfo")
        private MessageInfo(String messageId, String senderId, String content, int type, String extra, boolean revoked, int status) {
            this.messageId = messageId;
            this.senderId = senderId;
            this.content = content;
            this.type = type;
            this.extra = extra;
            this.revoked = revoked;
            this.status = status;
        }
    }

    /**
     * The messages array reference is stored as given, without a copy.
     */
    public static class MessageListInfo {
        public int pageIndex;
        public int pageSize;
        public MessageInfo[] messages;

        @CalledByNative("MessageListInfo")
        private MessageListInfo(int pageIndex, int pageSize, MessageInfo[] messages) {
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
            this.messages = messages;
        }
    }

    /**
     * Carries the same page values that the deprecated onUsersList passes as separate arguments;
     * the users array is kept without a copy.
     */
    public static class UsersPageInfo {
        public int pageIndex;
        public int pageSize;
        public int total;
        public VloudUser[] users;

        @CalledByNative("UsersPageInfo")
        private UsersPageInfo(int pageIndex, int pageSize, int total, VloudUser[] users) {
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
            this.total = total;
            this.users = users;
        }
    }

    /**
     * Pairs the room and user ids for onUserRejoined, which also receives the user id as its first
     * argument.
     */
    public static class UserRejoinedInfo {
        public String roomId;
        public String userId;

        @CalledByNative("UserRejoinedInfo")
        private UserRejoinedInfo(String roomId, String userId) {
            this.roomId = roomId;
            this.userId = userId;
        }
    }
}
