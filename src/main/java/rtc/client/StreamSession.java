/*
 * Keeps the state of one stream: identity and media flags in a StreamInfo, connection,
 * subscription and publish flags, fill and mirror modes, and the render canvases, local sink and
 * optional YUV recorder that feed from one VloudStream. Canvases receive the stored fill and
 * mirror modes when they are added and on every change. Sinks are attached and detached through
 * attachSink and detachSink, which do nothing while no VloudStream is set. setVloudStream attaches
 * all existing sinks when a stream arrives, so canvases may be added before or after it.
 */
package rtc.client;

import android.content.Context;

import com.baijiayun.ContextUtils;
import com.baijiayun.VideoSink;
import com.baijiayun.utils.LogUtil;

import model.StreamInfo;

import java.util.ArrayList;
import java.util.List;

import app.video.YuvFileDumper;

import org.jaltavia.webrtc.sdk.VloudStream;

import brtc.BRTCDefine;
import brtc.BRTCListener;
import brtc.RenderView;
import brtc.adapter.RtcConstants;

/**
 * Everything belongs to a stream are kept here, including running states,
 * canvases, sinks, etc.
 */
public class StreamSession {
  private static final String TAG = "BRTCVloudStream";
  private final StreamInfo streamInfo;
  /**
   * Canvases are matched by identity, and each canvas's view is used as its VideoSink.
   */
  private final List<RenderView> canvases = new ArrayList<>();
  private VideoSink localSink;
  private RtcConstants.ConnectionState connectionState;
  private boolean subscribed;
  private boolean publishing;
  private YuvFileDumper recorder;
  private VloudStream vloudStream;
  private BRTCDefine.BRTCVideoFillMode fillMode;
  private BRTCDefine.BRTCVideoStreamType streamType;
  private RtcConstants.ScreenOrientation mirrorMode = RtcConstants.ScreenOrientation.NONE;

  public StreamSession(String userId, String streamId) {
    streamInfo = new StreamInfo(userId, streamId);
    connectionState = RtcConstants.ConnectionState.INITED;
    fillMode = BRTCDefine.BRTCVideoFillMode.BRTCVideoFillMode_Fit;
    streamType = BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig;

    LogUtil.i(TAG, "Ctor, uid=" + userId + ", streamId=" + streamId);
  }

