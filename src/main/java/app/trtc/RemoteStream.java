package app.trtc;

import model.StreamInfo;

/**
 * A room member's stream in TrtcEngine: its state, the renderer showing it, and its video size.
 */
public class RemoteStream {
    private final StreamInfo info;
    private RemoteRenderer renderer;
    private int width;
    private int height;

    public RemoteStream(String userId, String streamId) {
        info = new StreamInfo(userId, streamId);
    }

    public StreamInfo getInfo() {
        return info;
    }


    public void setRenderer(RemoteRenderer renderer) {
        this.renderer = renderer;
    }

    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
