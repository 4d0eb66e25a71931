// Stand-in for the WebRTC fork's GPUImage frame buffer (com.baijiayun.gpuimage), which no registry serves: no GL runs here; it
// hands out ids once initialised.
package com.baijiayun.gpuimage;

import com.baijiayun.NativeHandles;

public class FrameBuffer {
    private final int width;
    private final int height;
    private int frameBufferId;
    private int textureId;

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void init() {
        frameBufferId = (int) NativeHandles.next();
        textureId = (int) NativeHandles.next();
    }

    public int getFrameBufferId() {
        return frameBufferId;
    }

    public int getTextureId() {
        return textureId;
    }

    public void destroy() {
        frameBufferId = 0;
        textureId = 0;
    }
}
