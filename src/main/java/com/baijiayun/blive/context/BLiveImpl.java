/*
 * Runs a process-wide live room session on top of a BRTC engine and an SDK room context
 * (sdkContext). Most public methods forward straight to the engine; mix streams, role changes and
 * the non-WebRTC room entry go through the context. In pure WebRTC mode enterRoom joins the BRTC
 * room directly. Otherwise it runs a task queue built by the context, retrying failed tasks on a
 * growing timer. Conflict-login, room-release and kick-out events from the room server set
 * exitReason and call exitRoom, which leaves the RTC room and then calls release to report, stop
 * the queue, dispose subscriptions, notify the listener and destroy the context. sharedInstance
 * must come before any other call, since init is what sets brtc and sdkContext; setPureWebrtc must
 * come before setListener and enterRoom, which branch on it.
 */
package com.baijiayun.blive.context;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.baijiayun.blive.listener.BLiveListener;
import com.baijiayun.blive.network.ReportManager;
import com.baijiayun.blive.player.BLiveRtmpEngine;
import com.baijiayun.blive.player.BLiveRtmpEventObserver;
import com.baijiayun.blive.player.BLiveView;
import com.baijiayun.blive.utils.BLiveLogger;
import com.baijiayun.blive.utils.SDKTaskQueue;

import java.util.concurrent.TimeUnit;

import brtc.BRTCEngine;
import brtc.BRTCEngineImpl;
import brtc.BeautyControl;
import brtc.BRTCDefine;
import brtc.ScreenControl;
import brtc.BRTCListener;
import brtc.TrackEventListener;
import brtc.RenderView;

import io.reactivex.Observable;

import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

public final class BLiveImpl extends BLive {
   private static final String TAG = "BLive";
   /**
    * Holds the name of a BLiveExitReason constant. exitRoom and release turn it back into the enum
    * with valueOf, so any value stored here must be an exact constant name or those calls throw
    * IllegalArgumentException.
    */
   private String exitReason;
   private Context context;
   private SDKTaskQueue launchQueue;
   /**
    * Set by init. sharedInstance treats a null or disposed value here as a sign that the instance
    * needs init again.
    */
   private Disposable disposableOfConflict;
   private Disposable disposableOfReleaseRoomReason;
   private Disposable disposableOfKickOut;
   private BLiveListener bLiveListener;
   /**
    * Chooses between joining the BRTC room directly and the task-queue entry path. It is also read
    * by exitRoom, setListener and isAnchor.
    */
   private boolean isPureWebrtc;
   /**
    * Start time in milliseconds of the current enterRoom call. The joinConsume durations in both
    * the failure and the success reports are measured from it.
    */
   private long enterRoomTime;
   private BLiveContext sdkContext;
   /**
    * Counts failed tasks in a row during room entry. It is reset to 0 whenever a task finishes
    * without an error.
    */
   private int retryCount;
   /**
    * Pending retry timer from the entry queue. release and the give-up path dispose it so that no
    * late retry fires.
    */
   private Disposable subscriptionOfPauseTimer;
   /**
    * The single instance, managed only by Companion.sharedInstance and
    * Companion.destroySharedInstance.
    */
   private static BLiveImpl bLive;
   public static final BLiveImpl.Companion Companion = new BLiveImpl.Companion();
   private BRTCEngine brtc;

   public BLiveImpl() {
      // Gives exitReason a valid default, so release can call valueOf on it even if no room-server
      // event ever set a reason.
      this.exitReason = BLiveDef.BLiveExitReason.SdkCloseSocket.name();
   }

