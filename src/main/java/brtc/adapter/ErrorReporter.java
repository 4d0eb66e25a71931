/*
 * Sends error reports as HTTP GET requests, one at a time, from a dedicated background thread.
 * init stores the base URL, starts ReportThread and blocks until its loop runs. addReport appends
 * a ReportTask to a shared deque, and the thread takes tasks from the front, waiting up to 20000
 * ms for each one to call back. A failed request sleeps for the retry delay and puts the task back
 * at the front, so it is retried before newer reports. dispose pushes a StopTask to the front,
 * which ends the loop when taken.
 */
package brtc.adapter;

import android.os.Build;

import com.baijiayun.ThreadUtils;
import com.baijiayun.utils.LogUtil;

import common.NetworkInfo;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * REPORT SYSTEM, send report url and invoke next task.
 */
public class ErrorReporter {
    /**
     * Single consumer of reportQueue; running becomes true only once run starts, and waitForReady
     * polls for that.
     */
    public class ReportThread extends Thread {
        private volatile boolean running;

        public boolean isRunning() {
            return running;
        }

        /**
         * Only clears the flag. A thread blocked in take keeps waiting until a task arrives, so
         * dispose also queues a StopTask to wake the loop and end it.
         */
        public final void quit() {
            this.running = false;
        }

        /**
         * Polls every 20 ms until run has set running; an interrupt is logged, the interrupt flag
         * is restored and polling goes on.
         */
        public final void waitForReady() {
            while(!this.running) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    LogUtil.e(logTag, "ReportThread waitForReady catch InterruptedException: " + e.getMessage());
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                LogUtil.i(logTag, "wait for " + ErrorReporter.class.getSimpleName());
            }
        }

