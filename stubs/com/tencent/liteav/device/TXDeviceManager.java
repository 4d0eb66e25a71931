// Stand-in for Tencent TRTC's device manager (com.tencent.liteav.device.TXDeviceManager), which no
// registry serves: a virtual front and back camera (the back one has a torch, zoom 1 to 5) and the
// audio route and volume type, kept in memory; no device is opened.
package com.tencent.liteav.device;

public class TXDeviceManager {

    public enum TXAudioRoute {
        TXAudioRouteSpeakerphone,
        TXAudioRouteEarpiece
    }

    public enum TXSystemVolumeType {
        TXSystemVolumeTypeAuto,
        TXSystemVolumeTypeMedia,
        TXSystemVolumeTypeVOIP
    }

    /** Told when the audio route changes, with the new and the old route. */
    public interface RouteListener {
        void onAudioRouteChanged(int newRoute, int oldRoute);
    }

    private static final float MAX_ZOOM = 5f;

    private final RouteListener routeListener;
    private boolean frontCamera = true;
    private boolean torchOn;
    private boolean autoFocus = true;
    private float zoomRatio = 1f;
    private int focusX = -1;
    private int focusY = -1;
    private TXAudioRoute audioRoute = TXAudioRoute.TXAudioRouteSpeakerphone;
    private TXSystemVolumeType volumeType = TXSystemVolumeType.TXSystemVolumeTypeAuto;

    public TXDeviceManager(RouteListener routeListener) {
        this.routeListener = routeListener;
    }

    public int setAudioRoute(TXAudioRoute route) {
        TXAudioRoute old;
        synchronized (this) {
            old = audioRoute;
            audioRoute = route;
        }
        if (old != route && routeListener != null) {
            routeListener.onAudioRouteChanged(route.ordinal(), old.ordinal());
        }
        return 0;
    }

    public synchronized int setSystemVolumeType(TXSystemVolumeType type) {
        volumeType = type;
        return 0;
    }

    /** The front camera has a fixed focus, so auto focus can only be switched on the back one. */
    public synchronized int enableCameraAutoFocus(boolean enable) {
        if (frontCamera) {
            return -1;
        }
        autoFocus = enable;
        return 0;
    }

    /** Only the back camera has a torch: true when the torch is now as asked. */
    public synchronized boolean enableCameraTorch(boolean enable) {
        if (frontCamera) {
            return false;
        }
        torchOn = enable;
        return true;
    }

    public synchronized float getCameraZoomMaxRatio() {
        return MAX_ZOOM;
    }

    public synchronized boolean isAutoFocusEnabled() {
        return autoFocus;
    }

    public synchronized boolean isFrontCamera() {
        return frontCamera;
    }

    /** Focusing on a point needs auto focus off, as on a real camera. */
    public synchronized int setCameraFocusPosition(int x, int y) {
        if (autoFocus && !frontCamera) {
            return -1;
        }
        focusX = x;
        focusY = y;
        return 0;
    }

    public synchronized int setCameraZoomRatio(float ratio) {
        if (ratio < 1f || ratio > MAX_ZOOM) {
            return -1;
        }
        zoomRatio = ratio;
        return 0;
    }

    /** Switching camera puts the torch out and the zoom back to 1. */
    public synchronized int switchCamera(boolean front) {
        if (front != frontCamera) {
            frontCamera = front;
            torchOn = false;
            zoomRatio = 1f;
            autoFocus = !front;
        }
        return 0;
    }

    public synchronized boolean isTorchOn() {
        return torchOn;
    }

    public synchronized float getZoomRatio() {
        return zoomRatio;
    }

    public synchronized TXAudioRoute getAudioRoute() {
        return audioRoute;
    }

    public synchronized TXSystemVolumeType getSystemVolumeType() {
        return volumeType;
    }

    public synchronized int[] getFocusPosition() {
        return new int[] {focusX, focusY};
    }
}
