/*
 * Adapts an engine-neutral BRTC interface onto one shared TRTCCloud instance, obtained in the
 * constructor and used by every call, translating BRTC enums, VideoConfig and AudioConfig into
 * TRTC constants and parameter objects. Encoder settings go through buildEncParam, which maps a
 * width and height to a resolution constant via pickResolution. The last camera encoder settings
 * are kept in encParam so that stopScreenCapture can restore them and restart preview in the view
 * saved by startLocalPreview. Remote render settings accumulate in a single shared params object
 * that several setters change. enterRoom resets encoder settings to those of a default
 * VideoConfig, so encoder settings made before entering a room are replaced.
 */
package app.trtc;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import media.AudioFrameListener;
import media.FloatingViewHolder;
import media.AudioConfig;
import media.VideoConfig;

import app.util.FrameConverter;

import brtc.FrameInfo;
import brtc.RenderView;
import brtc.BRTCDefine;
import brtc.BRTCListener;

import brtc.adapter.RtcConstants;

/**
 * 将 BRTC 接口适配到腾讯 TRTCCloud 的封装类。
 */
public class TrtcManager {
	/**
	 * Static flag shared by all instances; applyMirrorRotation reads it to choose between the
	 * portrait and landscape rotation for each mode, and nothing in this class writes it.
	 */
	public static boolean isPortrait = true;

	/**
	 * Read once in the constructor; applyAudioQuality splits it on dots to gate quality changes,
	 * and getSdkVersion returns it unchanged.
	 */
	private final String sdkVersion;
	/**
	 * Comes from TRTCCloud.sharedInstance, so every TrtcManager works with the same SDK singleton;
	 * destroyInstance does not clear this reference.
	 */
	private TRTCCloud trtcCloud;
	private boolean frontCamera = true;
	/**
	 * Set by startLocalPreview and reused by stopScreenCapture to restart preview; it stays null
	 * until a preview has been started.
	 */
	private TXCloudVideoView localView;
	/**
	 * Each frame callback reads this field again, so replacing it takes effect without registering
	 * a new listener with TRTC.
	 */
	private BRTCListener.GLContextListener videoProcessListener;
	/**
	 * One object is used for all remote users, so fill mode, rotation and mirror settings made for
	 * one user are resent for any user passed to setRemoteRenderParams.
	 */
	private TRTCCloudDef.TRTCRenderParams remoteRenderParams;
	/**
	 * Written by setVideoEncoderParam and enterRoom, and read by stopScreenCapture to restore
	 * camera encoder settings once screen capture ends.
	 */
	private TRTCCloudDef.TRTCVideoEncParam encParam;
	private AudioFrameListener audioFrameListener;

	public TrtcManager(Context context) {
		this.sdkVersion = TRTCCloud.getSDKVersion();

		this.remoteRenderParams = new TRTCCloudDef.TRTCRenderParams();
		this.trtcCloud = TRTCCloud.sharedInstance(context);
	}
	