   /**
    * Runs on the sharedInstance call that makes the instance, and on the first one after a release.
    * Each run replaces context, brtc and sdkContext and subscribes again to the three room-server
    * subjects, dropping the earlier subscriptions. exitReason goes back to SdkCloseSocket so an
    * earlier session's reason is not reported again.
    */
   private final void init(Context context) {
      this.disposeRoomServerEvents();
      this.exitReason = BLiveDef.BLiveExitReason.SdkCloseSocket.name();
      this.context = context;
      this.brtc = BRTCEngineImpl.getInstance(context);
      this.sdkContext = new BLiveContextImpl(context);

      // observeOn moves each handler, and the exitRoom it triggers, onto the Android main thread,
      // whatever thread the subject emits on.
      this.disposableOfConflict = this.sdkContext.getRoomServer().getSubjectOfConflictLogin().observeOn(AndroidSchedulers.mainThread())
            .subscribe(conflict -> {
               // The reason must be set before exitRoom, because release reads it for the exit
               // report and for the listener callback.
               this.exitReason = BLiveDef.BLiveExitReason.ReJoined.name();
               BRTCListener listener = this.bLiveListener;
               if (listener != null) {
                  // The listener first gets error code -12 with a login-conflict message, and only
                  // then the exit callback from release.
                  listener.onError(-12, "登陆冲突", null);
               }

               this.exitRoom();
            });

      this.disposableOfReleaseRoomReason = this.sdkContext.getRoomServer().getSubjectOfReleaseRoom().observeOn(AndroidSchedulers.mainThread())
            .subscribe(reason -> {
               this.exitReason = BLiveDef.BLiveExitReason.RoomClose.name();
               this.exitRoom();
            });

      this.disposableOfKickOut = this.sdkContext.getRoomServer().getSubjectOfKickOut().observeOn(AndroidSchedulers.mainThread())
            .subscribe(reason -> {
               this.exitReason = BLiveDef.BLiveExitReason.Evicted.name();
               this.exitRoom();
            });
   }

   private final void disposeRoomServerEvents() {
      for (Disposable disposable : new Disposable[]{this.disposableOfConflict, this.disposableOfReleaseRoomReason, this.disposableOfKickOut}) {
         if (disposable != null) {
            disposable.dispose();
         }
      }
   }

   /**
    * Always true in pure WebRTC mode, whatever the role. Otherwise it is true only when live
    * params exist and their type is BLiveRoleAnchor; null params give false.
    */
   private final boolean isAnchor() {
      if (!this.isPureWebrtc) {
         BLiveDef.BLiveRoleType roleType = null;
         BLiveDef.BLiveParams liveParams = this.sdkContext.getLiveParams();
         if (liveParams != null) {
            roleType = liveParams.getType();
         }

         if (roleType != BLiveDef.BLiveRoleType.BLiveRoleAnchor) {
            return false;
         }
      }

      return true;
   }

   // Errors for which entering the room is not retried.
   private final boolean isDirectQuitError(BLiveError error) {
      return error.getCode() == -41 || error.getCode() == -65 || error.getCode() == -24 || error.getCode() == -23;
   }

   /**
    * Reports the exit first, while ReportManager still exists, since ReportManager.destroy runs
    * last. It does not leave the BRTC room; exitRoom does that before calling here.
    */
   private final void release() {
      JsonObject options = new JsonObject();
      long reportTime = System.currentTimeMillis();
      options.addProperty("reason", BLiveDef.BLiveExitReason.valueOf(this.exitReason).name());
      ReportManager.getInstance().reportRetrofit("sdkAction", "exitRoom", reportTime, 1, reportTime, reportTime, "", 200, options, 2);
      SDKTaskQueue queue = this.launchQueue;
      SDKTaskQueue.TaskQueueState state;
      if (queue == null) {
         state = null;
      } else {
         state = queue.getState();
      }

      // A null queue yields a null state, which passes this test, but the null check below then
      // skips stop. A queue still in Initial was never started, so it is not stopped.
      if (state != SDKTaskQueue.TaskQueueState.Initial) {
         queue = this.launchQueue;
         if (queue != null) {
            queue.stop();
         }
      }

      this.launchQueue = null;
      // Besides silencing room-server events, this leaves disposableOfConflict disposed, so the
      // next sharedInstance call runs init again.
      this.disposeRoomServerEvents();
      Disposable disposable = this.subscriptionOfPauseTimer;
      if (disposable != null) {
         disposable.dispose();
      }

      BLiveListener listener = this.bLiveListener;
      if (listener != null) {
         // The listener receives the numeric type of the reason, not its name.
         listener.onExitBLiveRoom(BLiveDef.BLiveExitReason.valueOf(this.exitReason).getType());
      }

      this.sdkContext.destroy();
      ReportManager.destroy();
   }

   @Override
   public void callExperimentalAPI(String jsonStr) {
      this.brtc.callExperimentalAPI(jsonStr);
   }

   @Override
   public void enableAudioVolumeEvaluation(int intervalMs) {
      this.brtc.enableAudioVolumeEvaluation(intervalMs);
   }

   @Override
   public int enableEncSmallVideoStream(boolean enable, BRTCDefine.BRTCVideoEncParam smallVideoEncParam) {
      // Passes the enable flag and the small-stream encoder params to the engine's startPushStream
      // and returns that call's result.
      return this.brtc.startPushStream(enable, smallVideoEncParam);
   }

