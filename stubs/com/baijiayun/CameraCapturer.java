// Stand-in for the WebRTC fork's camera capturers (com.baijiayun), which no registry serves; no camera is opened. Two
// cameras, "0" facing front (up to 1280x720) and "1" facing back (from 640x480 up to 1920x1080). A started capturer
// makes frames of the asked size at the asked rate on its own thread: textures through the
// SurfaceTextureHelper it was given, or NV21 bytes with a moving gradient. It keeps the focus,
// torch (back camera only) and zoom it is given.
package com.baijiayun;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CameraCapturer implements CameraVideoCapturer {
    private final CameraEventsHandler eventsHandler;
    private final boolean captureToTexture;
    private String deviceName;
    private SurfaceTextureHelper surfaceTextureHelper;
    private CapturerObserver capturerObserver;
    private ScheduledExecutorService captureThread;
    private int frameCount;
    private boolean autoFocus = true;
    private boolean torch;
    private int zoom;

    CameraCapturer(String deviceName, CameraEventsHandler eventsHandler, boolean captureToTexture) {
        this.deviceName = deviceName;
        this.eventsHandler = eventsHandler;
        this.captureToTexture = captureToTexture;
    }

    static String[] deviceNames() {
        return new String[] {"0", "1"};
    }

    static boolean isFront(String deviceName) {
        return "0".equals(deviceName);
    }

    static List<CameraEnumerationAndroid.CaptureFormat> supportedFormats(String deviceName) {
        return Arrays.asList(new CameraEnumerationAndroid.CaptureFormat(1280, 720, 15, 30),
                new CameraEnumerationAndroid.CaptureFormat(640, 480, 15, 30),
                isFront(deviceName) ? new CameraEnumerationAndroid.CaptureFormat(320, 240, 15, 30)
                        : new CameraEnumerationAndroid.CaptureFormat(1920, 1080, 15, 30));
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        this.surfaceTextureHelper = surfaceTextureHelper;
        this.capturerObserver = capturerObserver;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        stopThread();
        eventsHandler.onCameraOpening(deviceName);
        frameCount = 0;
        boolean texture = captureToTexture && surfaceTextureHelper != null;
        if (texture) {
            surfaceTextureHelper.setTextureSize(width, height);
            surfaceTextureHelper.startListening(this::deliver);
        }
        capturerObserver.onCapturerStarted(true);
        captureThread = Executors.newSingleThreadScheduledExecutor();
        captureThread.scheduleAtFixedRate(() -> {
            if (texture) {
                surfaceTextureHelper.frameAvailable();
            } else {
                VideoFrame frame = new VideoFrame(new NV21Buffer(nv21(width, height, frameCount), width, height, null), 0, System.nanoTime());
                deliver(frame);
                frame.release();
            }
        }, 0, 1000 / Math.max(framerate, 1), TimeUnit.MILLISECONDS);
    }

    private synchronized void deliver(VideoFrame frame) {
        if (captureThread == null) {
            return;
        }
        capturerObserver.onFrameCaptured(frame);
        if (frameCount++ == 0) {
            eventsHandler.onFirstFrameAvailable();
        }
    }

    private static byte[] nv21(int width, int height, int shift) {
        byte[] data = new byte[width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                data[y * width + x] = (byte) (x + y + shift);
            }
        }
        Arrays.fill(data, width * height, data.length, (byte) 128);
        return data;
    }

    private void stopThread() {
        if (captureThread != null) {
            captureThread.shutdownNow();
            captureThread = null;
        }
    }

    @Override
    public synchronized void stopCapture() {
        if (captureThread != null) {
            stopThread();
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.stopListening();
            }
            capturerObserver.onCapturerStopped();
            eventsHandler.onCameraClosed();
        }
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public synchronized void switchCamera(CameraSwitchHandler switchEventsHandler) {
        deviceName = isFront(deviceName) ? "1" : "0";
        torch = false;
        switchEventsHandler.onCameraSwitchDone(isFront(deviceName));
    }

    @Override
    public int enableCameraAutoFocus(boolean enable) {
        autoFocus = enable;
        return 0;
    }

    @Override
    public boolean enableTorch(boolean enable) {
        if (!isCameraTorchSupported()) {
            return false;
        }
        torch = enable;
        return true;
    }

    @Override
    public float getCameraZoomMaxRatio() {
        // A fixed ratio in this stub for either device name; a capturer on a real camera reads the
        // zoom limit from the opened device, and it differs between cameras.
        return 4.0f;
    }

    @Override
    public boolean isAutoFocusEnable() {
        return autoFocus;
    }

    @Override
    public boolean isCameraTorchSupported() {
        return !isFront(deviceName);
    }

    @Override
    public boolean isCameraZoomSupported() {
        // Always true in this stub, while a real device camera may report that it has no zoom.
        return true;
    }

    /** Focus on a point needs auto focus off; 0 when taken, -1 otherwise. */
    @Override
    public int setCameraFocusPosition(int x, int y) {
        return autoFocus ? -1 : 0;
    }

    @Override
    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public boolean isTorchOn() {
        return torch;
    }
}
