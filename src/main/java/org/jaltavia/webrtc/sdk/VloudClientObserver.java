/*
 * Gives a no-op body to every callback of VloudClientImp.ConnectObserver and
 * VloudClientImp.ClientObserver, so a subclass overrides only the events it handles and the rest
 * are ignored. Because the class is concrete and implements both interfaces, adding a callback to
 * either interface stops compilation until a matching empty method is added here. None of the
 * bodies read or store anything, and no state is shared.
 */
package org.jaltavia.webrtc.sdk;

import jx.Presence;
import jx.PresenceState;

import org.jaltavia.webrtc.sdk.bean.RoomState;
import org.jaltavia.webrtc.sdk.bean.UpdateUserInfo;

/**
 * The default empty implementation of ConnectObserver and ClientObserver.
 * Provides convenience so that any callbacks you are not interested can be ignored.
 */
public class VloudClientObserver implements VloudClientImp.ConnectObserver, VloudClientImp.ClientObserver {
    @Override public void onConnecting() {}
    @Override public void onConnected() {}
    @Override public void onReconnecting() {}
    @Override public void onReconnected() {}
    @Override public void onConnectError(int code, String message) {}
    @Override public void onUserStatusChanged(String userId, int status) {}
    @Override public void onMasterChange(String userId) {}
    /**
     * Still implemented although deprecated, because the interface declares it and a concrete
     * implementer must supply every method.
     */
    @Deprecated
    @Override public void onUserDeviceChange(String deviceId, VloudUser vloudUser, String streamReportUrl) {}
    @Override public void onDeviceStatus(int status, String tip, int level, String streamType) {}
    @Override public void onError(int code, String message) {}
    @Override public void onCustomMessage(String userId, String message) {}
    @Override public void onMessageReceived(String userId, VloudClientImp.MessageInfo messageInfo) {}
    @Override public void onDataMessage(String userId, VloudClientImp.MessageInfo messageInfo) {}
    @Override public void onUserEvicted(String userId) {}
    @Override public void onUserJoined(String userId) {}
    @Override public void onUserJoinedRoom(String userId, VloudUser vloudUser) {}
    @Override public void onUserUpdated(String userId, VloudUser vloudUser) {}
    @Override public void onUserInfoUpdated(String userId, VloudUser vloudUser, UpdateUserInfo info) {}
    @Override public void onUserRemoved(String userId) {}
    @Override public void onUserRejoined(String userId, VloudClientImp.UserRejoinedInfo info) {}
    @Override public void onUserLeftRoom(String userId, VloudUser vloudUser) {}
    @Override public void onRoomStateChanged(String roomId, RoomState roomState) {}
    @Override public void onRoomReleased(String roomId) {}
    /**
     * Its six parameters mirror the interface declaration exactly, so any signature change there
     * must be copied here.
     */
    @Deprecated
    @Override public void onRoomJoined(String joinId, String userId, String streamType,
                                       boolean microphoneEnabled, boolean cameraEnabled, boolean microphoneOpenFirewall) {}
    @Deprecated
    @Override public void onUsersList(String roomId, VloudUser[] users, int pageIndex, int pageSize, int total) {}
    @Override public void onStreamPublished(VloudStream vloudStream) {}
    @Override public void onStreamUnpublished(VloudStream vloudStream) {}
    @Override public void onStreamReady(VloudStream vloudStream) {}
    /**
     * Unlike the other presence callbacks, this one receives the presence as a String, matching
     * ClientObserver.onPresenceInfo.
     */
    @Override public void onPresenceInfo(String presence, PresenceState presenceState) {}
    @Override public void onUsersPage(String roomId, VloudClientImp.UsersPageInfo usersPageInfo) {}
    /**
     * The parameter name differs from the interface's messageListInfo. Java matches overrides by
     * parameter types only, so this still overrides it.
     */
    @Override public void onMessageList(String roomId, VloudClientImp.MessageListInfo listInfo) {}
    @Override public void onPresenceList(Presence[] presence, String info) {}
    @Override public void onPresenceState(String userId, PresenceState presenceState) {}
    @Override public void onPresenceAdded(Presence presence, String userId) {}
    @Override public void onPresenceChanged(Presence presence, String userId) {}
    @Override public void onPresenceRemoved(Presence presence, String userId) {}
    @Override public void onPresenceUpdated(Presence presence, String userId) {}
    @Override public void onRemoteStart(String userId) {}
    @Override public void onRemoteStop(String userId) {}
    @Override public void onPresenceSubscribed(Presence presence, String userId) {}
    @Override public void onPresenceReleased(Presence presence, String userId) {}
    @Override public void onPresenceRequested(Presence presence, String userId) {}
    /**
     * Declaration order here does not matter, since callers reach these through the interface
     * methods and not by position.
     */
    @Override public void onConnectTimeout() {}
    @Override public void onDisConnect() {}
}
