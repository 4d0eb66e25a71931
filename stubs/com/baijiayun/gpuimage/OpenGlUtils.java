// Stand-in for the WebRTC fork's GPUImage GL helpers (com.baijiayun.gpuimage), which no registry serves: the full-screen quad.
package com.baijiayun.gpuimage;

public class OpenGlUtils {
    public static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
}
