package brtc;

import android.graphics.Matrix;
import android.os.Handler;

import com.baijiayun.YuvConverter;

/**
 * The texture part of a FrameInfo: the GL contexts it lives in, its id and type (2 RGB, else
 * OES), its transform, and the handler and converter that read it back as I420.
 */
public class FrameHeader {
    public javax.microedition.khronos.egl.EGLContext eglContext10;
    public android.opengl.EGLContext eglContext14;
    public int textureId;
    public int type;
    public Matrix transformMatrix;
    public Handler toI420Handler;
    public YuvConverter yuvConverter;
}
