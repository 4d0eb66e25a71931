package com.baijiayun.bjyrtcengine.Task;

/**
 * Queued by {@link ApiTaskQueue#stop()}: the worker ends when it takes a task of this name.
 */
public class TaskStop implements ApiTask {
    @Override
    public String getTaskName() {
        return "TaskStop";
    }

    @Override
    public void processTask(TaskEvents events) {
        events.onFinished();
    }
}
