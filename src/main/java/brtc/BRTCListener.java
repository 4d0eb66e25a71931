/*
 * Callbacks the SDK delivers to the application: errors, entering and leaving the room, remote
 * users joining, leaving and publishing audio or video, connection loss and recovery, custom
 * command and SEI messages, statistics, role switches, first frames, screen capture state and
 * per-user volume. Snapshot results and GL frame processing have their own nested interfaces. An
 * implementer of BRTCListener does not have to implement those.
 */
package brtc;

import android.graphics.Bitmap;
import android.os.Bundle;

import model.QualityStats;

import java.util.ArrayList;

public interface BRTCListener  {

    /**
     * 错误通知
     */
    void onError(int errCode, String errMsg, Bundle extraInfo);

    /**
     * 进入房间通知
     */
    void onEnterRoom(long result);

    /**
     * 离开房间通知
     */
    void onExitRoom(int reason);

    /**
     * 远端用户进入房间
     */
    void onRemoteUserEnterRoom(String userId);

    /**
     * 远端用户退出房间
     */
    void onRemoteUserLeaveRoom(String userId, int reason);

    /**
     * 连接状态回调
     */
    void onConnectionLost();

    /**
     * Together with onConnectionLost and onConnectionRecovery, this reports the three connection
     * states. No arguments are passed, so the listener tracks state itself.
     */
    void onTryToReconnect();

    void onConnectionRecovery();

    /**
     * 远端用户是否有音频
     */
    void onUserAudioAvailable(final String userId, boolean available);

    void onUserSubStreamAvailable(final String userId, boolean available);
    /**
     * 某个用户是否有主画面
     */
    void onUserVideoAvailable(final String userId, boolean available);

    /**
     * Reports custom command messages that were not received, giving the sender, the command id,
     * an error code and a missed count.
     */
    void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed);

    void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message);

    void onRecvSEIMsg(String userId, byte[] message);

    void onStatistics(QualityStats statistics);

    void onSwitchRole(int errCode, String errMsg);
    /**
     * 首包音频
     */
    void onFirstAudioFrame(String userId);
    /**
     * 首包视频
     */
    void onFirstVideoFrame(String userId, int streamType, int width, int height);
    /**
     * 对本地流首包编码回调
     */
    void onSendFirstLocalVideoFrame(int streamType);
    void onSendFirstLocalAudioFrame();
    void onScreenCaptureStarted();
    void onScreenCapturePaused();
    void onScreenCaptureResumed();
    void onScreenCaptureStoped(int reason);
    /**
     * 成员音量回调
     */
    void onUserVoiceVolume(ArrayList<BRTCDefine.BRTCUserVolume> userVolumes, int totalVolume);


    interface SnapshotListener {
        void onSnapshot(String userId, Bitmap snapshot);
    }

    interface GLContextListener{

        /**
         * Receives a source and a destination FrameInfo and returns an int, letting the listener
         * write processed output into dstFrame.
         */
        int onProcessVideoFrame(FrameInfo srcFrame, FrameInfo dstFrame);

        void onGLContextCreated();

        void onGLContextDestroyed();
    }
}