  /**
   * Returns false when no stream is set or the stream throws IllegalStateException; the callers
   * here ignore the result.
   */
  private boolean attachSink(VideoSink sink) {
    try {
      if (vloudStream != null) {
        vloudStream.addVideoSink(sink);
        return true;
      }
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
    return false;
  }

  private boolean detachSink(VideoSink sink) {
    try {
      if (vloudStream != null) {
        vloudStream.removeVideoSink(sink);
        return true;
      }
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Only the same instance matches; an equal but distinct canvas returns null.
   */
  public RenderView findCanvas(RenderView canvas) {
    for (RenderView c : canvases) {
      if (canvas == c) return c;
    }
    return null;
  }

  public int removeCanvas(RenderView canvas) {
    if (canvas != null && findCanvas(canvas) != null) {
      // The view is cast to VideoSink, so a view of another type throws ClassCastException.
      detachSink((VideoSink) canvas.getView());
      if (canvas instanceof RendererCanvas) {
        ((RendererCanvas) canvas).clearAllViews();
      }
      canvases.remove(canvas);
    }
    // Returns the remaining count; a null or unknown canvas leaves the list unchanged.
    return canvases.size();
  }

  public void addCanvasAndSink(RenderView canvas, VideoSink sink) {
    try {
      // If addCanvas throws, the exception is caught and setLocalSink is skipped.
      addCanvas(canvas);
      setLocalSink(sink);
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  public StreamInfo getStreamInfo() {
    return streamInfo;
  }

  public void addCanvases(List<RenderView> renderViews) {
    // Unlike addCanvas, this skips the duplicate and type checks, the fill and mirror setup, and
    // the sink attachment.
    canvases.addAll(renderViews);
  }

  public List<RenderView> getCanvases() {
    // Returns the live list, so changes made by the caller affect this session.
    return canvases;
  }

  public RtcConstants.ScreenOrientation getMirrorMode() {
    return mirrorMode;
  }

  public String getUserId() {
    return streamInfo.getUserId();
  }

  public RtcConstants.ConnectionState getConnectionState() {
    return connectionState;
  }

  public BRTCDefine.BRTCVideoStreamType getStreamType() {
    return streamType;
  }

  public String getStreamId() {
    return streamInfo.getStreamId();
  }

  public VloudStream getVloudStream() {
    return vloudStream;
  }

  public boolean isAudioEnabled() {
    return streamInfo.isAudioEnabled();
  }

  public boolean isVideoEnabled() {
    return streamInfo.isVideoEnabled();
  }

  public boolean isConnected() {
    return connectionState == RtcConstants.ConnectionState.CONNECTED;
  }

  public boolean isBigOrSmallStream() {
    return streamType == BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig ||
        streamType == BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeSmall;
  }

  public boolean isAudioMuted() {
    return streamInfo.isAudioMuted();
  }

  public boolean isVideoMuted() {
    return streamInfo.isVideoMuted();
  }

  public boolean isSubscribed() {
    return subscribed;
  }

  public boolean isPublishing() {
    return publishing;
  }

  public boolean isSubStream() {
    return streamType == BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeSub;
  }

  public void setAudioEnabled(boolean flag) {
    streamInfo.setAudioEnabled(flag);
  }

  public void setVideoEnabled(boolean flag) {
    streamInfo.setVideoEnabled(flag);
  }

  public void setAudioMuted(boolean flag) {
    streamInfo.setAudioMuted(flag);
  }

  public void setVideoMuted(boolean flag) {
    streamInfo.setVideoMuted(flag);
  }

  public void setFillMode(BRTCDefine.BRTCVideoFillMode mode) {
    // Existing canvases are updated only on a real change; canvases added later get the mode from
    // addCanvas.
    if (fillMode != mode) {
      fillMode = mode;
      for (RenderView canvas : canvases) {
        canvas.setFillMode(mode);
      }
    }
  }

  public void setRotation(int rotation) {
    // Rotation is not stored, so canvases added after this call keep their own rotation.
    for (RenderView canvas : canvases) {
      if (canvas != null) {
        canvas.setVideoRotation(rotation);
      }
    }
  }

  public void setLocalSink(VideoSink sink) {
    // Replacing the sink also detaches and drops the recorder, and null detaches both. Passing the
    // current sink changes nothing.
    if (localSink != sink) {
      if (localSink != null) {
        detachSink(localSink);
        localSink = null;
      }
      if (recorder != null) {
        detachSink(recorder);
        recorder = null;
      }
      if (sink != null) {
        localSink = sink;
        attachSink(localSink);
      }
    }
  }

  public void startRecording() {
    // The recorder is created and attached only once; later calls only call start again.
    if (recorder == null) {
      Context ctx = ContextUtils.getApplicationContext();
      String destDir = ctx.getExternalFilesDir(null).getAbsolutePath();
      recorder = new YuvFileDumper(destDir, getStreamId());
      attachSink(recorder);
    }
    recorder.start();
  }

  public void updateMirrorMode(RtcConstants.ScreenOrientation mirrorMode, boolean force) {
    // force reapplies the current mode to every canvas even when it is unchanged.
    if (mirrorMode == this.mirrorMode && !force) {
      return;
    }
    LogUtil.i(TAG, "Update video view mirror mode from " + this.mirrorMode + " to " + mirrorMode);
    this.mirrorMode = mirrorMode;
    // HORIZONTAL_VERTICAL gives horizontal and vertical mirroring, VERTICAL gives vertical only,
    // and NONE gives neither.
    boolean mirrorHorizontal = (mirrorMode == RtcConstants.ScreenOrientation.HORIZONTAL
      || mirrorMode == RtcConstants.ScreenOrientation.HORIZONTAL_VERTICAL);
    boolean mirrorVertical = (mirrorMode == RtcConstants.ScreenOrientation.VERTICAL
        || mirrorMode == RtcConstants.ScreenOrientation.HORIZONTAL_VERTICAL);

    for (RenderView canvas : canvases) {
      if (canvas != null) {
        canvas.setMirror(mirrorHorizontal, mirrorVertical);
      }
    }
  }

  public void setConnectionState(RtcConstants.ConnectionState connectionState) {
    this.connectionState = connectionState;
  }

  public void setStreamType(BRTCDefine.BRTCVideoStreamType streamType) {
    this.streamType = streamType;
  }

  public int addCanvas(RenderView canvas) {
    if (findCanvas(canvas) != null) {
      LogUtil.w(TAG, "Does not need to add this canvas since it exist in the list");
      return canvases.size();
    }

    // Only a RendererCanvas with a non-null view is accepted; a null canvas fails the instanceof
    // check.
    if (!(canvas instanceof RendererCanvas) || canvas.getView() == null) {
      LogUtil.e(TAG, "Cannot add due to invalid canvas object (null or wrong type)");
      return canvases.size();
    }

    if (canvas.getFillMode() != fillMode) {
      canvas.setFillMode(fillMode);
    }
    RtcConstants.ScreenOrientation mode = mirrorMode;
    canvas.setMirror(mode == RtcConstants.ScreenOrientation.HORIZONTAL || mode == RtcConstants.ScreenOrientation.HORIZONTAL_VERTICAL,
        mode == RtcConstants.ScreenOrientation.VERTICAL || mode == RtcConstants.ScreenOrientation.HORIZONTAL_VERTICAL);
    // Without a stream the attach does nothing, and setVloudStream attaches this sink later.
    attachSink((VideoSink) canvas.getView());
    canvases.add(canvas);

    return canvases.size();
  }

  public void setSubscribed(boolean subscribed) {
    this.subscribed = subscribed;
  }

  public void setPublishing(boolean publishing) {
    this.publishing = publishing;
  }

  public void clearCanvases() {
    LogUtil.i(TAG, "Clear all canvas(" + canvases.size() + ") for stream " + getUserId());
    for (RenderView canvas : canvases) {
      if (canvas != null) {
        detachSink((VideoSink) canvas.getView());
        if (canvas instanceof RendererCanvas) {
          ((RendererCanvas) canvas).clearAllViews();
        }
      }
    }
    // The recorder is not detached here and stays on the stream.
    canvases.clear();
    if (localSink != null) {
      detachSink(localSink);
      localSink = null;
    }
  }

  public void updateUserAudio(String uid, boolean audioAvailable, BRTCListener listener) {
    // The listener is called only when the value changes, so repeated reports of the same value
    // send no callback.
    if (streamInfo.isAudioAvailable() != audioAvailable) {
      streamInfo.setAudioAvailable(audioAvailable);
      listener.onUserAudioAvailable(uid, audioAvailable);
    }
  }

  public void updateUserVideo(String uid, boolean videoAvailable, BRTCListener listener) {
    if (streamInfo.isVideoAvailable() != videoAvailable) {
      streamInfo.setVideoAvailable(videoAvailable);
      listener.onUserVideoAvailable(uid, videoAvailable);
    }
  }

  public void updateUserSubStream(String uid, boolean available, BRTCListener listener) {
    // Sub-stream availability is kept in the same video-available flag as regular video.
    if (streamInfo.isVideoAvailable() != available) {
      streamInfo.setVideoAvailable(available);
      listener.onUserSubStreamAvailable(uid, available);
    }
  }

  public void setVloudStream(VloudStream vloudStream) {
    // On a new non-null stream, every canvas sink, the local sink and the recorder are attached
    // to it. The previous stream is left as it is.
    if (this.vloudStream != vloudStream) {
      if (vloudStream != null) {
        this.vloudStream = vloudStream;
        for (RenderView canvas : canvases) {
          if (canvas != null) {
            attachSink((VideoSink) canvas.getView());
          }
        }
        if (localSink != null) {
          attachSink(localSink);
        }
        if (recorder != null) {
          attachSink(recorder);
        }
      } else {
        // Sinks are detached while the old stream is still set, because detachSink works on the
        // vloudStream field.
        for (RenderView canvas : canvases) {
          if (canvas != null) {
            detachSink((VideoSink) canvas.getView());
          }
        }
        if (localSink != null) {
          // This removal is not wrapped like detachSink, so an IllegalStateException from it
          // propagates and the field is not cleared.
          this.vloudStream.removeVideoSink(localSink);
        }
        this.vloudStream = vloudStream;
      }
    }
  }
}