   @Override
   public void enterRoom(BLiveDef.BLiveParams params) {
      // Shared by the anonymous listener below. joinConsume and reconnect are overwritten on each
      // failed attempt, so each report carries the latest values.
      final JsonObject enterOptions = new JsonObject();
      enterOptions.addProperty("version", BLive.getSDKVersion());
      enterOptions.addProperty("roleType", params.getType().getType());
      // Stored before branching, so isAnchor and the context's task queue see these params.
      this.sdkContext.setLiveParams(params);
      if (this.isPureWebrtc) {
         // In pure mode the user always joins as BRTCRoleAnchor, whatever params.getType holds. No
         // task queue, retry or onEnterBLiveRoom callback comes from this branch.
         BRTCDefine.BRTCParams brtcParams = new BRTCDefine.BRTCParams(params.getAppId(), params.getRoomId(), params.getUserId(),
               params.getSig(), BRTCDefine.BRTCRole.BRTCRoleAnchor);
         this.brtc.joinRoom(brtcParams);
      } else {
         this.enterRoomTime = System.currentTimeMillis();
         SDKTaskQueue queue = this.sdkContext.createRoomTaskQueue(new SDKTaskQueue.BTaskQueueListener() {
            @Override
            public void onTaskQueueShouldStart(SDKTaskQueue taskQueue) {
            }

            @Override
            public boolean areYouNeedPauseTheTaskQueue(SDKTaskQueue taskQueue, SDKTaskQueue.TaskItem<?> currentTaskItem) {
               boolean hasError = currentTaskItem.getError() != null;
               if (hasError) {
                  BLiveImpl.this.retryCount++;
                  long reportTime = System.currentTimeMillis();
                  enterOptions.addProperty("joinConsume", reportTime - BLiveImpl.this.enterRoomTime);
                  enterOptions.addProperty("reconnect", BLiveImpl.this.retryCount);
                  // A failure report is sent for every failed attempt, including the ones that are
                  // retried, with the task's error code in place of 200.
                  ReportManager.getInstance().reportRetrofit("sdkAction", "enterRoom", BLiveImpl.this.enterRoomTime, 0, BLiveImpl.this.enterRoomTime, reportTime, "", currentTaskItem.getError().getCode(), enterOptions, 2);
                  if (BLiveImpl.this.retryCount <= 3) {
                     BLiveError error = currentTaskItem.getError();
                     if (!BLiveImpl.this.isDirectQuitError(error)) {
                        // Retry after a delay of retryCount seconds.
                        Observable<Long> retryTimer = Observable.timer(BLiveImpl.this.retryCount, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
                        // launchQueue is read when the timer fires, not when it is created. If
                        // release has already set it to null by then, calling retry throws.
                        BLiveImpl.this.subscriptionOfPauseTimer = retryTimer.subscribe(tick -> BLiveImpl.this.launchQueue.retry());
                        // hasError is true here, so the queue stays paused until the timer calls
                        // retry.
                        return hasError;
                     }
                  }

                  // Give-up path: the retries are used up or the error is a direct-quit one.
                  Disposable pauseTimer = BLiveImpl.this.subscriptionOfPauseTimer;
                  if (pauseTimer != null) {
                     pauseTimer.dispose();
                  }

                  BLiveListener listener = BLiveImpl.this.bLiveListener;
                  if (listener != null) {
                     // On failure the listener gets the task's error code, while on success it
                     // gets the elapsed milliseconds, so the same callback carries either value.
                     listener.onEnterBLiveRoom(currentTaskItem.getError().getCode());
                  }

                  taskQueue.stop();
                  return true;
               } else {
                  // Resetting here gives a task that fails later in the same entry its own three
                  // retries.
                  BLiveImpl.this.retryCount = 0;
                  return hasError;
               }
            }

            @Override
            public void onTaskQueueFinished(SDKTaskQueue taskQueue) {
               long reportTime = System.currentTimeMillis();
               taskQueue.stop();
               BLiveLogger.d("BLive enter success");
               BLiveListener listener = BLiveImpl.this.bLiveListener;
               if (listener != null) {
                  listener.onEnterBLiveRoom(reportTime - BLiveImpl.this.enterRoomTime);
               }

               enterOptions.addProperty("joinConsume", reportTime - BLiveImpl.this.enterRoomTime);
               ReportManager.getInstance().reportRetrofit("sdkAction", "enterRoom", BLiveImpl.this.enterRoomTime, 1, BLiveImpl.this.enterRoomTime, reportTime, "", 200, enterOptions, 2);
            }
         });
         // Kept in a field so that the retry timer and release can reach the queue.
         this.launchQueue = queue;
         // If the context returns no queue, nothing starts and no enter callback follows.
         if (queue != null) {
            queue.start();
         }
      }
   }

   @Override
   public void exitRoom() {
      JsonObject options = new JsonObject();
      long reportTime = System.currentTimeMillis();
      ReportManager.getInstance().reportRetrofit("apiAction", "exitRoom", reportTime, 1, reportTime, reportTime, "", 200, options, 2);
      options.addProperty("reason", BLiveDef.BLiveExitReason.valueOf(this.exitReason).name());
      // In SDK mode the BRTC room is left only when the context says it was joined, and only then
      // is exitRtcRoom reported. In pure mode leaveRoom is always called.
      if (!this.isPureWebrtc) {
         if (this.sdkContext.isJoinWebRTCRoom()) {
            ReportManager.getInstance().reportRetrofit("sdkAction", "exitRtcRoom", reportTime, 1, reportTime, reportTime, "", 200, options, 2);
            this.brtc.leaveRoom();
         }
      } else {
         this.brtc.leaveRoom();
      }

      // release runs in both modes, even when no RTC room was left.
      this.release();
   }

   @Override
   public int getAudioCaptureVolume() {
      // The cast to BRTCEngineImpl throws ClassCastException if brtc holds any other BRTCEngine
      // implementation. The same goes for the other getAdapter calls.
      return BRTCEngineImpl.getAdapter((BRTCEngineImpl) this.brtc).getAudioCaptureVolume();
   }

   @Override
   public int getAudioPlayoutVolume() {
      return BRTCEngineImpl.getAdapter((BRTCEngineImpl) this.brtc).getAudioPlayoutVolume();
   }

   @Override
   public BeautyControl getBeautyManager() {
      return this.brtc.getVideoManager();
   }

   @Override
   public ScreenControl getDeviceManager() {
      return this.brtc.getDeviceManager();
   }

   @Override
   public boolean isPureWebrtc() {
      return this.isPureWebrtc;
   }

   @Override
   public void muteAllRemoteAudio(boolean mute) {
      this.brtc.muteAllRemoteAudio(mute);
   }

   @Override
   public void muteAllRemoteVideoStreams(boolean mute) {
      BRTCEngineImpl.getAdapter((BRTCEngineImpl) this.brtc).muteAllRemoteVideoStreams(mute);
   }

   @Override
   public BLiveError muteLocalAudio(boolean mute) {
      boolean anchor = this.isAnchor();
      BLiveError result;
      if (anchor) {
         this.brtc.setLocalAudioEnabled(!mute);
         result = null;
      } else {
         result = BLiveError.getNewError(-72);
      }

      return result;
   }

   @Override
   public BLiveError muteLocalVideo(boolean mute) {
      boolean anchor = this.isAnchor();
      BLiveError result;
      if (anchor) {
         this.brtc.setLocalVideoEnabled(!mute);
         result = null;
      } else {
         result = BLiveError.getNewError(-72);
      }

      return result;
   }

   @Override
   public void muteRemoteAudio(String userId, boolean mute) {
      this.brtc.muteRemoteAudio(userId, mute);
   }

   @Override
   public void muteRemoteVideoStream(String userId, boolean mute) {
      this.brtc.muteRemoteVideo(userId, mute);
   }

   @Override
   public void pauseScreenCapture() {
      this.brtc.pauseScreenCapture();
   }

   @Override
   public void playMixStream(BLiveView view, String mixStreamId, String url, boolean videoOn, boolean audioOn) {
      this.sdkContext.playMixStream(view, mixStreamId, url, videoOn, audioOn);
   }

   @Override
   public void resumeScreenCapture() {
      this.brtc.resumeScreenCapture();
   }

   @Override
   public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
      return this.brtc.sendCustomCmdMsg(cmdID, data, reliable, ordered);
   }

