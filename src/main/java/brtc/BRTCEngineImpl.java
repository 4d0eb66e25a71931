/*
 * Gives the app one process-wide RTC engine whose methods hand their work to a single BRTCAdapter
 * on the engine thread supplied by ThreadManager. Setters and commands post a Runnable and return
 * at once, so they run later, in call order. Getters and senders that report a result instead wait
 * on ThreadUtils.invokeAtFrontUninterruptibly for the engine thread's answer. The adapter
 * reference is the shared state: getInstance creates it and destroyInstance nulls it on the engine
 * thread, after which adapter tasks do nothing. Checks such as user-id validation run on the
 * engine thread and only log when they fail.
 */
package brtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.RequiresApi;

import threading.ThreadManager;

import com.baijiayun.ThreadUtils;
import com.baijiayun.utils.LogObserver;
import com.baijiayun.utils.LogUtil;

import brtc.BRTCDefine.BRTCAudioMode;
import brtc.BRTCDefine.BRTCAudioQuality;
import brtc.BRTCDefine.BRTCControlParams;
import brtc.BRTCDefine.BRTCGSensorMode;
import brtc.BRTCDefine.BRTCLogLevel;
import brtc.BRTCDefine.BRTCParams;
import brtc.BRTCDefine.BRTCRenderParams;
import brtc.BRTCDefine.BRTCRole;
import brtc.BRTCDefine.BRTCSystemVolumeType;
import brtc.BRTCDefine.BRTCVideoEncParam;
import brtc.BRTCDefine.BRTCVideoFillMode;
import brtc.BRTCDefine.BRTCVideoMirrorType;
import brtc.BRTCDefine.BRTCVideoResolutionMode;
import brtc.BRTCDefine.BRTCVideoRotation;
import brtc.BRTCDefine.BRTCVideoStreamType;
import brtc.BRTCDefine.BRTCViewHolder;
import brtc.BRTCListener.GLContextListener;
import brtc.BRTCListener.SnapshotListener;

import media.FloatingViewHolder;
import media.VideoConfig;

import app.util.ParamValidator;

import brtc.adapter.BRTCAdapter;
import brtc.adapter.RtcConstants;

/**
 * Implements BRTCEngine by delegation. Beyond the adapter reference, the two handlers and the
 * custom-command rate-limit counters, the class holds no media state.
 */
public class BRTCEngineImpl extends BRTCEngine {
    private static final String logTag = "BRTC-root";
    /**
     * Guards destroyInstance. It is the class object, which getInstance, a static synchronized
     * method, locks too.
     */
    private static final Object instanceLock = BRTCEngineImpl.class;
    /**
     * getInstance creates this lazily and destroyInstance clears it. A later getInstance call then
     * builds a fresh engine with a new adapter rather than reviving the old one.
     */
    private static BRTCEngineImpl sharedInstance = null;
    /**
     * Created on the caller's thread in initAdapter but only set to null on the engine thread. A
     * task running there that sees it non-null can therefore use it for the rest of that task.
     */
    private BRTCAdapter adapter;
    /**
     * Serializes adapter work. The posted Runnables and the blocking invocations all run here,
     * which also keeps the rate-limit counters below on one thread.
     */
    private Handler engineHandler;
    private Handler callbackHandler;
    private HandlerThread callbackThread;
    private HandlerThread workerThread;

    /**
     * Start time in milliseconds of the current custom-command window. Zero means no message has
     * been accepted yet, so the next accepted one opens a window.
     */
    private long lastCustomCmdTime;
    /**
     * Messages accepted in the current window, including the one that opened it.
     */
    private int customCmdCount;
    /**
     * Payload bytes accepted in the current window, summed from each data.length.
     */
    private long customCmdBytes;

