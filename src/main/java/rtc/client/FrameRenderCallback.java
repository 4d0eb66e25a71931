/*
 * Receives a frame's rotated width and height with its target view.
 */
package rtc.client;

import brtc.adapter.VideoView;

/**
 * 视频渲染回调
 */
public interface FrameRenderCallback {
    void onFrameRendered(int width, int height, VideoView target);
}
