/*
 * Extends BRTCParams with adapter settings: addresses, a path separator, media switches, call
 * credentials, loss and frame-rate thresholds, and retry and upload intervals, all public fields
 * with defaults.
 */
package brtc.adapter;

import android.content.Context;

import brtc.BRTCDefine;

public class RoomConfig extends BRTCDefine.BRTCParams {
    public String apiUrl;
    public String collection;
    public String roomId2;
    public boolean primaryOption;
    public boolean secondaryOption;
    public String publishUrl;
    public String parameters;
    public float opusEncodeRedundancy;
    public String separator;
    public Context context;
    /**
     * Both default to true; AbstractRtcEngine copies them and reads them in isMediaEnabled.
     */
    public boolean enableAudio = true;
    public boolean enableVideo = true;

    public String callId;
    public String userSig;
    public int sdkAppId;
    public long serverTimeOffset;
    public String services;

    public int audioLossRateThreshold = 30;
    public int videoLossRateThreshold = 30;
    public int sendFrameRateThreshold = 2;
    public int videoRenderIntervalThreshold = 600;
    public int audioRenderIntervalThreshold = 200;
    public int flowRetryInterval = 1;
    /**
     * Copied into AbstractRtcEngine.qualityUploadInterval, replacing that field's default of 2.
     */
    public int qualityUploadInterval = 0;
    public int keyFrameInterval = 30;
    public int frameRateLimit = 30;
    public int flowRetryTimes = 3;
    public boolean proxyCompete;
    public boolean logReportEnabled;
    public String selfUid;
    public String dataChannelId;

    /**
     * Passes only appId, roomId, userId, userSign and role to the super constructor; every field
     * declared here keeps its default until it is set.
     */
    public RoomConfig(BRTCDefine.BRTCParams config) {
        super(config.appId, config.roomId, config.userId, config.userSign, config.role);
    }
}
