package rtc.client;

import core.BeautyProcessor;

import brtc.adapter.AbstractRtcEngine;
import brtc.adapter.RoomConfig;

/**
 * The WebRTC-based engine, on org.jaltavia.webrtc.sdk. Not in this build yet: only the members
 * that the device and beauty controls call are declared, and nothing creates one (AdapteeFactory
 * fails a join that asks for it).
 */
public abstract class VloudRtcEngine extends AbstractRtcEngine {

    protected VloudRtcEngine(RoomConfig config) {
        super(config, "BRTC");
    }

    public abstract BeautyProcessor getClientInfo();

    public abstract int getCameraSupportedZoom(boolean autoFocus);

    public abstract float getCameraZoom();

    public abstract boolean isCameraFlashOn();

    public abstract boolean isCameraFront();

    public abstract int getCameraExposure(int x, int y);

    public abstract int switchCamera(boolean front);
}
