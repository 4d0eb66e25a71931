package com.baijiayun.bjyrtcsdk;

import com.baijiayun.bjyrtcengine.Task.TaskEvents;

/**
 * How an asynchronous publish or unpublish reports its end: the task events of the engine's queue.
 */
public interface AsyncTaskEvents extends TaskEvents {
}