   @Override
   public boolean sendSEIMsg(byte[] data, int repeatCount) {
      return this.brtc.sendSEIMessage(data, repeatCount);
   }

   @Override
   public void setAudioCaptureVolume(int volume) {
      this.brtc.setAudioCaptureVolume(volume);
   }

   @Override
   public void setAudioPlayoutVolume(int volume) {
      this.brtc.setAudioPlayoutVolume(volume);
   }

   @Override
   public void setAudioRoute(int route) {
      this.brtc.setAudioRoute(route);
   }

   @Override
   public void setConsoleEnabled(boolean enabled) {
      this.brtc.setConsoleEnabled(enabled);
   }

   @Override
   public void setGSensorMode(BRTCDefine.BRTCGSensorMode mode) {
      this.brtc.setGSensorMode(mode);
   }

   @Override
   public void setListener(BLiveListener bLiveListener) {
      this.bLiveListener = bLiveListener;
      if (this.isPureWebrtc) {
         this.brtc.setAudioRenderer(bLiveListener);
      } else {
         this.sdkContext.setBLiveListener(bLiveListener);
      }

   }

   @Override
   public void setLocalRenderParams(BRTCDefine.BRTCRenderParams renderParams) {
      this.brtc.setLocalRenderParams(renderParams);
   }

