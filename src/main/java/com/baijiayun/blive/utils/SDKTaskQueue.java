package com.baijiayun.blive.utils;

import android.os.Handler;
import android.os.Looper;

import com.baijiayun.blive.context.BLiveError;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps run one after another, each reporting on the main thread. After each step the listener
 * says whether the queue pauses (to retry the step later, or to give up); retry() runs the paused
 * step again. When the last step is done the listener hears that the queue finished.
 */
public class SDKTaskQueue {

    public enum TaskQueueState {
        Initial,
        Running,
        Paused,
        Stopped
    }

    public interface BTaskQueueListener {
        void onTaskQueueShouldStart(SDKTaskQueue taskQueue);

        boolean areYouNeedPauseTheTaskQueue(SDKTaskQueue taskQueue, TaskItem<?> currentTaskItem);

        void onTaskQueueFinished(SDKTaskQueue taskQueue);
    }

    /** One step: execute() does its work and ends with finish(result) or fail(error). */
    public abstract static class TaskItem<T> {
        private SDKTaskQueue queue;
        private BLiveError error;

        protected abstract void execute();

        public void finish(T result) {
            this.error = null;
            queue.done(this);
        }

        public void fail(BLiveError error) {
            this.error = error;
            queue.done(this);
        }

        public BLiveError getError() {
            return error;
        }
    }

    private final BTaskQueueListener listener;
    private final List<TaskItem<?>> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int current;
    private volatile TaskQueueState state = TaskQueueState.Initial;

    public SDKTaskQueue(BTaskQueueListener listener) {
        this.listener = listener;
    }

    public void addTask(TaskItem<?> item) {
        item.queue = this;
        items.add(item);
    }

    public TaskQueueState getState() {
        return state;
    }

    public void start() {
        state = TaskQueueState.Running;
        listener.onTaskQueueShouldStart(this);
        runCurrent();
    }

    /** Runs the paused step again. */
    public void retry() {
        if (state == TaskQueueState.Paused) {
            state = TaskQueueState.Running;
            runCurrent();
        }
    }

    public void stop() {
        state = TaskQueueState.Stopped;
    }

    private void runCurrent() {
        if (state != TaskQueueState.Running) {
            return;
        }
        if (current == items.size()) {
            listener.onTaskQueueFinished(this);
            return;
        }
        items.get(current).execute();
    }

    private void done(TaskItem<?> item) {
        handler.post(() -> {
            if (state != TaskQueueState.Running || items.get(current) != item) {
                return;
            }
            if (listener.areYouNeedPauseTheTaskQueue(this, item)) {
                if (state == TaskQueueState.Running) {
                    state = TaskQueueState.Paused;
                }
                return;
            }
            current++;
            runCurrent();
        });
    }
}