	// 按宽高比选择 TRTC 分辨率常量：1:1、4:3 或 16:9
	private int pickResolution(int width, int height) {
		// Only the shorter and longer sides are compared, so 640x360 and 360x640 give the same
		// constant; orientation is passed separately as videoResolutionMode.
		int min = Math.min(width, height);
		int max = Math.max(width, height);
		// For square sizes the first bound that covers the side wins: 200x200 passes 120 and 160
		// and returns 5, and anything above 270 returns 7.
		if (min == max) {
			if (min <= 120) {
				return 1;
			}
			if (min <= 160) {
				return 3;
			}
			if (min <= 270) {
				return 5;
			}

			return 7;
		}

		// For example, 640x480 gives a ratio of 1.33 and a shorter side of 480, so it returns 62;
		// a ratio of exactly 1.4 falls through to the table below.
		if ((max * 1.0D / min) < 1.4D) {
			if (min <= 120) {
				return 50;
			}
			if (min <= 180) {
				return 52;
			}
			if (min <= 210) {
				return 54;
			}
			if (min <= 240) {
				return 56;
			}
			if (min <= 300) {
				return 58;
			}
			if (min <= 360) {
				return 60;
			}
			if (min <= 480) {
				return 62;
			}

			return 64;
		}

		// For example, 1280x720 has a ratio of 1.78 and a shorter side of 720, so it returns 112,
		// while 1920x1080 returns 114. A size with one zero side divides by zero, so the ratio is
		// infinite and the call returns 100. A size of 0x0 counts as square and returns 1.
		if (min <= 90) {
			return 100;
		}
		if (min <= 144) {
			return 102;
		}
		if (min <= 180) {
			return 104;
		}
		if (min <= 270) {
			return 106;
		}
		if (min <= 360) {
			return 108;
		}
		if (min <= 540) {
			return 110;
		}
		if (min <= 720) {
			return 112;
		}

		return 114;
	}	
	
	private void applyAudioQuality(AudioConfig audioConfig) {
		int bitrate = audioConfig.bitrate;
		// Versions are compared by their major and minor numbers, so 10.1 and 7.10 are later than
		// 7.3. Below 7.3, the audio quality is left unchanged.
		String[] version = this.sdkVersion.split("\\.");
		// A version string without a minor part, such as "7", counts as below 7.3, while "8"
		// passes because only the major number is checked.
		int major = Integer.parseInt(version[0]);
		if (major < 7 || (major == 7 && (version.length < 2 || Integer.parseInt(version[1]) < 3)))
			return;
		// The bitrate selects the level: up to 16 sends 1, 17 to 48 sends 2, above 48 sends 3; for
		// example, 32 sends 2.
		switch ((bitrate > 16) ? ((bitrate <= 48) ? 2 : 3) : 1) {
		case 1:
			this.trtcCloud.setAudioQuality(1);
			break;
		case 2:
			this.trtcCloud.setAudioQuality(2);
			break;
		case 3:
			this.trtcCloud.setAudioQuality(3);
			break;
		default: {
			break;
		}

		}
	}

	/**
	 * Only Fill maps to 0, and every other fill mode maps to 1; a null argument throws
	 * NullPointerException from the enum switch.
	 */
	private static int toFillMode(BRTCDefine.BRTCVideoFillMode fillMode) {
		switch (fillMode) {
		case BRTCVideoFillMode_Fill:
			return 0;
		default:
			break; 
		}
		return 1;
	}

	/**
	 * Static accessor that the anonymous frame listener uses to fetch the current listener at each
	 * callback.
	 */
	public static BRTCListener.GLContextListener getVideoProcessListener(TrtcManager manager) {
		return manager.videoProcessListener;
	}
	
	/**
	 * Returns null for a null videoConfig, and callers pass that null straight on to TRTC; a
	 * config whose resolution is null throws NullPointerException.
	 */
	private TRTCCloudDef.TRTCVideoEncParam buildEncParam(VideoConfig videoConfig) {

		int width = 0;
		int height = 0;

		TRTCCloudDef.TRTCVideoEncParam videoEncParam = null;
		if (videoConfig != null) {
			videoEncParam = new TRTCCloudDef.TRTCVideoEncParam();

			VideoConfig.Resolution resolution = videoConfig.resolution;

			width = resolution.width;
			height = resolution.height;
			int bitrate = videoConfig.bitrate;

			videoEncParam.videoResolution = pickResolution(width, height);			
			videoEncParam.videoBitrate = bitrate;
			videoEncParam.videoFps = videoConfig.fps;
			videoEncParam.videoResolutionMode = toOrientationMode(videoConfig.orientationMode);
		}

		return videoEncParam;
	}

