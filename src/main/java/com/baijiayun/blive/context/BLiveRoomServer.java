/*
 * Holds the app's single link to the room server and the room it last logged in to, which logout
 * and switchRole reuse. It is itself the client that LiveRoomServer calls back. Each of the three
 * pushed events becomes a BLiveExitReason type on its own PublishSubject, so callers subscribe to
 * each one separately.
 */
package com.baijiayun.blive.context;

import com.dranevia.server.LiveRoomServer;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The connection to the room server, one per app (getInstance): logs in with the live params,
 * switches roles, and hands on what the server pushes (logged in elsewhere, room released, kicked
 * out) as events.
 */
public class BLiveRoomServer implements LiveRoomServer.Client {
    private static final BLiveRoomServer instance = new BLiveRoomServer();
    /**
     * A PublishSubject replays nothing: only subscribers present when the server pushes receive
     * the event.
     */
    private final PublishSubject<Integer> subjectOfConflictLogin = PublishSubject.create();
    private final PublishSubject<Integer> subjectOfReleaseRoom = PublishSubject.create();
    private final PublishSubject<Integer> subjectOfKickOut = PublishSubject.create();
    private String roomId;

    public static BLiveRoomServer getInstance() {
        return instance;
    }

    /** 0, or the server's refusal code. */
    public int login(BLiveDef.BLiveParams params) {
        // Stored before the call, so logout and switchRole address this room even when login
        // returns a refusal code.
        roomId = params.getRoomId();
        return LiveRoomServer.login(roomId, params.getUserId(), params.getSig(), params.getType().getType(), this);
    }

    public void logout() {
        if (roomId != null) {
            LiveRoomServer.logout(roomId, this);
        }
    }

    public void switchRole(BLiveDef.BLiveRoleType role) {
        if (roomId != null) {
            LiveRoomServer.switchRole(roomId, this, role.getType());
        }
    }

    public Observable<Integer> getSubjectOfConflictLogin() {
        return subjectOfConflictLogin;
    }

    public Observable<Integer> getSubjectOfReleaseRoom() {
        return subjectOfReleaseRoom;
    }

    public Observable<Integer> getSubjectOfKickOut() {
        return subjectOfKickOut;
    }

    @Override
    public void onConflictLogin() {
        // Sends 1, the ReJoined type; onRoomReleased sends 2 and onKickedOut sends 3.
        subjectOfConflictLogin.onNext(BLiveDef.BLiveExitReason.ReJoined.getType());
    }

    @Override
    public void onRoomReleased() {
        subjectOfReleaseRoom.onNext(BLiveDef.BLiveExitReason.RoomClose.getType());
    }

    @Override
    public void onKickedOut() {
        subjectOfKickOut.onNext(BLiveDef.BLiveExitReason.Evicted.getType());
    }
}
