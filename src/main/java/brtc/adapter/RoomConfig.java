package brtc.adapter;

import android.content.Context;

import brtc.BRTCDefine;

/**
 * The constructor copies only appId, roomId, userId, userSign and role from the source. Every
 * field below keeps its default.
 */
public class RoomConfig extends BRTCDefine.BRTCParams {
    public String appId2;
    public String userId2;
    public String roomId2;
    public boolean primaryOption;
    public boolean secondaryOption;
    public String publishUrl;
    public String deviceToken;
    public float frameRate;
    public String separator;
    public Context context;
    /**
     * Both are on by default. AbstractRtcEngine treats media as enabled when either one is true.
     */
    public boolean enableAudio = true;
    public boolean enableVideo = true;

    public String callId;
    public String extraInfo;
    public int streamType;
    public long timestamp;
    public String customData;

    public int minFps = 30;
    public int maxFps = 30;
    public int logLevel = 2;
    public int timeoutMs = 600;
    public int retryIntervalMs = 200;
    public int retryCount = 1;
    /**
     * Copied into AbstractRtcEngine.videoProfile, replacing that field's default of 2.
     */
    public int videoProfile = 0;
    public int keyFrameInterval = 30;
    public int frameRateLimit = 30;
    public int reconnectAttempts = 3;
    public boolean autoPublish;
    public boolean autoSubscribe;
    public String selfUid;
    public String callId2;

    public RoomConfig(BRTCDefine.BRTCParams config) {
        super(config.appId, config.roomId, config.userId, config.userSign, config.role);
    }
}
