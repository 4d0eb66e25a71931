package com.baijiayun.bjyrtcsdk;

import android.os.Handler;
import android.os.Looper;

import com.baijiayun.MediaStream;
import com.baijiayun.bjyrtcengine.Task.ApiTask;
import com.baijiayun.bjyrtcengine.Task.ApiTaskQueue;
import com.baijiayun.bjyrtcengine.Task.TaskEvents;
import com.baijiayun.bjyrtcsdk.Common.Enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The local side of the live class's sessions: the local stream, the encoder presets and codec,
 * the worker that session and peer work runs on, and the task queue that publishes (and
 * republishes) each session's stream.
 */
public class LivePlayer {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ApiTaskQueue publishQueue = new ApiTaskQueue();
    private final MediaStream localStream;
    private final VideoEncConfig videoEncConfig;
    private final Enums.BJYVideoCodec videoCodec;
    private final boolean simulcastEnabled;
    private final boolean logReportEnabled;
    /** Per session type, the publish task last added, to add again on a republish. */
    private final Map<String, ApiTask> publishTasks = new ConcurrentHashMap<>();
    private volatile boolean disposing;

    public LivePlayer(String localUserId, VideoEncConfig videoEncConfig, Enums.BJYVideoCodec videoCodec,
                      boolean simulcastEnabled, boolean logReportEnabled) {
        this.localStream = new MediaStream(localUserId);
        this.videoEncConfig = videoEncConfig;
        this.videoCodec = videoCodec;
        this.simulcastEnabled = simulcastEnabled;
        this.logReportEnabled = logReportEnabled;
        publishQueue.start();
    }

    /** Publishes the local stream in the session, through the task queue. */
    public void publish(SFUSession session, boolean withAudio, boolean withVideo) {
        ApiTask task = new ApiTask() {
            @Override
            public String getTaskName() {
                return "publish";
            }

            @Override
            public void processTask(TaskEvents events) {
                session.publish(withAudio, withVideo, false, new AsyncTaskEvents() {
                    @Override
                    public void onError() {
                        events.onError();
                    }

                    @Override
                    public void onFinished() {
                        events.onFinished();
                    }
                });
            }
        };
        publishTasks.put(Enums.SessionTypeToString(session.getSessionType()), task);
        publishQueue.addTask(task);
    }

    /** The session of that type lost its stream: publish it again, with the same media. */
    public void noticeAdapterRepublish(String sessionType) {
        ApiTask task = publishTasks.get(sessionType);
        if (task != null && !disposing) {
            publishQueue.addTask(task);
        }
    }

    /** Stops the queue and the worker; queued session work is dropped. */
    public void dispose() {
        disposing = true;
        publishQueue.stop();
        executor.shutdown();
    }

    public MediaStream getLocalStream() {
        return localStream;
    }

    public boolean isDisposing() {
        return disposing;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Enums.BJYVideoCodec getVideoCodec() {
        return videoCodec;
    }

    public VideoEncConfig getVideoEncConfig() {
        return videoEncConfig;
    }

    public boolean isSimulcastEnabled() {
        return simulcastEnabled;
    }

    public boolean isLogReportEnabled() {
        return logReportEnabled;
    }
}
