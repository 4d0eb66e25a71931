/*
 * Provides a BRTCListener that reacts to nothing: every callback ignores its arguments and only
 * logs a warning. The message is the runtime class name from getClass(), so a subclass that
 * overrides some callbacks logs its own name for the rest. No state is shared and no call order is
 * needed, so one instance can be registered wherever a listener is required.
 */
package rtc.client;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import brtc.BRTCDefine;
import brtc.BRTCListener;
import model.QualityStats;

public class NullBrtcListener implements BRTCListener {
    private static final String TAG = "NullBRTCListener";

    @Override
    public void onConnectionLost() {
        // Logs only the class name, not the event, so the warning line is the same whichever
        // callback fired.
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onConnectionRecovery() {
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onEnterRoom(long elapsed) {
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onError(int errCode, String msg, Bundle bundle) {
        // The error code, message and bundle are dropped, so an error reaching this listener
        // leaves only the class-name warning.
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onExitRoom(int reason) {
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onFirstAudioFrame(String userId) {
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onFirstVideoFrame(String userId, int type, int width, int height) {
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onMissCustomCmdMsg(String userId, int cmd, int serial, int missed) {
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmd, int seq, byte[] msg) {
        // The command payload is ignored and nothing stores it.
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] data) {
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onScreenCapturePaused() {
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onScreenCaptureResumed() {
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onScreenCaptureStarted() {
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onScreenCaptureStoped(int reason) {
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onStatistics(QualityStats statistics) {
        // Each statistics report adds one more identical warning line.
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onSwitchRole(int code, String msg) {
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onTryToReconnect() {
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        Log.w(TAG,  getClass().getName());
    }

    @Override
    public void onUserVoiceVolume(ArrayList<BRTCDefine.BRTCUserVolume> userVolumes, int totalVolume) {
        Log.w(TAG,  getClass().getName());
    }
}
