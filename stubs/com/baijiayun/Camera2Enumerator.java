// Stand-in for the WebRTC fork's Camera2Enumerator (com.baijiayun), which no registry serves: the camera stand-in
// (CameraCapturer) seen through the Camera2 API, which captures to a texture.
package com.baijiayun;

import android.content.Context;

import java.util.List;

public class Camera2Enumerator implements CameraEnumerator {
    public Camera2Enumerator(Context context) {
    }

    public static boolean isSupported(Context context) {
        return true;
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
        return new CameraCapturer(deviceName, eventsHandler, true);
    }
}
