/*
 * Engine-neutral audio route, system volume type and camera controls (focus, torch, zoom and
 * camera selection) that the application calls without knowing which engine is active. Each method
 * returns an int or boolean result, and a float for the maximum zoom.
 */
package brtc;

public interface DeviceControl {

    /**
     * 设置音频路由为听筒或扬声器。
     */
    int setAudioRoute(BRTCDefine.BRTCAudioMode audioMode);

    /**
     * 设置 Android 系统音量类型为“通话音量”或“媒体音量”。
     */
    int setSystemVolumeType(BRTCDefine.BRTCSystemVolumeType volumeType);

    /**
     * 启用摄像头自动对焦。
     */
    int enableCameraAutoFocus(boolean enable);

    /**
     * 打开/关闭手电筒
     */
    boolean enableCameraTorch(boolean enable);

    /**
     * 获取摄像头最大的缩放倍数
     */
    float getCameraZoomMaxRatio();

    /**
     * 获取自动对焦状态
     */
    boolean isAutoFocusEnabled();

    /**
     * 获取是否使用前置摄像头
     */
    boolean isFrontCamera();

    /**
     * 设置摄像头的对焦位置
     */
    int setCameraFocusPosition(int x, int y);

    /**
     * 设置摄像头的变焦比例
     */
    int setCameraZoomRatio(float ratio);

    int switchCamera(boolean frontCamera);

}
