package brtc;

import com.baijiayun.VideoFrame;

import java.nio.ByteBuffer;

/**
 * A video frame as the engines hand it to frame listeners: pixel format, buffer type (1 bytes,
 * 3 texture), the texture or the bytes, size, rotation and timestamp.
 */
public class FrameInfo {
    public int pixelFormat;
    public int bufferType;
    public FrameHeader texture;
    public byte[] data;
    public ByteBuffer buffer;
    public int width;
    public int height;
    public int rotation;
    public long timestamp;
    public VideoFrame.I420Buffer i420Buffer;

    public FrameInfo() {
    }

    /**
     * A copy whose texture part is a copy too, so changes to one do not show in the other.
     */
    public FrameInfo(FrameInfo other) {
        pixelFormat = other.pixelFormat;
        bufferType = other.bufferType;
        if (other.texture != null) {
            texture = new FrameHeader();
            texture.eglContext10 = other.texture.eglContext10;
            texture.eglContext14 = other.texture.eglContext14;
            texture.textureId = other.texture.textureId;
            texture.type = other.texture.type;
            texture.transformMatrix = other.texture.transformMatrix;
            texture.toI420Handler = other.texture.toI420Handler;
            texture.yuvConverter = other.texture.yuvConverter;
        }
        data = other.data;
        buffer = other.buffer;
        width = other.width;
        height = other.height;
        rotation = other.rotation;
        timestamp = other.timestamp;
        i420Buffer = other.i420Buffer;
    }
}
