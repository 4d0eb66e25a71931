// Stand-in for the WebRTC fork's GlTextureFrameBuffer (com.baijiayun), which no registry serves: no GL runs here (the
// renderer is not rebuilt); it hands out ids and keeps its size.
package com.baijiayun;

public class GlTextureFrameBuffer {
    private final int pixelFormat;
    private final int frameBufferId = (int) NativeHandles.next();
    private final int textureId = (int) NativeHandles.next();
    private int width;
    private int height;

    public GlTextureFrameBuffer(int pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getFrameBufferId() {
        return frameBufferId;
    }

    public int getTextureId() {
        return textureId;
    }

    public void release() {
        width = 0;
        height = 0;
    }
}
