// Stand-in for the WebRTC fork's VideoFrame (com.baijiayun), which no registry serves: a frame is a buffer, a rotation
// and a timestamp; buffers are reference counted.
package com.baijiayun;

import android.graphics.Matrix;

import java.nio.ByteBuffer;

/**
 * Pairs a buffer with a rotation and timestamp, swapping sides for odd quarter turns and passing
 * retain and release to the buffer.
 */
public class VideoFrame {
    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;

    public interface Buffer {
        int getWidth();

        int getHeight();

        I420Buffer toI420();

        /** The cropped rectangle scaled to scaleWidth x scaleHeight (nearest pixel), as I420. */
        default Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
            // This stub gives every buffer a default that converts to I420 first; in WebRTC the
            // interface leaves cropAndScale to each buffer class.
            I420Buffer src = toI420();
            JavaI420Buffer dst = JavaI420Buffer.allocate(scaleWidth, scaleHeight);
            JavaI420Buffer.scalePlane(src.getDataY(), src.getStrideY(), cropX, cropY, cropWidth, cropHeight,
                    dst.getDataY(), scaleWidth, scaleHeight);
            JavaI420Buffer.scalePlane(src.getDataU(), src.getStrideU(), cropX / 2, cropY / 2, (cropWidth + 1) / 2,
                    (cropHeight + 1) / 2, dst.getDataU(), (scaleWidth + 1) / 2, (scaleHeight + 1) / 2);
            JavaI420Buffer.scalePlane(src.getDataV(), src.getStrideV(), cropX / 2, cropY / 2, (cropWidth + 1) / 2,
                    (cropHeight + 1) / 2, dst.getDataV(), (scaleWidth + 1) / 2, (scaleHeight + 1) / 2);
            src.release();
            return dst;
        }

        void retain();

        void release();
    }

    public interface I420Buffer extends Buffer {
        ByteBuffer getDataY();

        ByteBuffer getDataU();

        ByteBuffer getDataV();

        int getStrideY();

        int getStrideU();

        int getStrideV();
    }

    public interface TextureBuffer extends Buffer {
        enum Type {
            OES,
            RGB
        }

        Type getType();

        int getTextureId();

        Matrix getTransformMatrix();
    }

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        if (buffer == null) {
            throw new IllegalArgumentException("buffer not allowed to be null");
        }
        if (rotation % 90 != 0) {
            throw new IllegalArgumentException("rotation must be a multiple of 90");
        }
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    public int getRotatedWidth() {
        return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight();
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth();
    }

    public void retain() {
        buffer.retain();
    }

    public void release() {
        buffer.release();
    }
}
