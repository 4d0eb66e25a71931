package com.baijiayun.bjyrtcengine.Task;

/**
 * How an {@link ApiTask} tells the queue that it is done; either call releases the worker.
 */
public interface TaskEvents {
    void onError();

    void onFinished();
}
