// Stand-in for the WebRTC fork's SurfaceTextureHelper (com.baijiayun), which no registry serves: a thread with an OES
// texture; each frame drawn onto its surface (EglBase.swapBuffers) reaches the listener as an OES
// TextureBuffer of the texture's size, on the helper's thread. Disposing waits until the buffers
// handed out are released, since their toI420 runs on that thread.
package com.baijiayun;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Map;
import java.util.WeakHashMap;

public class SurfaceTextureHelper {
    private static final Map<SurfaceTexture, SurfaceTextureHelper> helpers = new WeakHashMap<>();

    private final HandlerThread thread;
    private final Handler handler;
    private final int oesTextureId = (int) NativeHandles.next();
    private final YuvConverter yuvConverter = new YuvConverter();
    private SurfaceTexture surfaceTexture;
    private VideoSink listener;
    private int buffersInUse;
    private boolean disposeRequested;
    int textureWidth;
    int textureHeight;

    private SurfaceTextureHelper(String threadName) {
        thread = new HandlerThread(threadName);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Ignores the shared context, on which WebRTC's helper builds its EGL context.
     */
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    static synchronized SurfaceTextureHelper forSurfaceTexture(SurfaceTexture surfaceTexture) {
        return surfaceTexture == null ? null : helpers.get(surfaceTexture);
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * No size check here; WebRTC throws IllegalArgumentException for a width or height not above
     * zero.
     */
    public void setTextureSize(int width, int height) {
        textureWidth = width;
        textureHeight = height;
    }

    public synchronized SurfaceTexture getSurfaceTexture() {
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(oesTextureId);
            synchronized (SurfaceTextureHelper.class) {
                helpers.put(surfaceTexture, this);
            }
        }
        return surfaceTexture;
    }

    public void startListening(VideoSink listener) {
        this.listener = listener;
    }

    public void stopListening() {
        this.listener = null;
    }

    void frameAvailable() {
        // Delivers a frame even while earlier buffers are still out; WebRTC's helper holds new
        // frames back until the one in use returns.
        handler.post(() -> {
            VideoSink sink = listener;
            if (sink != null) {
                synchronized (this) {
                    buffersInUse++;
                }
                TextureBufferImpl buffer = new TextureBufferImpl(textureWidth, textureHeight,
                        VideoFrame.TextureBuffer.Type.OES, oesTextureId, new Matrix(), handler, yuvConverter,
                        this::returnBuffer);
                VideoFrame frame = new VideoFrame(buffer, 0, System.nanoTime());
                sink.onFrame(frame);
                frame.release();
            }
        });
    }

    private synchronized void returnBuffer() {
        buffersInUse--;
        if (disposeRequested && buffersInUse == 0) {
            thread.quitSafely();
        }
    }

    public synchronized void dispose() {
        listener = null;
        disposeRequested = true;
        if (buffersInUse == 0) {
            thread.quitSafely();
        }
    }
}
