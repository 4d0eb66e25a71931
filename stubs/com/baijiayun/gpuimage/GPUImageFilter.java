// Stand-in for the WebRTC fork's GPUImage filter (com.baijiayun.gpuimage), which no registry serves: no GL runs here (the
// renderer is not rebuilt); a filter keeps its output size.
package com.baijiayun.gpuimage;

import java.nio.FloatBuffer;

public class GPUImageFilter {
    protected int outputWidth;
    protected int outputHeight;
    private boolean initialized;

    public void ifNeedInit() {
        initialized = true;
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void draw(int textureId, int frameBufferId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        ifNeedInit();
    }

    public void destroy() {
        initialized = false;
    }
}