	/**
	 * Portrait maps to 1; landscape, null and every other mode map to 0.
	 */
	private int toOrientationMode(VideoConfig.OrientationMode orientationMode) {
		if (orientationMode == VideoConfig.OrientationMode.ORIENTATION_MODE_PORTRAIT)
			return 1;
		if (orientationMode == VideoConfig.OrientationMode.ORIENTATION_MODE_LANDSACPE) {
		}
		return 0;
	}

	public void resumeScreenCapture() {
		this.trtcCloud.resumeScreenCapture();
	}

	public boolean sendCustomCmd(int cmdId, byte[] data, boolean reliable,
			boolean ordered) {
		return this.trtcCloud.sendCustomCmdMsg(cmdId, data, reliable, ordered);
	}

	public boolean sendSeiMessage(byte[] data, int repeatCount) {
		return this.trtcCloud.sendSEIMsg(data, repeatCount);
	}

	public void setCaptureVolume(int volume) {
		this.trtcCloud.setAudioCaptureVolume(volume);
	}

	public void setAudioQuality(AudioConfig audioConfig) {
		applyAudioQuality(audioConfig);
	}

	public void setPlayoutVolume(int volume) {
		this.trtcCloud.setAudioPlayoutVolume(volume);
	}

	public void setAudioRoute(int route) {
		this.trtcCloud.setAudioRoute(route);
	}

