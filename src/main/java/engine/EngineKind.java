package engine;

/**
 * Which engine a room runs on: the WebRTC-based one (BRTC) or Tencent's (TRTC).
 */
public class EngineKind {
    public enum Kind {
        BRTC,
        TRTC
    }
}
