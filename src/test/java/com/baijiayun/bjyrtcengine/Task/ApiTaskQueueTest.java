/*
 * Checks ApiTaskQueue with scripted tasks whose processTask logs 'start name' and then, from a
 * separate thread, logs 'end name' before reporting success or failure. The shared log proves the
 * order: a task starts only after the previous one has reported, a failure does not stop the next
 * task, and a task that never reports holds the queue for about ten seconds. A marker task reports
 * synchronously and opens a latch, so a test can wait for everything queued before it. Further
 * tests show that stop discards pending tasks and that start right after stop runs tasks on one
 * worker.
 */
package com.baijiayun.bjyrtcengine.Task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTaskQueueTest {

    private final ApiTaskQueue queue = new ApiTaskQueue();
    /**
     * Synchronized because tasks append from their own threads while the test thread reads the
     * list.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    /** Logs its start, then reports from another thread after delayMs (never, if negative). */
    private ApiTask task(final String name, final long delayMs, final boolean fails) {
        return new ApiTask() {
            @Override
            public String getTaskName() {
                return name;
            }

            @Override
            public void processTask(final TaskEvents events) {
                log.add("start " + name);
                // A negative delay never calls onFinished or onError, so the queue must give up on
                // the task by itself.
                if (delayMs < 0) {
                    return;
                }
                // Reporting from another thread shows the queue waits for the callback, not for
                // processTask to return.
                new Thread(() -> {
                    try {
                        Thread.sleep(delayMs);
                    } catch (InterruptedException ignored) {
                    }
                    log.add("end " + name);
                    if (fails) {
                        events.onError();
                    } else {
                        events.onFinished();
                    }
                }).start();
            }
        };
    }

    private ApiTask marker(final CountDownLatch latch) {
        return new ApiTask() {
            @Override
            public String getTaskName() {
                return "marker";
            }

            @Override
            public void processTask(TaskEvents events) {
                // Reports synchronously inside processTask, so the latch opening means every
                // earlier task has already reported.
                log.add("marker");
                latch.countDown();
                events.onFinished();
            }
        };
    }

    @After
    public void tearDown() {
        // Stops the worker after each test so no thread carries into the next one.
        queue.stop();
    }

    @Test
    public void runsTasksInOrderOneAtATime() throws Exception {
        queue.start();
        CountDownLatch done = new CountDownLatch(1);
        queue.addTask(task("join", 200, false));
        queue.addTask(task("publish", 50, true));
        queue.addTask(marker(done));
        // Found though added as 'publish': the name lookup ignores case, and the task is still
        // pending or running at this point.
        assertTrue(queue.containsTask("PUBLISH"));

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // join's 200 ms delay is longer than publish's 50 ms, yet 'end join' comes before 'start
        // publish', so tasks never overlap. publish's failure still lets the marker run.
        assertEquals(java.util.Arrays.asList("start join", "end join", "start publish", "end publish", "marker"), log);
        // A task that has reported is no longer found.
        assertFalse(queue.containsTask("publish"));
    }

    @Test
    public void aTaskThatNeverReportsHoldsTheQueueForTenSeconds() throws Exception {
        queue.start();
        CountDownLatch done = new CountDownLatch(1);
        long started = System.nanoTime();
        queue.addTask(task("silent", -1, false));
        queue.addTask(marker(done));

        assertTrue(done.await(15, TimeUnit.SECONDS));
        long waitedMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - started);
        // 9900 rather than 10000 leaves slack for timer granularity; the marker runs only once the
        // silent task has timed out.
        assertTrue("waited " + waitedMs, waitedMs >= 9900);
    }

    @Test
    public void stopDropsPendingTasksAndEndsTheWorker() throws Exception {
        queue.start();
        CountDownLatch first = new CountDownLatch(1);
        queue.addTask(marker(first));
        assertTrue(first.await(5, TimeUnit.SECONDS));

        queue.addTask(task("slow", 300, false));
        queue.addTask(task("dropped", 0, false));
        // At 100 ms, 'slow' (300 ms) is running and 'dropped' is waiting behind it.
        Thread.sleep(100);
        queue.stop();
        // 600 ms outlasts slow's end, so a 'dropped' task still queued would have started by now.
        Thread.sleep(600);
        assertFalse(log.contains("start dropped"));

        // a new start runs tasks again
        CountDownLatch again = new CountDownLatch(1);
        queue.start();
        queue.addTask(marker(again));
        assertTrue(again.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void startRightAfterStopRunsTasksOnOneWorkerOnly() throws Exception {
        queue.start();
        CountDownLatch idle = new CountDownLatch(1);
        queue.addTask(marker(idle));
        assertTrue(idle.await(5, TimeUnit.SECONDS));
        // Gives the worker time to return to waiting for a task after the marker.
        Thread.sleep(100);

        // the old worker waits for a task when it is stopped and started again at once
        queue.stop();
        queue.start();
        CountDownLatch done = new CountDownLatch(1);
        queue.addTask(task("first", 300, false));
        queue.addTask(task("second", 0, false));
        queue.addTask(marker(done));

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // With two workers, 'start second' could appear before 'end first'; this exact sequence
        // shows that a single worker ran them.
        assertEquals(java.util.Arrays.asList("marker", "start first", "end first", "start second", "end second", "marker"), log);
    }
}