        @Override
        public void run() {
            super.run();
            this.running = true;
            while (!this.isInterrupted() && this.running) {
                try {
                    final Task task = reportQueue.take();
                    if (task == null) {
                        continue;
                    }

                    // Stop is detected by the task's name, ignoring case, not by its type, and
                    // before execute is called.
                    if (task.getTaskName().compareToIgnoreCase("StopTask") == 0) {
                        LogUtil.i(logTag, "Receive stop task, quit thread loop");
                        break;
                    }
                    // Either callback releases it, and the wait below is bounded, so a task that
                    // never calls back holds up the loop for at most awaitTimeoutMs.
                    final CountDownLatch latch = new CountDownLatch(1);

                    task.execute(new TaskCallback() {
                        @Override
                        public void onError() {
                            latch.countDown();
                        }

                        @Override
                        public void onFinished() {
                            latch.countDown();
                        }
                    });

                    ThreadUtils.awaitUninterruptibly(latch,awaitTimeoutMs);
                } catch (InterruptedException e) {
                    LogUtil.e(logTag, "ReportThread catch InterruptedException: " + e.getMessage());
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
            LogUtil.i(logTag, "BRTCReport thread finished");
        }

    }
    private static final String logTag = "BRTCSDKErrReport";
    private static final int awaitTimeoutMs = 20000;
    /**
     * A deque, so StopTask and retried tasks can go to the front while new reports join the back.
     */
    private BlockingDeque<Task> reportQueue;
    private ReportThread reportThread;
    private String reportUrl;
    /**
     * Length of the pause before a failed report is requeued; the sleep happens on the report
     * thread, so the whole queue waits through it.
     */
    private static int retryDelayMs = 8000;

    /**
     * A task must call at least one of these, or the loop waits out the full timeout.
     */
    public interface TaskCallback {
        void onError();
        void onFinished();
    }

    public interface Task {
        boolean execute(TaskCallback taskCallback);
        String getTaskName();
    }

    public class StopTask implements Task {
        @Override
        public boolean execute(TaskCallback taskCallback) {
            return false;
        }

        @Override
        public String getTaskName() {
            return "StopTask";
        }
    }

    /**
     * Builds its full URL once, at construction, from the info and the reporter's base URL as it
     * is at that moment.
     */
    public class ReportTask implements Task {
        private String reportUrl;
        private int errorCode;

        public ReportTask(ErrorReportInfo info) {
            if (info != null) {
                buildReportUrl(info);
            }
        }

        /**
         * Runs on the report thread inside execute and blocks it for the delay, then puts this
         * same task back at the front of the queue.
         */
        private void retryAfterDelay() {
            LogUtil.w(logTag,
                    "Failed to send error report, try after " + getRetryDelayMs() + " ms");

            try {
                Thread.sleep(getRetryDelayMs());
            } catch (InterruptedException e) {
                LogUtil.e(logTag, "addToQueueAfterFailed catch InterruptedException: " + e.getMessage());
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }

            reportQueue.addFirst(this);
        }

        /**
         * A null errorMessage becomes an empty err_msg inside the JSON ext value. rtc_type and
         * err_code are appended as plain numbers, and errorCode is also copied into the task.
         */
        private void buildReportUrl(ErrorReportInfo info) {
            JSONObject ext = new JSONObject();
            try {
                ext.put("err_msg", info.errorMessage == null ? "" : info.errorMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            errorCode = info.errorCode;
            // Each value is URL-encoded, so an "&", "#" or space in it stays in its parameter.
            reportUrl = ErrorReporter.this.reportUrl +
                    "?appid=" + encode(info.appId) +
                    "&rid=" + encode(info.roomId) +
                    "&uid=" + encode(info.userId) +
                    "&rtc_type=" + info.rtcType +
                    "&sig=" + encode(info.sign) +
                    "&sdk_ver=2.0.14" +
                    "&os=Android" +
                    "&os_ver=" + encode(Build.VERSION.RELEASE) +
                    "&err_code=" + info.errorCode +
                    "&network_type=" + encode(NetworkInfo.getNetworkType()) +
                    "&carrier_name=" + encode(NetworkInfo.getCarrierName()) +
                    "&device=" + encode(Build.MANUFACTURER + Build.MODEL) +
                    "&ext=" + encode(ext.toString());

            // The signature is masked in the log output
            LogUtil.i(logTag, reportUrl.replace("&sig=" + encode(info.sign) + "&", "&sig=***&"));
        }

        /**
         * A missing URL (the task was built without info) or an empty one fails at once with
         * onError. onFinished fires even after a failure, once the retry delay has passed and the
         * task has been requeued.
         */
        @Override
        public boolean execute(TaskCallback taskCallback) {
            boolean processed = true;
            if (reportUrl == null || reportUrl.isEmpty()) {
                taskCallback.onError();
                return false;
            }

            // A new client is built for each attempt, retries included.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(reportUrl).get().build();
            Call call = client.newCall(request);

            try {
                // A response outside the success range counts as a failure, just like an
                // exception.
                if (!call.execute().isSuccessful()) {
                    retryAfterDelay();
                }
            } catch (Exception e) {
                retryAfterDelay();
                e.printStackTrace();
            } finally {
                taskCallback.onFinished();
            }

            return processed;
        }

        @Override
        public String getTaskName() {
            return "ReportTask";
        }
    }

    /**
     * The queue exists from construction, so addReport works before init; tasks then wait until
     * the thread runs.
     */
    public ErrorReporter() {
        reportQueue = new LinkedBlockingDeque<>();
    }

    /** A query value in UTF-8 form encoding; null is sent as "null". */
    private static String encode(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static private int getRetryDelayMs() {
        return retryDelayMs;
    }

    public void addReport(ErrorReportInfo info) {
        if (reportQueue != null) {
            reportQueue.addLast(new ReportTask(info));
        }
    }

    /**
     * StopTask goes ahead of every pending report, so reports still queued are left there unsent
     * when the loop ends.
     */
    public void dispose() {
        Task task = new StopTask();
        reportQueue.addFirst(task);
        if (reportThread != null) {
            reportThread.quit();
            reportThread = null;
        }

        LogUtil.i(logTag, "BRTCReport dispose");
    }

    /**
     * Starts a thread only when none exists, for instance on the first call or after dispose. A
     * repeat call just replaces the base URL for tasks built afterwards.
     */
    public void init(String reportUrl) {
        this.reportUrl = reportUrl;
        if (reportThread == null) {
            reportThread = new ReportThread();
            reportThread.start();
            reportThread.waitForReady();
        }

        LogUtil.i(logTag, "BRTCReport init");
    }
}
