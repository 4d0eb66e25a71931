// Stand-in for the WebRTC fork's GlRectDrawer (com.baijiayun), which no registry serves: no GL runs here (the renderer is
// not rebuilt).
package com.baijiayun;

public class GlRectDrawer {
    public void release() {
    }
}
