// Stand-in for the WebRTC fork's NV12Buffer (com.baijiayun), which no registry serves: a Y plane followed by interleaved
// U,V pairs, rows stride bytes apart, converted to I420 on request.
package com.baijiayun;

import java.nio.ByteBuffer;

public class NV12Buffer implements VideoFrame.Buffer {
    private final int width;
    private final int height;
    private final int stride;
    private final int sliceHeight;
    private final ByteBuffer buffer;
    private final RefCount refCount;

    public NV12Buffer(int width, int height, int stride, int sliceHeight, ByteBuffer buffer, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.sliceHeight = sliceHeight;
        this.buffer = buffer;
        this.refCount = new RefCount(releaseCallback);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Converts by copying bytes in Java, where WebRTC's NV12Buffer crops and scales through native
     * code.
     */
    @Override
    public VideoFrame.I420Buffer toI420() {
        JavaI420Buffer i420 = JavaI420Buffer.allocate(width, height);
        ByteBuffer y = i420.getDataY();
        ByteBuffer u = i420.getDataU();
        ByteBuffer v = i420.getDataV();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                y.put(buffer.get(row * stride + col));
            }
        }
        int uvOffset = stride * sliceHeight;
        for (int row = 0; row < (height + 1) / 2; row++) {
            for (int col = 0; col < (width + 1) / 2; col++) {
                u.put(buffer.get(uvOffset + row * stride + 2 * col));
                v.put(buffer.get(uvOffset + row * stride + 2 * col + 1));
            }
        }
        return i420;
    }

    @Override
    public void retain() {
        refCount.retain();
    }

    @Override
    public void release() {
        refCount.release();
    }
}
