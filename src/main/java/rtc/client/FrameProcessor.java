/*
 * Passes each video frame through an optional GL context listener: the frame becomes a FrameInfo,
 * is copied into an output FrameInfo that the listener fills, and is converted back to a
 * VideoFrame. Capturer start and stop are forwarded to the listener as GL context created and
 * destroyed.
 */
package rtc.client;

import com.baijiayun.VideoFrame;

import app.util.FrameConverter;

import app.video.FrameListener;

import brtc.BRTCListener;
import brtc.FrameInfo;

public class FrameProcessor implements FrameListener {
  private BRTCListener.GLContextListener listener;

  @Override public VideoFrame processFrame(VideoFrame frame) {
    if (listener != null) {
      FrameInfo input = FrameConverter.fromVideoFrame(frame);
      // A frame that cannot be converted goes on unchanged, and the listener is not called.
      if (input == null) {
        return frame;
      }

      // The output starts as a copy of the input, so fields the listener leaves alone carry over.
      FrameInfo output = new FrameInfo(input);
      listener.onProcessVideoFrame(input, output);
      // When the listener leaves the texture id of a texture input (buffer type 3) unchanged, the
      // output's texture type is set to 1.
      if (input.bufferType == 3 && input.texture.textureId == output.texture.textureId) {
        output.texture.type = 1;
      }

      VideoFrame videoFrame = FrameConverter.toVideoFrame(output);
      // If the output cannot be converted back, the original input frame is returned instead.
      if (videoFrame != null) {
        return videoFrame;
      }
    }

    return frame;
  }

  public void setListener(BRTCListener.GLContextListener listener) {
    this.listener = listener;
  }

  @Override public void onCapturerStarted(boolean screencast) {
    if (listener != null) listener.onGLContextCreated();
  }

  @Override public void onCapturerStopped() {
    if (listener != null) listener.onGLContextDestroyed();
  }
}
