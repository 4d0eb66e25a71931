// Stand-in for the WebRTC fork's VideoFrameDrawer (com.baijiayun), which no registry serves: no GL runs here (the renderer
// is not rebuilt), so drawing leaves no pixels.
package com.baijiayun;

public class VideoFrameDrawer {
    public void drawFrame(VideoFrame frame, GlRectDrawer drawer) {
    }

    public void release() {
    }
}