    /**
     * Returns null instead of throwing when validateContext reports a nonzero code, so callers
     * must check the result. Because the method is static synchronized, concurrent first calls
     * create only one engine; later calls return that engine and ignore their context.
     */
    public static synchronized BRTCEngineImpl getInstance(Context context) {
        int errCode = ParamValidator.validateContext(context);
        if (errCode != 0) {
            Log.w(logTag, "sharedInstance: paramsCheck fail" + errCode);
            return null;
        } else {
            if (sharedInstance == null) {
                sharedInstance = new BRTCEngineImpl();
                // initAdapter runs while the class lock is held, so the adapter and handlers are
                // set before any other thread can obtain this instance.
                sharedInstance.initAdapter(context);
                LogUtil.i(logTag, "init a new brtc instance");
            }
            return sharedInstance;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void destroyInstance() {
        LogUtil.i(logTag, "Destroy BRTC instance");
        final BRTCEngineImpl instance;
        synchronized(instanceLock) {
            // Clearing the reference before teardown means a racing getInstance call builds a new
            // engine instead of returning the one being destroyed.
            instance = sharedInstance;
            sharedInstance = null;
        }
        // The adapter is destroyed and dropped on the engine thread, between its tasks, and
        // outside the lock, which a listener called on that thread may need for getInstance.
        if (instance != null && instance.adapter != null) {
            ThreadUtils.invokeAtFrontUninterruptibly(instance.engineHandler, () -> {
                instance.adapter.destroy();
                // Nulling after destroy sends each adapter-using Runnable still queued for this
                // instance down its null-adapter branch, so none touches the destroyed adapter.
                instance.adapter = null;
                return null;
            });
        }
    }

    /**
     * The posted Runnables read the adapter through this each time they use it. They do so on the
     * engine thread, where destroyInstance also writes it, so a null check and the call that
     * follows it in one Runnable see the same value.
     */
    public static BRTCAdapter getAdapter(BRTCEngineImpl engine) {
        return engine.adapter;
    }

    /**
     * The null check matters only if this is called twice; getInstance calls it once, on a freshly
     * built engine. The handlers are taken from ThreadManager's default instance rather than
     * created here.
     */
    private void initAdapter(Context context) {
        if (adapter == null) {
            this.adapter = new BRTCAdapter(context);
            engineHandler = ThreadManager.getDefault().getEngineHandler();
            callbackHandler = ThreadManager.getDefault().getCallbackHandler();
        }
        LogUtil.i(logTag, "init with adapter:" + adapter);
    }

    @Override
    public void joinRoom(final BRTCParams params) {
        // Returns before the room is entered. enterRoom runs later on the engine thread, after any
        // calls posted earlier, and is skipped if the engine has been destroyed by then. Both log
        // lines run on the caller's thread.
        LogUtil.i(logTag, "joinRoom with " + params);
        LogUtil.i(logTag, "SDK version: " + getSdkVersion());
        engineHandler.post(new Runnable() {
            public void run() {
                if (getAdapter(BRTCEngineImpl.this) != null) {
                    getAdapter(BRTCEngineImpl.this).enterRoom(params);
                }
            }
        });
    }

    @Override
    public void leaveRoom() {
        engineHandler.post(new Runnable() {
            public void run() {
                if (getAdapter(BRTCEngineImpl.this) != null) {
                    getAdapter(BRTCEngineImpl.this).leaveRoom();
                }
            }
        });
    }

    @Override
    public void setRole(final BRTCRole role) {
        // The role change is queued behind earlier posts, so calling setRole right after joinRoom
        // applies it after enterRoom.
        engineHandler.post(new Runnable() {
            public void run() {
                if (getAdapter(BRTCEngineImpl.this) != null) {
                    getAdapter(BRTCEngineImpl.this).switchRole(role);
                }
            }
        });
    }

    @Override
    public void startLocalPreview(final boolean frontCamera, final RenderView view) {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "startLocalPreview, canvas=" + view);
                // A null view drops the request, so no preview starts and only the log line above
                // records it.
                if (getAdapter(BRTCEngineImpl.this) != null && view != null) {
                    getAdapter(BRTCEngineImpl.this).startLocalPreview(frontCamera, view);
                }
            }
        });
    }

    @Override
    public void addLocalPreview(final RenderView view) {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "addLocalPreview, view = " + view);
                if (getAdapter(BRTCEngineImpl.this) != null && view != null) {
                    // The view is registered through the adapter's setLocalView. A null view is
                    // ignored.
                    getAdapter(BRTCEngineImpl.this).setLocalView(view);
                }
            }
        });
    }

    @Override
    public void updateRemoteView(final String userId, final BRTCVideoStreamType streamType, final RenderView view) {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "updateRemoteView, userId:" + userId + ", canvas:" + view + ", streamType:" + streamType);
                // The stream type reaches the adapter as its ordinal, so the int it receives
                // depends on the declaration order of the BRTCVideoStreamType constants.
                // Reordering them changes which stream is meant.
                int errCode = ParamValidator.validateName(userId);
                if (errCode != 0) {
                    LogUtil.w(logTag, "updateRemoteView check userId[" + userId + "] failed.");
                } else {
                    if (getAdapter(BRTCEngineImpl.this) != null) {
                        getAdapter(BRTCEngineImpl.this).updateRemoteView(userId, streamType.ordinal(), view);
                    }
                }
            }
        });
    }

    @Override
    public void startRemoteView(final String userId, final BRTCVideoStreamType streamType, final RenderView view) {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "startRemoteView, userId=" + userId + ", streamType="
                        + streamType + ", canvas=" + view);
                int errCode = ParamValidator.validateName(userId);
                if (errCode != 0) {
                    LogUtil.w(logTag, "startRemoteView check userId[" + userId + "] failed.");
                } else {
                    // Unlike updateRemoteView and addRemoteView, this path rejects a null view
                    // before it reaches the adapter.
                    if (getAdapter(BRTCEngineImpl.this) != null && view != null) {
                        getAdapter(BRTCEngineImpl.this).startRemoteView(userId, streamType.ordinal(), view);
                    }
                }
            }
        });
    }

    @Override
    public void stopLocalPreview() {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "stopLocalPreview");
                if (getAdapter(BRTCEngineImpl.this) == null) {
                } else {
                    getAdapter(BRTCEngineImpl.this).stopLocalPreview();
                }
            }
        });
    }

    @Override
    public void stopRemoteView(final String userId, final BRTCVideoStreamType streamType) {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "stopRemoteView, userId:" + userId);
                int errCode = ParamValidator.validateName(userId);
                if (errCode != 0) {
                    // Reports the validator's code through android Log, not LogUtil, so an
                    // observer installed with setLogObserver does not receive this warning.
                    Log.w(logTag, "stopRemoteView: userId[" + userId + "] invalid " + errCode);
                } else {
                    if (getAdapter(BRTCEngineImpl.this) != null) {
                        getAdapter(BRTCEngineImpl.this).stopRemoteView(userId, streamType.ordinal());
                    }
                }
            }
        });
    }

    @Override
    public void removeRemoteView(final String userId, final BRTCVideoStreamType streamType, final RenderView view) {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "removeRemoteView, userId:" + userId + ", streamType:" + streamType + ", canvas:" + view);
                int errCode = ParamValidator.validateName(userId);
                if (errCode != 0) {
                    LogUtil.w(logTag, "removeRemoteView check userId[" + userId + "] failed.");
                } else {
                    if (getAdapter(BRTCEngineImpl.this) != null) {
                        // Forwards to unbindRemoteView with the same ordinal mapping. The view is
                        // passed as given, with no null check.
                        getAdapter(BRTCEngineImpl.this).unbindRemoteView(userId, streamType.ordinal(), view);
                    }
                }
            }
        });
    }

    @Override
    public void removeLocalPreview(final RenderView view) {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "removeLocalPreview, view = " + view);
                if (getAdapter(BRTCEngineImpl.this) != null && view != null) {
                    // Hands the view to the adapter's updateLocalView. Null views are dropped.
                    getAdapter(BRTCEngineImpl.this).updateLocalView(view);
                }
            }
        });
    }

    @Override
    public void setVideoEncoderRotation(final BRTCVideoRotation rotation) {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "setVideoEncoderRotation, rotation=" + rotation);
                if (getAdapter(BRTCEngineImpl.this) == null) {
                    return;
                }
                // Passes the rotation enum itself; the render-params methods instead pass a
                // rotation ordinal.
                getAdapter(BRTCEngineImpl.this).setVideoEncoderRotation(rotation);
            }
        });
    }

    @Override
    public void setVideoEncoderMirror(final boolean mirror) {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "setVideoEncoderMirror, mirror=" + mirror);
                if (getAdapter(BRTCEngineImpl.this) == null) {
                    return;
                }
                getAdapter(BRTCEngineImpl.this).setVideoEncoderMirror(mirror);
            }
        });
    }

    @Override
    public void setLogLevel(final BRTCLogLevel level) {
        engineHandler.post(new Runnable() {
            public void run() {
                // Posted like the adapter calls, so a level set before joinRoom reaches the
                // adapter before enterRoom runs.
                Log.i(logTag, "setLogLevel:" + level);
                if (getAdapter(BRTCEngineImpl.this) != null) {
                    getAdapter(BRTCEngineImpl.this).setLogLevel(level);
                }
            }
        });
    }

    @Override
    public void setConsoleEnabled(final boolean enabled) {
        engineHandler.post(new Runnable() {
            public void run() {
                Log.i(logTag, "setConsoleEnabled:" + enabled);
                // Needs no adapter, yet still goes through the engine thread, so it takes effect
                // only after calls already queued.
                LogUtil.setOutputTologcat(enabled);
            }
        });
    }

    @Override
    public void setLogDirPath(final String path) {
        engineHandler.post(new Runnable() {
            public void run() {
                Log.i(logTag, "setLogDirPath:" + path);
                // Like setConsoleEnabled, this is queued behind earlier engine work and does not
                // depend on the adapter.
                LogUtil.setLogDirPath(path);
            }
        });
    }

    @Override
    public void setLogObserver(final TrackEventListener listener) {
        engineHandler.post(new Runnable() {
            public void run() {
                // Replaces the LogUtil observer. Each LogUtil message reaches the listener with
                // the level's ordinal and the fixed source tag "BRTCSDK", so the numeric level
                // follows the declaration order of LogUtilLevel.
                LogUtil.setLogObserver(new LogObserver() {
                    public void onLog(String msg, LogUtil.LogUtilLevel level) {
                        listener.onTrackEvent(msg, level.ordinal(), "BRTCSDK");
                    }
                });
            }
        });
    }

    @Override
    public void callExperimentalAPI(final String jsonParams) {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "callExperimentalAPI:" + jsonParams);
                if (getAdapter(BRTCEngineImpl.this) != null) {
                    // The JSON string goes to setParameters unparsed; any parsing and error
                    // handling happen in the adapter.
                    getAdapter(BRTCEngineImpl.this).setParameters(jsonParams);
                }
            }
        });
    }

    @Override
    public String getSdkVersion() {
        // Returns a constant without touching the engine thread or the adapter, which is why
        // joinRoom can call it on the caller's thread.
        return "2.0.14";
    }

    @Override
    public void enableAudioVolumeEvaluation(final int intervalMs) {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "enableAudioVolumeEvaluation:" + intervalMs);
                if (getAdapter(BRTCEngineImpl.this) == null) {
                    return;
                }
                // intervalMs is passed unchanged, including zero or negative values; what they
                // mean is up to the adapter.
                getAdapter(BRTCEngineImpl.this).enableAudioVolumeEvaluation(intervalMs);
            }
        });
    }

    @Override
    public void startRecording() {
        engineHandler.post(new Runnable() {
            public void run() {
                if (getAdapter(BRTCEngineImpl.this) != null) {
                    getAdapter(BRTCEngineImpl.this).startRecording();
                }
            }
        });
    }

    @Override
    public void stopScreenCapture() {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "stopScreenCapture");
                if (getAdapter(BRTCEngineImpl.this) == null) {
                    return;
                }
                getAdapter(BRTCEngineImpl.this).stopScreenCapture();
            }
        });
    }

    @Override
    public void startScreenCapture(final BRTCVideoEncParam video_config, final BRTCViewHolder share_config) {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "startScreenCapture, video_config=" + video_config + ", share_config=" + share_config);
                if (getAdapter(BRTCEngineImpl.this) == null) {
                    return;
                }
                // A missing config, or one that isValid rejects, ends the request silently. The
                // accepted fields are copied one by one into VideoConfig, and orientationMode is
                // not set here, unlike in setVideoEncoderParam.
                if (video_config == null || !video_config.isValid()) {
                    return;
                }
                VideoConfig config = new VideoConfig();
                config.bitrate = video_config.bitrate;
                config.resolution.width = video_config.width;
                config.resolution.height = video_config.height;
                config.fps = video_config.fps;

                FloatingViewHolder holder = new FloatingViewHolder();
                // A null share_config still starts capture, just with no floating view.
                if (share_config == null) {
                    holder.view = null;
                } else {
                    holder.view = share_config.view;
                }
                getAdapter(BRTCEngineImpl.this).startScreenCapture(config, holder);
            }
        });
    }

    @Override
    public void resumeScreenCapture() {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "resumeScreenCapture");
                if (getAdapter(BRTCEngineImpl.this) == null) {
                    return;
                }
                getAdapter(BRTCEngineImpl.this).resumeScreenCapture();
            }
        });
    }

    @Override
    public void pauseScreenCapture() {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "pauseScreenCapture");
                if (getAdapter(BRTCEngineImpl.this) == null) {
                    return;
                }
                getAdapter(BRTCEngineImpl.this).pauseScreenCapture();
            }
        });
    }

    @Override
    public void muteRemoteVideo(final String userId, final boolean mute) {
        engineHandler.post(new Runnable() {
            public void run() {
                int errCode = ParamValidator.validateName(userId);
                if (errCode != 0) {
                    // On a bad user id this logs under the muteRemoteVideoStream name, so the log
                    // alone does not tell the two methods apart.
                    LogUtil.w(logTag, "muteRemoteVideoStream check userId[" + userId + "] failed.");
                } else {
                    if (getAdapter(BRTCEngineImpl.this) == null) {
                        return;
                    }
                    getAdapter(BRTCEngineImpl.this).muteRemoteVideo(userId, mute);
                }
            }
        });
    }

    @Override
    public void muteRemoteVideoStream(final String userId, final BRTCVideoStreamType streamType, final boolean mute) {
        engineHandler.post(new Runnable() {
            public void run() {
                int errCode = ParamValidator.validateName(userId);
                if (errCode != 0) {
                    LogUtil.w(logTag, "muteRemoteVideoStream check userId[" + userId + "] failed.");
                } else {
                    if (getAdapter(BRTCEngineImpl.this) != null) {
                        // Same ordinal mapping as the view methods; the mute flag applies only to
                        // the given stream type.
                        getAdapter(BRTCEngineImpl.this).muteRemoteVideoStream(userId, streamType.ordinal(), mute);
                    }
                }
            }
        });
    }

    @Override
    public void muteRemoteAudio(final String userId, final boolean mute) {
        engineHandler.post(new Runnable() {
            public void run() {
                int errCode = ParamValidator.validateName(userId);
                if (errCode != 0) {
                    LogUtil.w(logTag, "muteRemoteAudio check userId[" + userId + "] failed.");
                } else {
                    if (getAdapter(BRTCEngineImpl.this) != null) {
                        getAdapter(BRTCEngineImpl.this).muteRemoteAudio(userId, mute);
                    }
                }
            }
        });
    }

    @Override
    public void setSpeakerMute(final boolean mute) {
        engineHandler.post(new Runnable() {
            public void run() {
                if (getAdapter(BRTCEngineImpl.this) == null) {
                    return;
                }
                // Reaches the same adapter call as muteAllRemoteAudio, so the two public methods
                // have the same effect here.
                getAdapter(BRTCEngineImpl.this).muteAllRemoteAudio(mute);
            }
        });
    }

    @Override
    public void setLocalAudioEnabled(final boolean enable) {
        engineHandler.post(new Runnable() {
            public void run() {
                if (getAdapter(BRTCEngineImpl.this) != null) {
                    // Inverts the flag: enable true sends muteLocalAudio(false), and enable false
                    // mutes.
                    getAdapter(BRTCEngineImpl.this).muteLocalAudio(!enable);
                }
            }
        });
    }

    @Override
    public void setLocalVideoEnabled(final boolean enable) {
        engineHandler.post(new Runnable() {
            public void run() {
                if (getAdapter(BRTCEngineImpl.this) == null) {
                    return;
                }
                // Same inversion for video: enable false calls muteLocalVideo(true).
                getAdapter(BRTCEngineImpl.this).muteLocalVideo(!enable);
            }
        });
    }

    @Override
    public void muteAllRemoteAudio(final boolean mute) {
        engineHandler.post(new Runnable() {
            public void run() {
                if (getAdapter(BRTCEngineImpl.this) != null) {
                    getAdapter(BRTCEngineImpl.this).muteAllRemoteAudio(mute);
                }
            }
        });
    }

    /**
     * Runs on the engine thread via getTrackManager. It returns null once destroyInstance has
     * cleared the adapter, so callers of getTrackManager must handle null.
     */
    private DeviceControl getTrackManagerInternal() throws Exception {
        if (adapter != null) {
            return adapter.getDeviceControl();
        } else {
            return null;
        }
    }

    @Override
    public DeviceControl getTrackManager() {
        // Waits for the engine thread to run the lambda and returns its value. The lambda may
        // throw Exception, which the Internal helpers declare.
        return ThreadUtils.invokeAtFrontUninterruptibly(engineHandler, () -> {
            return getTrackManagerInternal();
        });
    }

    private BeautyControl getVideoManagerInternal() throws Exception {
        if (adapter != null) {
            // Returns the adapter's beauty manager, or null once the adapter is gone.
            return adapter.getBeautyManager();
        } else {
            return null;
        }
    }

    @Override
    public BeautyControl getVideoManager() {
        return ThreadUtils.invokeAtFrontUninterruptibly(engineHandler, () -> {
            return getVideoManagerInternal();
        });
    }

    private Integer getNetworkStatsInternal() throws Exception {
        if (adapter != null) {
            return adapter.getNetworkStats();
        } else {
            // -1 stands for "no adapter". The Integer is unboxed into the int that getNetworkStats
            // returns.
            return -1;
        }
    }

    @Override
    public int getNetworkStats() {
        return ThreadUtils.invokeAtFrontUninterruptibly(engineHandler, () -> {
            return getNetworkStatsInternal();
        });
    }

    private ScreenControl getDeviceManagerInternal() throws Exception {
        if (adapter != null) {
            return adapter.getScreenControl();
        } else {
            // Null after destroy, as with the other manager getters.
            return null;
        }
    }

    @Override
    public ScreenControl getDeviceManager() {
        return ThreadUtils.invokeAtFrontUninterruptibly(engineHandler, () -> {
            return getDeviceManagerInternal();
        });
    }

    private Integer getRoomStateInternal() throws Exception {
        if (adapter != null) {
            return adapter.getRoomState();
        } else {
            // -1 again means "no adapter", so a caller cannot read a room state from a destroyed
            // engine.
            return -1;
        }
    }

    @Override
    public int getRoomState() {
        return ThreadUtils.invokeAtFrontUninterruptibly(engineHandler, () -> {
            return getRoomStateInternal();
        });
    }

    private Boolean sendSEIMsgInternal(byte[] data, int repeatCount) throws Exception {
        // Logs the array reference, not its contents. Without an adapter it returns false, and
        // repeatCount is passed as-is.
        LogUtil.v(logTag, "sendSEIMsg, data =" + data + ", repeat=" + repeatCount);
        if (adapter != null) {
            return adapter.sendSEIMsg(data, repeatCount);
        } else {
            return false;
        }
    }

    @Override
    public boolean sendSEIMessage(byte[] data, int repeatCount) {
        return ThreadUtils.invokeAtFrontUninterruptibly(engineHandler, () -> {
            return sendSEIMsgInternal(data, repeatCount);
        });
    }

    /**
     * Checks run in a fixed order and the first failure returns false: cmdID must be 1 to 10, data
     * at most 1000 bytes, then the window limits. The counters are touched only on the engine
     * thread through sendCustomCmdMsg, so they need no locking.
     */
    private Boolean sendCustomCmdMsgInternal(int cmdID, byte[] data, boolean reliable, boolean ordered) throws Exception {
        LogUtil.d(logTag, "sendCustomCmdMsg: cmdID: " + cmdID + ", data:" + data + ", reliable:" + reliable + ", ordered:" + ordered);
        if (cmdID < 1 || cmdID > 10) {
            return false;
        } else if (data.length > 1000) {
            return false;
        } else {
            // Rate limit: at most 30 messages and 8000 bytes within one second
            long current = System.currentTimeMillis();
            // Windows are fixed, not sliding. Each one opens with the first message accepted after
            // the previous window ends, and it includes its start plus 1000 ms. Example: a
            // 600-byte message at 5000 opens a window. Fourteen 500-byte messages by 5500 bring it
            // to 7600 bytes over 15 messages. Another 500 bytes would make 8100, so that message
            // is refused. A message at 6001 opens a new window.
            if (lastCustomCmdTime == 0 || current > lastCustomCmdTime + 1000) {
                lastCustomCmdTime = current;
                customCmdCount = 1;
                customCmdBytes = data.length;
            } else if (current <= lastCustomCmdTime + 1000) {
                if (customCmdCount >= 30) {
                    return false;
                }

                // A refused message leaves the counters unchanged, so a smaller later message in
                // the same window can still pass this byte check.
                if (customCmdBytes + data.length > 8000) {
                    return false;
                }

                // The message is counted before it is sent, so it uses up window budget even if
                // the adapter is null or adapter.sendCustomCmdMsg returns false.
                ++customCmdCount;
                customCmdBytes += data.length;
            }

            if (adapter != null) {
                return adapter.sendCustomCmdMsg(cmdID, data, reliable, ordered);
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
        // Runs the checks and the send on the engine thread and waits, so the boolean reflects
        // both the rate limit and the adapter's result.
        return ThreadUtils.invokeAtFrontUninterruptibly(engineHandler, () -> {
            return sendCustomCmdMsgInternal(cmdID, data, reliable, ordered);
        });
    }

    private Integer sendCustomMessageInternal(int pixelFormat, int bufferType, GLContextListener listener) throws Exception {
        if (adapter != null) {
            // Registers the listener through the adapter's setLocalVideoRenderListener, passing
            // pixelFormat and bufferType unchanged. It returns -1 when there is no adapter.
            return adapter.setLocalVideoRenderListener(pixelFormat, bufferType, listener);
        } else {
            return -1;
        }
    }

    @Override
    public int sendCustomMessage(int pixelFormat, int bufferType, GLContextListener listener) {
        return ThreadUtils.invokeAtFrontUninterruptibly(engineHandler, () -> {
            return sendCustomMessageInternal(pixelFormat, bufferType, listener);
        });
    }

    @Override
    public void setAudioCaptureVolume(final int volume) {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "setAudioCaptureVolume:" + volume);
                if (getAdapter(BRTCEngineImpl.this) == null) {
                    return;
                }
                // The volume is passed unchanged; its range is enforced, if at all, by the
                // adapter.
                getAdapter(BRTCEngineImpl.this).setAudioCaptureVolume(volume);
            }
        });
    }

    @Override
    public void setAudioPlayoutVolume(final int volume) {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "setAudioPlayoutVolume:" + volume);
                if (getAdapter(BRTCEngineImpl.this) == null) {
                    return;
                }
                getAdapter(BRTCEngineImpl.this).setAudioPlayoutVolume(volume);
            }
        });
    }

    @Override
    public void setAudioRoute(final int route) {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "setAudioRoute:" + route);
                if (getAdapter(BRTCEngineImpl.this) == null) {
                    return;
                }
                // 1 selects the earpiece, anything else the speakerphone
                BRTCAudioMode mode = BRTCAudioMode.BRTCAudioModeSpeakerphone;
                if (route != 0) {
                    if (route == 1) {
                        mode = BRTCAudioMode.BRTCAudioModeEarpiece;
                    }
                }
                getAdapter(BRTCEngineImpl.this).setAudioRoute(mode);
            }
        });
    }

    @Override
    public void setDefaultStreamRecvMode(final boolean autoRecvAudio, final boolean autoRecvVideo) {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "setDefaultStreamRecvMode, autoRecvAudio: " + autoRecvAudio + ", autoRecvVideo: " + autoRecvVideo);
                if (getAdapter(BRTCEngineImpl.this) != null) {
                    // Posted before joinRoom, these flags reach the adapter ahead of enterRoom.
                    getAdapter(BRTCEngineImpl.this).setDefaultStreamRecvMode(autoRecvAudio, autoRecvVideo);
                }
            }
        });
    }

    @Override
    public void setLocalRenderParams(final BRTCRenderParams params) {
        engineHandler.post(new Runnable() {
            public void run() {
                // The adapter check comes before validation, so after destroy even invalid params
                // go unlogged.
                if (getAdapter(BRTCEngineImpl.this) == null) {
                    return;
                }
                int errCode = ParamValidator.validateInfo(params);
                if (errCode != 0) {
                    Log.w(logTag, "setLocalRenderParams: render params invalid " + errCode);
                } else {
                    // Only Fit survives the mapping; Fill and every other fill mode become Fill.
                    BRTCVideoFillMode fillMode = BRTCVideoFillMode.BRTCVideoFillMode_Fill;
                    if (params.fillMode != BRTCVideoFillMode.BRTCVideoFillMode_Fill) {
                        if (params.fillMode == BRTCVideoFillMode.BRTCVideoFillMode_Fit) {
                            fillMode = BRTCVideoFillMode.BRTCVideoFillMode_Fit;
                        }
                    }
                    getAdapter(BRTCEngineImpl.this).setLocalViewFillMode(fillMode);
                    // Rotation goes to the adapter as an ordinal int, so it depends on the
                    // declaration order of BRTCVideoRotation.
                    getAdapter(BRTCEngineImpl.this).setLocalViewRotation(params.rotation.ordinal());
                    RtcConstants.ScreenOrientation orientation;
                    // Every mirror type other than Disable maps to HORIZONTAL.
                    if (params.mirrorType == BRTCVideoMirrorType.BRTCVideoMirrorTypeDisable) {
                        orientation = RtcConstants.ScreenOrientation.NONE;
                    } else {
                        orientation = RtcConstants.ScreenOrientation.HORIZONTAL;
                    }
                    getAdapter(BRTCEngineImpl.this).setLocalViewMirror(orientation);
                }
            }
        });
    }

    /**
     * A failed user-id check and a missing adapter both give -1.
     */
    private Integer setRemoteVideoStreamTypeInternal(String userId, BRTCVideoStreamType streamType) throws Exception {
        LogUtil.i(logTag, "setRemoteVideoStreamType, userId:" + userId + ", type:" + streamType);
        int errCode = ParamValidator.validateName(userId);
        if (errCode != 0) {
            LogUtil.w(logTag, "setRemoteVideoStreamType check userId[" + userId + "] failed.");
            return -1;
        } else {
            return adapter == null ? -1 : adapter.setRemoteVideoStreamType(userId, streamType.ordinal());
        }
    }

    @Override
    public int setRemoteVideoStreamType(String userId, BRTCVideoStreamType streamType) {
        return ThreadUtils.invokeAtFrontUninterruptibly(engineHandler, () -> {
            return setRemoteVideoStreamTypeInternal(userId, streamType);
        });
    }

    @Override
    public void setRemoteAudioVolume(final String userId, final int volume) {
        engineHandler.post(new Runnable() {
            public void run() {
                int errCode = ParamValidator.validateName(userId);
                if (errCode != 0) {
                    LogUtil.w(logTag, "setRemoteAudioVolume check userId[" + userId + "] failed.");
                } else {
                    if (getAdapter(BRTCEngineImpl.this) != null) {
                        getAdapter(BRTCEngineImpl.this).setRemoteAudioVolume(userId, volume);
                    }
                }
            }
        });
    }

    /**
     * Copies width, height, bitrate and fps, but no orientation mode, into a new VideoConfig and
     * hands it with the enable flag to enableEncSmallVideoStream. Note that its argument order is
     * the reverse of startPushStream's.
     */
    private Integer startPushStreamInternal(BRTCVideoEncParam encParam, boolean enablePush) throws Exception {
        if (adapter == null) {
            return -1;
        } else {
            VideoConfig config = new VideoConfig();
            config.bitrate = encParam.bitrate;
            config.resolution.width = encParam.width;
            config.resolution.height = encParam.height;
            config.fps = encParam.fps;
            return adapter.enableEncSmallVideoStream(enablePush, config);
        }
    }

    @Override
    public int startPushStream(boolean enablePush, BRTCVideoEncParam encParam) {
        return ThreadUtils.invokeAtFrontUninterruptibly(engineHandler, () -> {
            return startPushStreamInternal(encParam, enablePush);
        });
    }

    @Override
    public void setWatermark(final Bitmap markBitMap, final int streamType, final float x, final float y, final float width) {
        engineHandler.post(new Runnable() {
            public void run() {
                if (getAdapter(BRTCEngineImpl.this) != null) {
                    // streamType is a raw int here, not an enum ordinal. The position and width
                    // floats are forwarded unchanged, and their units are the adapter's.
                    getAdapter(BRTCEngineImpl.this).setWatermark(markBitMap, streamType, x, y, width);
                }
            }
        });
    }

    @Override
    public void setSystemVolumeType(final BRTCSystemVolumeType type) {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "setSystemVolumeType:" + type);
                if (getAdapter(BRTCEngineImpl.this) == null) {
                } else {
                    getAdapter(BRTCEngineImpl.this).setSystemVolumeType(type);
                }
            }
        });
    }

    @Override
    public void setGSensorMode(final BRTCGSensorMode mode) {
        engineHandler.post(new Runnable() {
            public void run() {
                if (getAdapter(BRTCEngineImpl.this) != null) {
                    // The mode is forwarded unchanged; a null adapter drops it.
                    getAdapter(BRTCEngineImpl.this).setGSensorMode(mode);
                }
            }
        });
    }

    @Override
    public void setNetworkQosParam(final BRTCControlParams param) {
        engineHandler.post(new Runnable() {
            public void run() {
                if (getAdapter(BRTCEngineImpl.this) == null) {
                    return;
                }
                // Params that fail validateAuth are dropped without a log; the log line below
                // appears only for accepted params.
                int errCode = ParamValidator.validateAuth(param);
                if (errCode != 0) {
                    return;
                }
                LogUtil.i(logTag, "setNetworkQosParam, param=" + param);
                getAdapter(BRTCEngineImpl.this).setNetworkQosParam(param);
            }
        });
    }

    @Override
    public void setVideoMuteImage(final Bitmap muteImage, final int fps) {
        engineHandler.post(new Runnable() {
            public void run() {
                // Logs only whether an image was given. A null image is still passed through,
                // along with fps.
                LogUtil.i(logTag, "setVideoMuteImage, has image:" + (muteImage != null));
                if (getAdapter(BRTCEngineImpl.this) == null) {
                    return;
                }
                getAdapter(BRTCEngineImpl.this).setVideoMuteImage(muteImage, fps);
            }
        });
    }

    @Override
    public void setAudioQuality(final BRTCAudioQuality quality) {
        engineHandler.post(new Runnable() {
            public void run() {
                if (getAdapter(BRTCEngineImpl.this) != null) {
                    getAdapter(BRTCEngineImpl.this).setAudioQuality(quality);
                }
            }
        });
    }

    @Override
    public void setVideoEncoderParam(final BRTCVideoEncParam params) {
        engineHandler.post(new Runnable() {
            public void run() {
                if (getAdapter(BRTCEngineImpl.this) != null) {
                    // Null params are ignored, and the adapter keeps its previous encoder
                    // settings.
                    if (params != null) {
                        LogUtil.i(logTag, "setVideoEncoderParam:" + params);
                        VideoConfig config = new VideoConfig();
                        config.bitrate = params.bitrate;
                        config.resolution.width = params.width;
                        config.resolution.height = params.height;
                        config.fps = params.fps;
                        // Portrait and Landscape map directly; any other resolution mode gives
                        // ORIENTATION_MODE_AUTO.
                        if (params.resolutionMode == BRTCVideoResolutionMode.BRTCVideoResolutionModePortrait) {
                            config.orientationMode = VideoConfig.OrientationMode.ORIENTATION_MODE_PORTRAIT;
                        } else if (params.resolutionMode == BRTCVideoResolutionMode.BRTCVideoResolutionModeLandscape) {
                            config.orientationMode = VideoConfig.OrientationMode.ORIENTATION_MODE_LANDSACPE;
                        } else {
                            config.orientationMode = VideoConfig.OrientationMode.ORIENTATION_MODE_AUTO;
                        }
                        getAdapter(BRTCEngineImpl.this).setVideoEncoderParam(config);
                    }
                }
            }
        });
    }

    @Override
    public void addRemoteView(final String userId, final BRTCVideoStreamType streamType, final RenderView view) {
        engineHandler.post(new Runnable() {
            public void run() {
                LogUtil.i(logTag, "addRemoteView, userId:" + userId + ", streamType:" + streamType + ", canvas:" + view);
                int errCode = ParamValidator.validateName(userId);
                if (errCode != 0) {
                    LogUtil.w(logTag, "addRemoteView check userId[" + userId + "] failed.");
                } else {
                    if (getAdapter(BRTCEngineImpl.this) != null) {
                        // Uses bindRemoteView with the stream ordinal. Unlike startRemoteView, it
                        // does not null-check the view.
                        getAdapter(BRTCEngineImpl.this).bindRemoteView(userId, streamType.ordinal(), view);
                    }
                }
            }
        });
    }

    @Override
    public void setAudioRenderer(final BRTCListener listener) {
        engineHandler.post(new Runnable() {
            public void run() {
                // A null listener is ignored with no log. Only the listener's hashCode is logged
                // before it is handed to the adapter's setListener.
                if (getAdapter(BRTCEngineImpl.this) != null && listener != null) {
                    LogUtil.i(logTag, "setListener: " + listener.hashCode());
                    getAdapter(BRTCEngineImpl.this).setListener(listener);
                }
            }
        });
    }

    @Override
    public void setRemoteRenderParams(final String userId, final BRTCVideoStreamType streamType, final BRTCRenderParams params) {
        engineHandler.post(new Runnable() {
            public void run() {
                if (getAdapter(BRTCEngineImpl.this) == null) {
                    return;
                }
                // Checks run in order: adapter, user id, params, then a null streamType, which is
                // dropped silently.
                int errCode = ParamValidator.validateName(userId);
                if (errCode != 0) {
                    Log.w(logTag, "setRemoteRenderParams: userId[" + userId + "] invalid " + errCode);
                } else {
                    errCode = ParamValidator.validateInfo(params);
                    if (errCode != 0) {
                        Log.w(logTag, "setRemoteRenderParams: render Params invalid " + errCode);
                    } else if (streamType == null) {
                    } else {
                        BRTCVideoFillMode fillMode = BRTCVideoFillMode.BRTCVideoFillMode_Fill;
                        if (params.fillMode != BRTCVideoFillMode.BRTCVideoFillMode_Fill) {
                            if (params.fillMode == BRTCVideoFillMode.BRTCVideoFillMode_Fit) {
                                fillMode = BRTCVideoFillMode.BRTCVideoFillMode_Fit;
                            }
                        }
                        // Fill mode and rotation are set per userId only. Mirror goes to
                        // setRemoteRenderParams with the stream type as the raw
                        // BRTCVideoMirrorType, whereas the local path maps mirror to a
                        // ScreenOrientation.
                        getAdapter(BRTCEngineImpl.this).setRemoteViewFillMode(userId, fillMode);
                        getAdapter(BRTCEngineImpl.this).setRemoteViewRotation(userId, params.rotation.ordinal());
                        getAdapter(BRTCEngineImpl.this).setRemoteRenderParams(userId, streamType, params.mirrorType);
                    }
                }
            }
        });
    }

    @Override
    public void snapShotVideo(final String userId, final BRTCVideoStreamType streamType, final SnapshotListener listener) {
        engineHandler.post(new Runnable() {
            public void run() {
                int errCode = ParamValidator.validateName(userId);
                if (errCode != 0) {
                    LogUtil.w(logTag, "snapShotVideo check userId[" + userId + "] failed.");
                } else {
                    if (getAdapter(BRTCEngineImpl.this) == null) {
                        return;
                    }
                    // Passes the stream type enum itself rather than its ordinal. The snapshot
                    // arrives through the listener via the adapter, and a bad user id means the
                    // listener is never handed on.
                    getAdapter(BRTCEngineImpl.this).snapshotVideo(userId, streamType, listener);
                }
            }
        });
    }
}
