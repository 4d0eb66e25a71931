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
}