	public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
		this.trtcCloud.setDefaultStreamRecvMode(autoRecvAudio, autoRecvVideo);
	}

	public void setGSensorMode(BRTCDefine.BRTCGSensorMode mode) {
		// UIFIXLAYOUT and UIAUTOLAYOUT map to their TRTC counterparts; any other value, null
		// included, disables the G-sensor.
		int trtcMode = mode == BRTCDefine.BRTCGSensorMode.BRTC_GSENSOR_MODE_UIFIXLAYOUT
				? TRTCCloudDef.TRTC_GSENSOR_MODE_UIFIXLAYOUT
				: mode == BRTCDefine.BRTCGSensorMode.BRTC_GSENSOR_MODE_UIAUTOLAYOUT
						? TRTCCloudDef.TRTC_GSENSOR_MODE_UIAUTOLAYOUT
						: TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE;
		this.trtcCloud.setGSensorMode(trtcMode);
	}

	public void setLocalViewFillMode(BRTCDefine.BRTCVideoFillMode fillMode) {
		this.trtcCloud.setLocalViewFillMode(toFillMode(fillMode));
	}

	/**
	 * The listener is stored even when trtcCloud is null, in which case the method returns -1.
	 * Passing null keeps the TRTC listener registered, but each callback then does nothing and
	 * returns 0.
	 */
	public int setLocalVideoProcessListener(int pixelFormat, int bufferType,
			BRTCListener.GLContextListener listener) {
		this.videoProcessListener = listener;
		if (this.trtcCloud != null) {
			TRTCCloudListener.TRTCVideoFrameListener androidVideoFrameListener = new TRTCCloudListener.TRTCVideoFrameListener() {

				@Override
				public void onGLContextCreated() {
					if (TrtcManager.getVideoProcessListener(TrtcManager.this) != null)
						TrtcManager.getVideoProcessListener(TrtcManager.this).onGLContextCreated();

				}

				@Override
				public void onGLContextDestory() {
					if (TrtcManager.getVideoProcessListener(TrtcManager.this) != null)
						TrtcManager.getVideoProcessListener(TrtcManager.this).onGLContextDestroyed();

				}

				@Override
				public int onProcessVideoFrame(TRTCCloudDef.TRTCVideoFrame srcFrame,
						TRTCCloudDef.TRTCVideoFrame dstFrame) {
					// Both frames are converted to FrameInfo and the engine listener works on
					// dstInfo; fillTrtcFrame then writes dstInfo into dstFrame, the frame object
					// TRTC handed in.
					if (TrtcManager.getVideoProcessListener(TrtcManager.this) != null) {
						FrameInfo srcInfo = FrameConverter.fromTrtcFrame(srcFrame);
						FrameInfo dstInfo = FrameConverter.fromTrtcFrame(dstFrame);
						TrtcManager.getVideoProcessListener(TrtcManager.this).onProcessVideoFrame(srcInfo, dstInfo);
						FrameConverter.fillTrtcFrame(dstInfo, dstFrame);
					}
					// The callback returns 0 whether or not an engine listener handled the frame.
					return 0;
				}
			};

			this.trtcCloud.setLocalVideoProcessListener(pixelFormat, bufferType, androidVideoFrameListener);
			return 0;
		}

		return -1;
	}

	public void setLocalRenderParams(RtcConstants.ScreenOrientation orientation) {

		if (this.trtcCloud != null) {
			// The defaults, rotation 0 and mirrorType 2, remain when the orientation is null or
			// matches no branch. HORIZONTAL and VERTICAL set mirrorType to 1, and VERTICAL and
			// HORIZONTAL_VERTICAL rotate by 180.
			TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();
			renderParams.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
			renderParams.mirrorType = 2;
			if (orientation == RtcConstants.ScreenOrientation.HORIZONTAL) {
				renderParams.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
				renderParams.mirrorType = 1;
			}
			else if (orientation == RtcConstants.ScreenOrientation.VERTICAL) {
				renderParams.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_180;
				renderParams.mirrorType = 1;
			} else if (orientation == RtcConstants.ScreenOrientation.HORIZONTAL_VERTICAL) {
				renderParams.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_180;
				renderParams.mirrorType = 2;
			}
			this.trtcCloud.setLocalRenderParams(renderParams);
		}
	}

	public void setLocalViewRotation(int rotation) {
		this.trtcCloud.setLocalViewRotation(rotation);
	}

	public void setLogLevel(BRTCDefine.BRTCLogLevel level) {
		// The enum's ordinal is passed, so the order of BRTCLogLevel constants decides the number
		// TRTC receives; reordering the enum changes the log level sent.
		TRTCCloud.setLogLevel(level.ordinal());
	}

	public void setLogDirPath(String path) {
		TRTCCloud.setLogDirPath(path);
	}

	public void setNetworkQosParam(BRTCDefine.BRTCControlParams controlParams) {
		// qosPreference must be non-null because getValue is called on it; controlMode is copied
		// as it is.
		TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
		qosParam.preference = controlParams.qosPreference.getValue();
		qosParam.controlMode = controlParams.controlMode;
		this.trtcCloud.setNetworkQosParam(qosParam);
	}
	
	public void setRemoteAudioVolume(String userId, int volume) {
		this.trtcCloud.setRemoteAudioVolume(userId, volume);
	}

	public void setRemoteViewFillMode(String userId, BRTCDefine.BRTCVideoFillMode fillMode) {
		// The fill mode is stored in the shared params so that later setRemoteRenderParams calls
		// resend it.
		this.remoteRenderParams.fillMode = toFillMode(fillMode);
		this.trtcCloud.setRemoteViewFillMode(userId, toFillMode(fillMode));
	}

	public int setRemoteVideoStreamType(String userId, int streamType) {
		return this.trtcCloud.setRemoteVideoStreamType(userId, streamType);
	}

	public void setRemoteRenderParams(String userId, BRTCDefine.BRTCVideoStreamType streamType,
			BRTCDefine.BRTCVideoMirrorType mirrorType) {
		// The sub stream maps to 2; every other stream type, null included, maps to 0.
		int trtcStreamType = streamType == BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeSub ? 2 : 0;
		// A null or unmatched mirror type leaves the previous mirrorType in the shared params, and
		// those params are still sent.
		if (mirrorType == BRTCDefine.BRTCVideoMirrorType.BRTCVideoMirrorTypeAuto)
			this.remoteRenderParams.mirrorType = 0;
		else if (mirrorType == BRTCDefine.BRTCVideoMirrorType.BRTCVideoMirrorTypeEnable)
			this.remoteRenderParams.mirrorType = 1;
		else if (mirrorType == BRTCDefine.BRTCVideoMirrorType.BRTCVideoMirrorTypeDisable) {
			this.remoteRenderParams.mirrorType = 2;
		}
		this.trtcCloud.setRemoteRenderParams(userId, trtcStreamType, this.remoteRenderParams);
	}

	public void setRemoteViewRotation(String userId, int rotation) {
		// The rotation is stored in the shared params, so setRemoteRenderParams resends it for
		// whichever user it is called with.
		this.remoteRenderParams.rotation = rotation;
		this.trtcCloud.setRemoteViewRotation(userId, rotation);
	}

	public void setSystemVolumeType(BRTCDefine.BRTCSystemVolumeType volumeType) {
		// A null volume type throws NullPointerException from the enum switch; values outside the
		// three cases send nothing.
		switch (volumeType) {
		case BRTCSystemVolumeTypeAuto:
			this.trtcCloud.setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeAuto);
			break;
		case BRTCSystemVolumeTypeVOIP:
			this.trtcCloud.setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeVOIP);
			break;
		case BRTCSystemVolumeTypeMedia:
			this.trtcCloud.setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeMedia);
		}
		
		return;
	}

	public void applyMirrorRotation(RtcConstants.ScreenOrientation mode) {
		// Mirroring is enabled only for HORIZONTAL and VERTICAL. For example, VERTICAL with
		// isPortrait false sends 270, and a mode that matches no branch keeps 0 in portrait or 270
		// in landscape.
		boolean mirror = (mode == RtcConstants.ScreenOrientation.HORIZONTAL) || (mode == RtcConstants.ScreenOrientation.VERTICAL);
		boolean portrait = isPortrait;
		int rotation = portrait ? TRTCCloudDef.TRTC_VIDEO_ROTATION_0 : TRTCCloudDef.TRTC_VIDEO_ROTATION_270;

		if (mode == RtcConstants.ScreenOrientation.HORIZONTAL) {
			rotation = portrait ? TRTCCloudDef.TRTC_VIDEO_ROTATION_0 : TRTCCloudDef.TRTC_VIDEO_ROTATION_90;
		} else if (mode == RtcConstants.ScreenOrientation.VERTICAL) {
			rotation = portrait ? TRTCCloudDef.TRTC_VIDEO_ROTATION_180 : TRTCCloudDef.TRTC_VIDEO_ROTATION_270;
		} else if (mode == RtcConstants.ScreenOrientation.HORIZONTAL_VERTICAL) {
			rotation = portrait ? TRTCCloudDef.TRTC_VIDEO_ROTATION_180 : TRTCCloudDef.TRTC_VIDEO_ROTATION_90;
		}

		this.trtcCloud.setVideoEncoderMirror(mirror);
		// The G-sensor is switched off before the fixed rotation is sent, in the same order as
		// setVideoEncoderRotation.
		this.trtcCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
		this.trtcCloud.setVideoEncoderRotation(rotation);
	}

	public void setVideoEncoderParam(VideoConfig videoConfig) {
		// A null videoConfig stores null here, and stopScreenCapture then skips the encoder
		// restore.
		this.encParam = buildEncParam(videoConfig);
		this.trtcCloud.setVideoEncoderParam(buildEncParam(videoConfig));
	}

	public void setVideoEncoderRotation(BRTCDefine.BRTCVideoRotation rotation) {
		// The G-sensor is disabled even when the rotation matches none of the four values and no
		// rotation is sent.
		this.trtcCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);

		if (rotation == BRTCDefine.BRTCVideoRotation.BRTCVideoRotation_0) {
			this.trtcCloud.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
		} else if (rotation == BRTCDefine.BRTCVideoRotation.BRTCVideoRotation_90) {
			this.trtcCloud.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_90);
		} else if (rotation == BRTCDefine.BRTCVideoRotation.BRTCVideoRotation_180) {
			this.trtcCloud.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_180);
		} else if (rotation == BRTCDefine.BRTCVideoRotation.BRTCVideoRotation_270)
			this.trtcCloud.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_270);
	}

	public void setVideoMuteImage(Bitmap image, int fps) {
		this.trtcCloud.setVideoMuteImage(image, fps);
	}

	public void setWatermark(Bitmap image, int streamType, float x, float y,
			float width) {
		this.trtcCloud.setWatermark(image, streamType, x, y, width);
	}

	public void setZoom(int distance) {
		this.trtcCloud.setZoom(distance);
	}

	public void destroyInstance() {
		// The shared SDK instance is released while trtcCloud still points at it, and later calls
		// on this manager go through that old reference.
		TRTCCloud.destroySharedInstance();
	}

	public void takeSnapshot(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener snapshotListener) {
		this.trtcCloud.snapshotVideo(userId, streamType, snapshotListener);
	}

	public void enableAudioVolumeEvaluation(int interval) {
		this.trtcCloud.enableAudioVolumeEvaluation(interval);
	}

	public void startLocalAudio(int quality) {
		this.trtcCloud.startLocalAudio(quality);
	}

	public int enableSmallVideoStream(boolean enable, VideoConfig videoConfig) {
		// The small-stream params are built from videoConfig without touching encParam, so the
		// camera settings that stopScreenCapture restores are unchanged.
		return this.trtcCloud.enableEncSmallVideoStream(enable, buildEncParam(videoConfig));
	}

	public void startLocalPreview(boolean frontCamera, RenderView renderView) {
		// getView must return a TXCloudVideoView, or the cast throws ClassCastException; the
		// frontCamera argument does not change the field of the same name.
		this.localView = ((TXCloudVideoView) renderView.getView());
		this.trtcCloud.startLocalPreview(frontCamera, this.localView);
	}

	public boolean enableTorch(boolean enable) {
		return this.trtcCloud.enableTorch(enable);
	}

	public void startRemoteView(String userId, int streamType, RenderView renderView) {
		this.trtcCloud.startRemoteView(userId, streamType, (TXCloudVideoView) renderView.getView());
	}

	public int getAudioCaptureVolume() {
		return this.trtcCloud.getAudioCaptureVolume();
	}

	public void startScreenCapture(VideoConfig videoConfig, FloatingViewHolder floatingViewHolder) {
		TRTCCloudDef.TRTCScreenShareParams screenShareParams = new TRTCCloudDef.TRTCScreenShareParams();
		// floatingViewHolder must be non-null. Screen capture params are built from videoConfig
		// but not stored in encParam, so the camera settings stay available for stopScreenCapture.
		screenShareParams.floatingView = floatingViewHolder.view;
		// Camera preview stops before screen capture starts, and stopScreenCapture restarts it.
		this.trtcCloud.stopLocalPreview();
		this.trtcCloud.startScreenCapture(buildEncParam(videoConfig), screenShareParams);
	}

	public TXAudioEffectManager getAudioEffectManager() {
		// These getters, like the beauty and device managers below, return null when trtcCloud is
		// null instead of throwing.
		return this.trtcCloud != null ? this.trtcCloud.getAudioEffectManager() : null;
	}

	public void stopLocalAudio() {
		this.trtcCloud.stopLocalAudio();
	}

	public int getAudioPlayoutVolume() {
		return this.trtcCloud.getAudioPlayoutVolume();
	}

	public void stopLocalPreview() {
		this.trtcCloud.stopLocalPreview();
	}
	
	public TXBeautyManager getBeautyManager() {
		return this.trtcCloud != null ? this.trtcCloud.getBeautyManager() : null;
	}
	
	public void stopRemoteView(String userId) {
		this.trtcCloud.stopRemoteView(userId);
	}
	
	public TXDeviceManager getDeviceManager() {
		return this.trtcCloud != null ? this.trtcCloud.getDeviceManager() : null;
	}
	
	public void stopScreenCapture() {
		this.trtcCloud.stopScreenCapture();

		// The saved camera encoder settings are sent again after screen capture. If no preview was
		// ever started, localView is still null when preview restarts.
		if (this.encParam != null)
			this.trtcCloud.setVideoEncoderParam(this.encParam);
		// Preview restarts on the camera in use, in the last view given to startLocalPreview.
		this.trtcCloud.startLocalPreview(this.trtcCloud.getDeviceManager().isFrontCamera(), this.localView);
	}

	public String getSdkVersion() {
		return this.sdkVersion;
	}

	public void switchCamera() {
		// The local flag flips together with the SDK switch; stopScreenCapture takes the camera
		// side from the device manager instead of from this flag.
		this.frontCamera = (!this.frontCamera);
		this.trtcCloud.switchCamera();
	}

	public void attachListener(TRTCCloudListener listener) {
		// All remote audio and video are muted before the listener is attached, so remote streams
		// stay muted until the mute methods below are called with false.
		this.trtcCloud.muteAllRemoteAudio(true);
		this.trtcCloud.muteAllRemoteVideoStreams(true);
		this.trtcCloud.setListener(listener);
	}

	public void switchRole(int role) {
		this.trtcCloud.switchRole(role);
	}

	public boolean isTorchSupported() {
		return this.trtcCloud.isCameraTorchSupported();
	}

	public boolean isZoomSupported() {
		return this.trtcCloud.isCameraZoomSupported();
	}

	public void enterRoom(TRTCCloudDef.TRTCParams params) {
		// The room is entered with scene value 1, and then the role from params is applied through
		// switchRole.
		this.trtcCloud.enterRoom(params, 1);
		switchRole(params.role);

		// Encoder settings built from a fresh VideoConfig replace both encParam and the SDK
		// settings, so setVideoEncoderParam must be called after enterRoom for custom settings to
		// last.
		TRTCCloudDef.TRTCVideoEncParam defaultEncParam = buildEncParam(new VideoConfig());
		this.encParam = defaultEncParam;
		this.trtcCloud.setVideoEncoderParam(defaultEncParam);
	}

	public void exitRoom() {
		this.trtcCloud.exitRoom();
	}

	public void switchRoom(String roomId) {
		TRTCCloudDef.TRTCSwitchRoomConfig config = new TRTCCloudDef.TRTCSwitchRoomConfig();
		// Only the string room ID is set, and the other switch fields keep their defaults.
		config.strRoomId = roomId;
		this.trtcCloud.switchRoom(config);
	}

	public void connectOtherRoom(String param) {
		this.trtcCloud.connectOtherRoom(param);
	}

	// Kept for the engine; TRTC hands no raw audio frames here.
	public void setAudioFrameListener(AudioFrameListener listener) {
		this.audioFrameListener = listener;
	}

	public void muteAllRemoteAudio(boolean mute) {
		this.trtcCloud.muteAllRemoteAudio(mute);
	}

	public void muteAllRemoteVideo(boolean mute) {
		this.trtcCloud.muteAllRemoteVideoStreams(mute);
	}

	public void muteLocalAudio(boolean mute) {
		this.trtcCloud.muteLocalAudio(mute);
	}

	public void muteLocalVideo(boolean mute) {
		this.trtcCloud.muteLocalVideo(mute);
	}

	public void muteRemoteAudio(String userId, boolean mute) {
		this.trtcCloud.muteRemoteAudio(userId, mute);
	}

	public void muteRemoteVideo(String userId, boolean mute) {
		this.trtcCloud.muteRemoteVideoStream(userId, mute);
	}

	public void pauseScreenCapture() {
		this.trtcCloud.pauseScreenCapture();
	}

}
