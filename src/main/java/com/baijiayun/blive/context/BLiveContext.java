package com.baijiayun.blive.context;

import com.baijiayun.blive.listener.BLiveListener;
import com.baijiayun.blive.player.BLiveView;
import com.baijiayun.blive.utils.SDKTaskQueue;

/**
 * A live room's state under BLive: the room server, the live params, the queue that enters the
 * room, and the mix streams.
 */
public interface BLiveContext {
    BLiveRoomServer getRoomServer();

    BLiveDef.BLiveParams getLiveParams();

    void setLiveParams(BLiveDef.BLiveParams params);

    void setBLiveListener(BLiveListener listener);

    /** The steps that enter the room: log in to the room server, then enter the RTC room. */
    SDKTaskQueue createRoomTaskQueue(SDKTaskQueue.BTaskQueueListener listener);

    boolean isJoinWebRTCRoom();

    void startMixTranscode(BLiveDef.MixStreamParams params);

    void stopMixTranscode(String taskId);

    void playMixStream(BLiveView view, String mixStreamId, String url, boolean videoOn, boolean audioOn);

    void stopMixStream(String mixStreamId, String url);

    void destroy();
}
