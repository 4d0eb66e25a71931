package engine;

import app.trtc.TrtcEngine;

import brtc.adapter.AbstractRtcEngine;
import brtc.adapter.RoomConfig;

import rtc.client.VloudRtcEngine;

/**
 * Creates the engine a join token asks for.
 */
public class AdapteeFactory {

    /**
     * TRTC gives a TrtcEngine, BRTC the WebRTC-based VloudRtcEngine.
     */
    public static AbstractRtcEngine create(RoomConfig config, EngineKind.Kind kind) {
        if (kind == EngineKind.Kind.TRTC) {
            return TrtcEngine.create(config);
        }
        return VloudRtcEngine.create(config);
    }
}
