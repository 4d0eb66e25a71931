// Stand-in for the WebRTC fork's GPUImage texture coordinates (com.baijiayun.gpuimage), which no registry serves: the unrotated
// coordinates.
package com.baijiayun.gpuimage;

public class TextureRotationUtil {
    public static final float[] TEXTURE_NO_ROTATION = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
}
