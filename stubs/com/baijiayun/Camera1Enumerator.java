// Stand-in for the WebRTC fork's Camera1Enumerator (com.baijiayun), which no registry serves: the camera stand-in
// (CameraCapturer) seen through the Camera1 API, which captures to a texture or to NV21 bytes.
package com.baijiayun;

import java.util.List;

public class Camera1Enumerator implements CameraEnumerator {
    private final boolean captureToTexture;

    public Camera1Enumerator(boolean captureToTexture) {
        this.captureToTexture = captureToTexture;
    }

    @Override
    public String[] getDeviceNames() {
        return CameraCapturer.deviceNames();
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return CameraCapturer.isFront(deviceName);
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return !CameraCapturer.isFront(deviceName);
    }

    @Override
    public List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats(String deviceName) {
        return CameraCapturer.supportedFormats(deviceName);
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraCapturer(deviceName, eventsHandler, captureToTexture);
    }
}
