package engine;

import app.trtc.TrtcEngine;

import brtc.adapter.AbstractRtcEngine;
import brtc.adapter.RoomConfig;

/**
 * Creates the engine a join token asks for.
 */
public class AdapteeFactory {

    /**
     * TRTC gives a TrtcEngine. The WebRTC-based engine (rtc.client.VloudRtcEngine) is not in this
     * build yet, so BRTC throws, which the adapter reports as a join error.
     */
    public static AbstractRtcEngine create(RoomConfig config, EngineKind.Kind kind) {
        if (kind == EngineKind.Kind.TRTC) {
            return TrtcEngine.create(config);
        }
        throw new UnsupportedOperationException("The BRTC engine is not available");
    }
}
