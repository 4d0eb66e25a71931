/*
 * Receives the new video rotation whenever the orientation bucket changes.
 */
package rtc.client;

import brtc.BRTCDefine;

/**
 * 重力方向回调监听
 */
public interface OrientationCallback {
    void onRotationChanged(BRTCDefine.BRTCVideoRotation rotation);
}
