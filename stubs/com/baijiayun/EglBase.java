// Stand-in for the WebRTC fork's EglBase (com.baijiayun), which no registry serves. No GL runs here (the renderer is not
// rebuilt): an EglBase keeps its surface's size, and swapping the buffers of a surface made on a
// SurfaceTextureHelper's texture hands that helper's listener a frame, as the GPU would.
package com.baijiayun;

import android.graphics.SurfaceTexture;

public class EglBase {
    public static final int[] CONFIG_PLAIN = {0x3024, 8, 0x3023, 8, 0x3022, 8, 0x3040, 4, 0x3038};
    public static final int[] CONFIG_PIXEL_BUFFER = {0x3024, 8, 0x3023, 8, 0x3022, 8, 0x3040, 4, 0x3033, 1, 0x3038};

    /** The shared context that a new EglBase or codec may join. */
    public interface Context {
    }

    private final Context context = new Context() {
    };
    private SurfaceTexture surfaceTexture;
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean released;

    public static EglBase create(Context sharedContext, int[] configAttributes) {
        return new EglBase();
    }

    public static EglBase createEgl14(int[] configAttributes) {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void createSurface(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
        SurfaceTextureHelper helper = SurfaceTextureHelper.forSurfaceTexture(surfaceTexture);
        surfaceWidth = helper != null ? helper.textureWidth : 0;
        surfaceHeight = helper != null ? helper.textureHeight : 0;
    }

    public void createDummyPbufferSurface() {
        surfaceWidth = 1;
        surfaceHeight = 1;
    }

    public void makeCurrent() {
        if (released) {
            throw new RuntimeException("EglBase has been released");
        }
    }

    public int surfaceWidth() {
        return surfaceWidth;
    }

    public int surfaceHeight() {
        return surfaceHeight;
    }

    public void swapBuffers() {
        SurfaceTextureHelper helper = SurfaceTextureHelper.forSurfaceTexture(surfaceTexture);
        if (helper != null) {
            helper.frameAvailable();
        }
    }

    public void release() {
        released = true;
        surfaceTexture = null;
    }
}
