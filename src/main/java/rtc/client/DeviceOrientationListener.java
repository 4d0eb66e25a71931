/*
 * Converts sensor tilt angles into one of four video rotations and tells an OrientationCallback
 * each time that rotation changes. The sensor drives onOrientationChanged, while updateRotation
 * can be polled to re-send the current rotation when the display rotation from DisplayUtil
 * changes. Both paths record the display rotation in lastRotation.
 */
package rtc.client;

import android.content.Context;
import android.view.OrientationEventListener;

import util.DisplayUtil;

import brtc.BRTCDefine.BRTCVideoRotation;

/**
 * 重力方向监测处理
 */
public class DeviceOrientationListener extends OrientationEventListener {
    private final Context context;
    /**
     * Last display rotation seen; both entry points update it, so updateRotation reports each
     * display change at most once.
     */
    private int lastRotation = 0; //记录上次屏幕旋转角度
    private OrientationCallback callback;
    private BRTCVideoRotation rotation = BRTCVideoRotation.BRTCVideoRotation_0;

    public DeviceOrientationListener(Context context) {
        super(context);
        this.context = context;
    }

    private int getDisplayRotation() {
        return DisplayUtil.getRotation(context);
    }

    /**
     * Angle buckets: (45,135] gives 270, (135,225] gives 180, (225,315] gives 90, and anything
     * else gives 0; e.g. 100 gives 270 and 350 gives 0.
     */
    private BRTCVideoRotation rotationFromAngle(int angle) {
        BRTCVideoRotation rotation = BRTCVideoRotation.BRTCVideoRotation_0;
        if (45 < angle && angle <= 135)
            rotation = BRTCVideoRotation.BRTCVideoRotation_270;
        else if (135 < angle && angle <= 225)
            rotation = BRTCVideoRotation.BRTCVideoRotation_180;
        else if (225 < angle && angle <= 315)
            rotation = BRTCVideoRotation.BRTCVideoRotation_90;
        return rotation;
    }

    public void updateRotation() {
        int rotation = getDisplayRotation();
        if (lastRotation != rotation) {
            lastRotation = rotation;
            if (callback != null) {
                callback.onRotationChanged(this.rotation);
            }
        }
    }

    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // ORIENTATION_UNKNOWN (device lying flat) keeps the last rotation.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return;

        BRTCVideoRotation rotation = rotationFromAngle(orientation);
        if (this.rotation != rotation) {
            this.rotation = rotation;
            lastRotation = getDisplayRotation();
            if (callback != null) {
                callback.onRotationChanged(this.rotation);
            }
        }
    }
}