   @Override
   public int setLocalVideoProcessListener(int pixelFormat, int bufferType, BRTCListener.GLContextListener listener) {
      return this.brtc.sendCustomMessage(pixelFormat, bufferType, listener);
   }

   @Override
   public void setLogDirPath(String path) {
      this.brtc.setLogDirPath(path);
   }

   @Override
   public void setLogLevel(BRTCDefine.BRTCLogLevel level) {
      this.brtc.setLogLevel(level);
   }

   @Override
   public void setLogListener(TrackEventListener logListener) {
      this.brtc.setLogObserver(logListener);
   }

   @Override
   public void setNetworkQosParam(BRTCDefine.BRTCControlParams param) {
      this.brtc.setNetworkQosParam(param);
   }

   @Override
   public void setPureWebrtc(boolean pureWebrtc) {
      this.isPureWebrtc = pureWebrtc;
   }

   @Override
   public void setRemoteAudioVolume(String userId, int volume) {
      this.brtc.setRemoteAudioVolume(userId, volume);
   }

   @Override
   public void setRemoteRenderParams(String userId, BRTCDefine.BRTCVideoStreamType streamType, BRTCDefine.BRTCRenderParams renderParams) {
      this.brtc.setRemoteRenderParams(userId, streamType, renderParams);
   }

   @Override
   public int setRemoteVideoStreamType(String userId, BRTCDefine.BRTCVideoStreamType streamType) {
      return this.brtc.setRemoteVideoStreamType(userId, streamType);
   }

   @Override
   public void setRtmpEngineObserver(BLiveRtmpEventObserver observer) {
      // Uses the context saved by the last init, so this depends on sharedInstance having run.
      BLiveRtmpEngine.getInstance(this.context).setRtmpEngineObserver(observer);
   }

   @Override
   public void setSystemVolumeType(BRTCDefine.BRTCSystemVolumeType volumeType) {
      this.brtc.setSystemVolumeType(volumeType);
   }

   @Override
   public void setVideoEncoderMirror(boolean mirror) {
      this.brtc.setVideoEncoderMirror(mirror);
   }

   @Override
   public void setVideoEncoderParam(BRTCDefine.BRTCVideoEncParam encParam) {
      this.brtc.setVideoEncoderParam(encParam);
   }

   @Override
   public void setVideoEncoderRotation(BRTCDefine.BRTCVideoRotation rotation) {
      this.brtc.setVideoEncoderRotation(rotation);
   }

   @Override
   public void setVideoMuteImage(Bitmap image, int fps) {
      this.brtc.setVideoMuteImage(image, fps);
   }

   @Override
   public void setWatermark(Bitmap image, int streamType, float x, float y, float width) {
      this.brtc.setWatermark(image, streamType, x, y, width);
   }

   @Override
   public void snapShotVideo(String userId, BRTCDefine.BRTCVideoStreamType streamType, BRTCListener.SnapshotListener listener) {
      this.brtc.snapShotVideo(userId, streamType, listener);
   }

   @Override
   public void startLocalAudio(BRTCDefine.BRTCAudioQuality quality) {
      // The quality is set before recording starts, so capture begins at that quality.
      this.brtc.setAudioQuality(quality);
      this.brtc.startRecording();
   }

   @Override
   public void startLocalPreview(boolean frontCamera, RenderView view) {
      this.brtc.startLocalPreview(frontCamera, view);
   }

   @Override
   public void startMixTranscode(BLiveDef.MixStreamParams mixLayoutBean) {
      // Reports the call with the task id and layout mode, then hands the params to the context.
      JsonObject options = new JsonObject();
      long reportTime = System.currentTimeMillis();
      options.addProperty("taskId", mixLayoutBean.getMixStreamId());
      options.addProperty("mode", mixLayoutBean.getMode().getLayout());
      ReportManager.getInstance().reportRetrofit("apiAction", "startMixTranscode", reportTime, 1, reportTime, reportTime, "", 200, options, 2);
      this.sdkContext.startMixTranscode(mixLayoutBean);
   }

