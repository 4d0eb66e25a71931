// Stand-in for the WebRTC fork's JavaI420Buffer (com.baijiayun), which no registry serves: I420 planes in Java byte
// buffers, each with its own stride.
package com.baijiayun;

import java.nio.ByteBuffer;

public class JavaI420Buffer implements VideoFrame.I420Buffer {
    private final int width;
    private final int height;
    private final ByteBuffer dataY;
    private final ByteBuffer dataU;
    private final ByteBuffer dataV;
    private final int strideY;
    private final int strideU;
    private final int strideV;
    private final RefCount refCount;

    private JavaI420Buffer(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU,
                           int strideU, ByteBuffer dataV, int strideV, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.dataY = dataY;
        this.dataU = dataU;
        this.dataV = dataV;
        this.strideY = strideY;
        this.strideU = strideU;
        this.strideV = strideV;
        this.refCount = new RefCount(releaseCallback);
    }

    /** Wraps existing planes; the buffers' positions are ignored, the planes start at index 0. */
    public static JavaI420Buffer wrap(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU,
                                      int strideU, ByteBuffer dataV, int strideV, Runnable releaseCallback) {
        // Unlike WebRTC's wrap, which throws IllegalArgumentException for null or non-direct
        // buffers and slices each plane from its current position, this accepts heap buffers.
        int chromaHeight = (height + 1) / 2;
        checkCapacity(dataY, width, height, strideY);
        checkCapacity(dataU, (width + 1) / 2, chromaHeight, strideU);
        checkCapacity(dataV, (width + 1) / 2, chromaHeight, strideV);
        return new JavaI420Buffer(width, height, dataY.duplicate(), strideY, dataU.duplicate(), strideU,
                dataV.duplicate(), strideV, releaseCallback);
    }

    /** Allocates tightly packed planes, all bytes 0. */
    public static JavaI420Buffer allocate(int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        return new JavaI420Buffer(width, height, ByteBuffer.allocateDirect(width * height), width,
                ByteBuffer.allocateDirect(chromaWidth * chromaHeight), chromaWidth,
                ByteBuffer.allocateDirect(chromaWidth * chromaHeight), chromaWidth, null);
    }

    /** Copies a cropped rectangle of src into a packed dst plane of dstWidth x dstHeight. */
    static void scalePlane(ByteBuffer src, int srcStride, int cropX, int cropY, int cropWidth, int cropHeight,
                           ByteBuffer dst, int dstWidth, int dstHeight) {
        // Nearest-sample copy with no filtering, unlike the libyuv scaling behind WebRTC's
        // cropAndScale: halving a 4-wide row reads source columns cropX + 0 and cropX + 2.
        for (int row = 0; row < dstHeight; row++) {
            int srcRow = cropY + row * cropHeight / dstHeight;
            for (int col = 0; col < dstWidth; col++) {
                dst.put(row * dstWidth + col, src.get(srcRow * srcStride + cropX + col * cropWidth / dstWidth));
            }
        }
    }

    private static void checkCapacity(ByteBuffer data, int width, int height, int stride) {
        int minCapacity = stride * (height - 1) + width;
        if (data.capacity() < minCapacity) {
            throw new IllegalArgumentException("Buffer must be at least " + minCapacity + " bytes, but was " + data.capacity());
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /** A fresh view each call, so reading it leaves the plane as it was. */
    @Override
    public ByteBuffer getDataY() {
        return view(dataY);
    }

    @Override
    public ByteBuffer getDataU() {
        return view(dataU);
    }

    @Override
    public ByteBuffer getDataV() {
        return view(dataV);
    }

    private static ByteBuffer view(ByteBuffer plane) {
        ByteBuffer view = plane.duplicate();
        view.clear();
        return view.slice();
    }

    @Override
    public int getStrideY() {
        return strideY;
    }

    @Override
    public int getStrideU() {
        return strideU;
    }

    @Override
    public int getStrideV() {
        return strideV;
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        retain();
        return this;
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
