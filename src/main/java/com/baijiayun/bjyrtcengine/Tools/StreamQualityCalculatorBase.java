/*
 * Shared base for stream-quality checks. Each local or remote stats report is pushed into sliding
 * windows of video loss, audio loss and frame rate, and then an abstract hook runs so a subclass
 * can judge those windows and report freezes through StreamQualityEvent. setConfigurations must
 * run before any stats arrive, because it creates every window with size mWin. reset() empties the
 * windows, turns checking off and drops the listener.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;

public abstract class StreamQualityCalculatorBase {

    public interface StreamQualityEvent{
        void onUploadFreeze();
        void onDownLoadFreeze();
        void onRemoteReportFreeze(String id);
        void onRemoteFrameFreeze(String id);
    }

    public QualityInspectionArray mLocalFpsStatsList;
    public QualityInspectionArray mLocalVideoLostStatsList;
    public QualityInspectionArray mLocalAudioStatsList;

    public QualityInspectionArray mLocalUploadLossRateStatsList;

    public QualityInspectionArray mLocalDownloadLossRateStatsList;
    public QualityInspectionArray mRemoteFrameStatsList;
    public QualityInspectionArray mRemoteVideoLostStatsList;
    public QualityInspectionArray mRemoteAudioStatsList;
    /**
     * Set by toggleCheck and cleared by reset(); nothing in this class reads it.
     */
    public boolean mCheck = false;

    /**
     * Because this field is static, setMaxCapability on any instance changes the value for all
     * instances.
     */
    private static int MAX_CAPABILITY = 10;
    /**
     * These defaults (5 fps, 20 % video loss, 30 % audio loss, a 6-sample window) apply until
     * setConfigurations replaces them.
     */
    public int mFrameRate = 5; //FPS
    public int mVideoLoss = 20; //%
    public int mAudioLoss = 30; //%
    public int mWin = 6; //statistical window

    public  StreamQualityEvent mStreamQualityEvent;

    public int videoWidth = 0;
    public int videoHeight = 0;

    /**
     * Rates are cast to int, so 12.9 % is stored as 12. The windows give an average only after
     * mWin samples have arrived.
     */
    public void addLocalStats(BJYRtcEventObserver.LocalStreamStats stats, BJYRtcCommon.BJYEngineType engineType, boolean isMediasoup){
        mLocalVideoLostStatsList.add((int) stats.videoPacketsLostRateSent);
        mLocalAudioStatsList.add((int) stats.audioPacketsLostRateSent);
        mLocalFpsStatsList.add(stats.fpsSent);
        localStatsUpdate();
    }
    public abstract void localStatsUpdate();

    public void addRemoteStats(BJYRtcEventObserver.RemoteStreamStats stats, boolean sharing, boolean isUploaded, BJYRtcCommon.BJYEngineType engineType, boolean isP2P, boolean isMediasoup){
        mRemoteVideoLostStatsList.add((int) stats.receivedVideoLostRate);
        mRemoteAudioStatsList.add((int) stats.receivedAudioLossRate);
        mRemoteFrameStatsList.add((int) stats.fps);
        remoteStatsUpdate(isMediasoup);
    }

    public abstract void remoteStatsUpdate(boolean isMediasoup);

    public abstract void startCheck(boolean sharingMachine,boolean isMediasoup);

    public void addStreamQualityEvent(StreamQualityEvent event){
        mStreamQualityEvent = event;
    }


    /**
     * Because the listener is dropped, addStreamQualityEvent must be called again before any event
     * can reach a listener.
     */
    public void reset(){
        mLocalFpsStatsList.clear();
        mLocalVideoLostStatsList.clear();
        mLocalAudioStatsList.clear();
        mRemoteFrameStatsList.clear();
        mRemoteVideoLostStatsList.clear();
        mRemoteAudioStatsList.clear();
        mCheck = false;

        mStreamQualityEvent = null;
    }

    /**
     * Replaces all eight windows with empty ones of size statsWindow, which discards collected
     * samples. Stats added before this call would hit null windows.
     */
    public void setConfigurations(int frameRate, int videoLost, int audioLost, int statsWindow){

        mFrameRate = frameRate;

        mVideoLoss = videoLost;
        mAudioLoss = audioLost;

        mWin = statsWindow;

        mLocalFpsStatsList = new QualityInspectionArray(mWin);
        mLocalUploadLossRateStatsList = new QualityInspectionArray(mWin);

        mLocalDownloadLossRateStatsList = new QualityInspectionArray(mWin);

        mRemoteFrameStatsList = new QualityInspectionArray(mWin);
        mRemoteVideoLostStatsList = new QualityInspectionArray(mWin);
        mRemoteAudioStatsList = new QualityInspectionArray(mWin);

        mLocalVideoLostStatsList = new QualityInspectionArray(mWin);
        mLocalAudioStatsList = new QualityInspectionArray(mWin);

    }

    public void setMaxCapability(int maxCapability){
        MAX_CAPABILITY = maxCapability;
    }

    public void toggleCheck(boolean check){
        mCheck = check;
    }

    /**
     * Both values are stored either way; for example, 640x480 followed by 640x360 returns true,
     * and a repeat of the same pair returns false.
     */
    public boolean updateVideoDimension(int w, int h){
        boolean changed = w != videoWidth || h != videoHeight;

        videoWidth = w;
        videoHeight = h;

        return changed;
    }

}
