// Stand-in for the WebRTC fork's CameraVideoCapturer (com.baijiayun), which no registry serves: the members the project
// calls, with the fork's focus, torch and zoom controls.
package com.baijiayun;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);

    int enableCameraAutoFocus(boolean enable);

    boolean enableTorch(boolean enable);

    float getCameraZoomMaxRatio();

    boolean isAutoFocusEnable();

    boolean isCameraTorchSupported();

    boolean isCameraZoomSupported();

    int setCameraFocusPosition(int x, int y);

    void setZoom(int zoom);
}
