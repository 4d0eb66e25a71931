/*
 * Runs API tasks one at a time on a single background thread. Callers enqueue ApiTask objects with
 * addTask, and the worker takes them from a blocking deque in FIFO order, calls processTask and
 * waits for that task's onFinished or onError callback before taking the next. start() drops
 * anything already queued and blocks until the worker has entered its loop. stop() drops pending
 * tasks, clears the worker's ready flag and enqueues a TaskStop, which wakes a worker blocked in
 * take() so it can leave its loop.
 */
package com.baijiayun.bjyrtcengine.Task;

import com.baijiayun.ThreadUtils;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;

public class ApiTaskQueue {
    private static final String TAG = "bjyrtc-" + ApiTaskQueue.class.getSimpleName();
    private BlockingDeque<ApiTask> mTaskQueue;
    private TaskThread mThread;
    private static final int TASK_EXECUTE_TIMEOUT_MS = 10 * 1000;

    public ApiTaskQueue() {
        mTaskQueue = new LinkedBlockingDeque<>();
    }

    public synchronized void addTask(ApiTask task){
        if (mTaskQueue != null){
            mTaskQueue.add(task);
        }
    }

    /**
     * Names match ignoring case, so "taskjoin" finds a queued "TaskJoin". Only waiting tasks are
     * seen, because take() has already removed the task being run.
     */
    public boolean containsTask(String taskName){
        if (mTaskQueue.isEmpty())
            return false;

        for (ApiTask task : mTaskQueue){
            if (task.getTaskName().compareToIgnoreCase(taskName) == 0)
                return true;
        }

        return false;
    }

    /**
     * Clearing first means tasks added before start() are dropped. A second call while a worker
     * exists only clears the queue. waitForReady() keeps start() from returning before run() has
     * set mReady.
     */
    public synchronized void start(){
        mTaskQueue.clear();
        if (mThread == null){
            mThread = new TaskThread();
            mThread.start();
            mThread.waitForReady();
        }

        LogUtil.i(TAG, "ApiTask thread start...");
    }

    public synchronized void stop(){
        mTaskQueue.clear();
        if (mThread != null){
            mThread.exit();
        }
        mTaskQueue.add(new TaskStop());
        // The old worker keeps this queue and its TaskStop; the next start() builds a fresh thread
        // on a fresh queue, so the two never share tasks.
        mTaskQueue = new LinkedBlockingDeque<>();
        mThread = null;
        LogUtil.i(TAG, "ApiTask thread stopped...");
    }

    public class TaskThread extends Thread{

        private volatile boolean mReady;

        public TaskThread() {
            super("bjyApiTaskThread");
        }

        private void process(){
            // exit() clears mReady, but the flag is only checked between tasks, so it takes effect
            // once take() returns.
            while (!isInterrupted() && mReady){

                try {
                    final ApiTask task = mTaskQueue.take();
                    if(task == null) continue;

                    if (task.getTaskName().compareToIgnoreCase("TaskStop") == 0){
                        LogUtil.i(TAG, "Stop ApiTask Queue");
                        break;
                    }

                    // Each task gets its own latch, and either callback counts it down. The wait
                    // below then holds the worker on this task until a callback fires or
                    // TASK_EXECUTE_TIMEOUT_MS (10 000 ms) passes.
                    final CountDownLatch latch = new CountDownLatch(1);
                    LogUtil.i(TAG, "Got a new task [" + task.getTaskName() + "], start process");
                    task.processTask(new TaskEvents() {
                        @Override
                        public void onError() {
                            LogUtil.e(TAG, "Error when execute task [" + task.getTaskName() + "]");
                            latch.countDown();
                        }

                        @Override
                        public void onFinished() {
                            LogUtil.i(TAG, "Task [" + task.getTaskName() + "] finished. TaskQueue size:" + mTaskQueue.size());
                            latch.countDown();
                        }
                    });

                    ThreadUtils.awaitUninterruptibly(latch, TASK_EXECUTE_TIMEOUT_MS);
                    LogUtil.i(TAG, "Task [" + task.getTaskName() + "] execute done, process next one");

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            LogUtil.i(TAG, "ApiTask thread finished");
        }

        public final void exit() {
            mReady = false;
        }

        public boolean isReady(){
            return mReady;
        }

        @Override
        public void run() {
            mReady = true;
            process();
        }

        /**
         * Polls every 20 ms on the caller's thread until run() sets mReady.
         */
        public final void waitForReady(){
            while(!mReady){
                try {
                    sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogUtil.v(TAG, "wait for " + ApiTaskQueue.class.getSimpleName());
            }
        }
    }
}
