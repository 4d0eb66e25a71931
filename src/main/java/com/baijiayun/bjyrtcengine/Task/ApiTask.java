package com.baijiayun.bjyrtcengine.Task;

/**
 * One step of an {@link ApiTaskQueue}: it runs on the queue's worker and reports through the
 * events it is handed.
 */
public interface ApiTask {
    String getTaskName();

    void processTask(TaskEvents events);
}
