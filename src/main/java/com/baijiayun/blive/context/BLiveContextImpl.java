/*
 * Builds the two-step queue that enters a live room: a login to the room server that returns its
 * code directly, then a join through the BRTC facade that ends only when the facade calls back. A
 * dynamic proxy is the facade's listener. It turns the first onEnterRoom or onError after the join
 * into the end of the waiting step and forwards every other callback to the BLive listener.
 * enterRtcStep is the state the queue step and the proxy share, and joinWebRTCRoom records how the
 * join went. Mix streams are started and stopped by the current live params' room id.
 */
package com.baijiayun.blive.context;

import android.content.Context;

import com.baijiayun.blive.listener.BLiveListener;
import com.baijiayun.blive.player.BLiveRtmpEngine;
import com.baijiayun.blive.player.BLiveView;
import com.baijiayun.blive.utils.SDKTaskQueue;
import com.dranevia.server.LiveRoomServer;

import java.lang.reflect.Proxy;

import brtc.BRTCDefine;
import brtc.BRTCEngineImpl;
import brtc.BRTCListener;

/**
 * The context BLiveImpl runs on: the room server connection, and the RTC room entered through
 * the BRTC facade, whose events go on to the BLive listener.
 */
public class BLiveContextImpl implements BLiveContext {
    private final Context context;
    private final BLiveRoomServer roomServer = BLiveRoomServer.getInstance();
    /**
     * Must be set before the queue runs, since both steps and the mix methods read it without a
     * null check.
     */
    private BLiveDef.BLiveParams liveParams;
    private volatile BLiveListener listener;
    /**
     * The join step waiting for its callback, or null; volatile so the proxy sees the step the
     * queue stored, whichever thread calls it.
     */
    private volatile SDKTaskQueue.TaskItem<Long> enterRtcStep;
    private volatile boolean joinWebRTCRoom;

    public BLiveContextImpl(Context context) {
        this.context = context;
    }

    @Override
    public BLiveRoomServer getRoomServer() {
        return roomServer;
    }

    @Override
    public BLiveDef.BLiveParams getLiveParams() {
        return liveParams;
    }

    @Override
    public void setLiveParams(BLiveDef.BLiveParams params) {
        this.liveParams = params;
    }

    @Override
    public void setBLiveListener(BLiveListener listener) {
        this.listener = listener;
    }

    @Override
    public SDKTaskQueue createRoomTaskQueue(SDKTaskQueue.BTaskQueueListener queueListener) {
        SDKTaskQueue queue = new SDKTaskQueue(queueListener);
        queue.addTask(new SDKTaskQueue.TaskItem<Integer>() {
            @Override
            protected void execute() {
                // Code 0 finishes the step; any other fails it. For example, -23 fails it with
                // "invalid signature", and the queue's listener then decides whether to pause for
                // a retry.
                int code = roomServer.login(liveParams);
                if (code == 0) {
                    finish(code);
                } else {
                    fail(BLiveError.getNewError(code));
                }
            }
        });
        queue.addTask(new SDKTaskQueue.TaskItem<Long>() {
            @Override
            protected void execute() {
                // Stored before joinRoom, so that a callback arriving during or right after the
                // join still finds the step to end.
                enterRtcStep = this;
                BRTCEngineImpl brtc = BRTCEngineImpl.getInstance(context);
                brtc.setAudioRenderer(rtcListener());
                // Only BLiveRoleAnchor joins as a BRTC anchor; every other role joins as audience.
                brtc.joinRoom(new BRTCDefine.BRTCParams(liveParams.getAppId(), liveParams.getRoomId(),
                        liveParams.getUserId(), liveParams.getSig(),
                        liveParams.getType() == BLiveDef.BLiveRoleType.BLiveRoleAnchor
                                ? BRTCDefine.BRTCRole.BRTCRoleAnchor : BRTCDefine.BRTCRole.BRTCRoleAudience));
            }
        });
        return queue;
    }

    /**
     * The facade's listener: entering the RTC room, or an error while entering, ends the queue's
     * step (a negative result is its error code); every other event goes on to the BLive listener.
     */
    private BRTCListener rtcListener() {
        // A proxy lets one object answer every BRTCListener method without writing each one out.
        return (BRTCListener) Proxy.newProxyInstance(BRTCListener.class.getClassLoader(),
                new Class<?>[]{BRTCListener.class}, (proxy, method, args) -> {
                    // equals, hashCode and toString are answered by this context object and are
                    // not forwarded to the listener.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    SDKTaskQueue.TaskItem<Long> step = enterRtcStep;
                    // Clearing enterRtcStep first means a second onEnterRoom goes on to the BLive
                    // listener instead of ending the step twice. For example, result 350 finishes
                    // the step with 350 and sets joinWebRTCRoom, while -1 fails it with "room
                    // server unavailable".
                    if (method.getName().equals("onEnterRoom") && step != null) {
                        enterRtcStep = null;
                        long result = (Long) args[0];
                        joinWebRTCRoom = result >= 0;
                        if (result >= 0) {
                            step.finish(result);
                        } else {
                            step.fail(BLiveError.getNewError((int) result));
                        }
                        return null;
                    }
                    if (method.getName().equals("onError") && step != null) {
                        enterRtcStep = null;
                        // the room not entered is left, so that a retry can enter it again
                        BRTCEngineImpl.getInstance(context).leaveRoom();
                        step.fail(BLiveError.getNewError((Integer) args[0]));
                        return null;
                    }
                    // Read once into a local, so the listener checked is the one called; with no
                    // listener the event is dropped.
                    BLiveListener target = listener;
                    return target == null ? null : method.invoke(target, args);
                });
    }

    @Override
    public boolean isJoinWebRTCRoom() {
        return joinWebRTCRoom;
    }

    @Override
    public void startMixTranscode(BLiveDef.MixStreamParams params) {
        LiveRoomServer.startMix(liveParams.getRoomId(), params.getMixStreamId(), params.getMode().getLayout());
    }

    @Override
    public void stopMixTranscode(String taskId) {
        LiveRoomServer.stopMix(liveParams.getRoomId(), taskId);
    }

    /** Plays the mix stream at url, or (url empty) at the room's mix task of that id. */
    @Override
    public void playMixStream(BLiveView view, String mixStreamId, String url, boolean videoOn, boolean audioOn) {
        // A null or empty url asks LiveRoomServer for the room's mix URL; when that gives null,
        // nothing plays and the observer hears nothing.
        String streamUrl = url == null || url.isEmpty() ? LiveRoomServer.mixUrl(liveParams.getRoomId(), mixStreamId) : url;
        if (streamUrl != null) {
            BLiveRtmpEngine.getInstance(context).play(view, mixStreamId, streamUrl, videoOn, audioOn);
        }
    }

    @Override
    public void stopMixStream(String mixStreamId, String url) {
        BLiveRtmpEngine.getInstance(context).stop(mixStreamId);
    }

    @Override
    public void destroy() {
        // Also drops a waiting join step, so a late onEnterRoom or onError goes to the BLive
        // listener rather than to the old queue.
        roomServer.logout();
        joinWebRTCRoom = false;
        enterRtcStep = null;
    }
}
