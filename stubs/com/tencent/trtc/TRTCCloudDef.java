// Stand-in for Tencent TRTC's definitions (com.tencent.trtc.TRTCCloudDef), which no registry
// serves: the frame types the project converts.
package com.tencent.trtc;

import java.nio.ByteBuffer;

public class TRTCCloudDef {
    /** A video frame as TRTC hands it to a frame listener. */
    public static class TRTCVideoFrame {
        public int pixelFormat;
        public int bufferType;
        public TRTCTexture texture;
        public byte[] data;
        public ByteBuffer buffer;
        public int width;
        public int height;
        public int rotation;
        public long timestamp;
    }

    /** A frame's texture and the EGL context it lives in. */
    public static class TRTCTexture {
        public int textureId;
        public javax.microedition.khronos.egl.EGLContext eglContext10;
        public android.opengl.EGLContext eglContext14;
    }
}