   @Override
   public BLiveError startRemoteView(String userId, BRTCDefine.BRTCVideoStreamType streamType, RenderView view) {
      BLiveError result;
      if (!this.isAnchor()) {
         result = BLiveError.getNewError(-72);
      } else {
         this.brtc.startRemoteView(userId, streamType, view);
         result = null;
      }

      return result;
   }

   @Override
   public void startScreenCapture(BRTCDefine.BRTCVideoEncParam encParams, BRTCDefine.BRTCViewHolder shareParams) {
      this.brtc.startScreenCapture(encParams, shareParams);
   }

   @Override
   public void stopLocalAudio() {
      BRTCEngineImpl.getAdapter((BRTCEngineImpl) this.brtc).stopLocalAudio();
   }

   @Override
   public void stopLocalPreview() {
      this.brtc.stopLocalPreview();
   }

   @Override
   public void stopMixStream(String mixStreamId, String url) {
      this.sdkContext.stopMixStream(mixStreamId, url);
   }

   @Override
   public void stopMixTranscode(String taskId) {
      JsonObject options = new JsonObject();
      long reportTime = System.currentTimeMillis();
      options.addProperty("taskId", taskId);
      ReportManager.getInstance().reportRetrofit("apiAction", "stopMixTranscode", reportTime, 1, reportTime, reportTime, "", 200, options, 2);
      this.sdkContext.stopMixTranscode(taskId);
   }

   @Override
   public void stopRemoteView(String userId, BRTCDefine.BRTCVideoStreamType streamType) {
      this.brtc.stopRemoteView(userId, streamType);
   }

   @Override
   public void stopScreenCapture() {
      this.brtc.stopScreenCapture();
   }

   @Override
   public void switchRole(BLiveDef.BLiveRoleType role) {
      // ReportManager is told the new role before the switchRole report is sent. The change itself
      // is then sent through the room server.
      ReportManager.getInstance().switchRole(role.getType());
      JsonObject options = new JsonObject();
      long reportTime = System.currentTimeMillis();
      options.addProperty("roleType", role.getType());
      ReportManager.getInstance().reportRetrofit("apiAction", "switchRole", reportTime, 1, reportTime, reportTime, "", 200, options, 2);
      this.sdkContext.getRoomServer().switchRole(role);
   }

   @Override
   public void updateRemoteView(String userId, RenderView view, BRTCDefine.BRTCVideoStreamType streamType) {
      // The engine takes streamType before view, the reverse of this method's parameter order.
      this.brtc.updateRemoteView(userId, streamType, view);
   }

   @Override
   public void playMixStream(BLiveView view, String mixStreamId, boolean videoOn, boolean audioOn) {
      // This overload plays with an empty URL; the context decides what an empty URL means.
      this.playMixStream(view, mixStreamId, "", videoOn, audioOn);
   }

   @Override
   public void stopMixStream(String mixStreamId) {
      // Stops the mix stream with an empty URL, like the playMixStream overload above.
      this.stopMixStream(mixStreamId, "");
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * Releases the current instance, if any, then clears the singleton and destroys the BRTC
       * engine instance. The next sharedInstance call builds a fresh BLiveImpl and runs init on
       * it.
       */
      public final void destroySharedInstance() {
         BLiveImpl instance = BLiveImpl.bLive;
         if (instance != null) {
            instance.release();
         }

         BLiveImpl.bLive = null;
         BRTCEngineImpl.destroyInstance();
      }

      /**
       * Synchronized so that concurrent first calls create a single instance. init runs with the
       * given context on a new instance or one released (its room-server events disposed); one in
       * use keeps its room context.
       */
      public final synchronized BLive sharedInstance(Context context) {
         if (BLiveImpl.bLive == null) {
            BLiveImpl.bLive = new BLiveImpl();
            Log.i(TAG, "init a new blive instance");
         }

         BLiveImpl instance = BLiveImpl.bLive;
         // A new instance has a null disposableOfConflict and a released one has it disposed;
         // either case runs init with the given context.
         if (instance.disposableOfConflict == null || instance.disposableOfConflict.isDisposed()) {
            instance.init(context);
         }
         return BLiveImpl.bLive;
      }
   }
}
