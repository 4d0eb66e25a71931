// Stand-in for the WebRTC fork's log helper (com.baijiayun.utils.LogUtil), which no registry
// serves: the members the project calls. Each line goes to Android's log (unless output to logcat
// is turned off), to the log observer, and to brtc.log in the log directory once one is set.
package com.baijiayun.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class LogUtil {
    private static volatile boolean outputToLogcat = true;
    private static volatile LogObserver logObserver;
    private static volatile File logDir;

    /** Levels in rising order; their ordinals match BRTCDefine.BRTCLogLevel's. */
    public enum LogUtilLevel {
        LOG_LEVEL_VERBOSE,
        LOG_LEVEL_DEBUG,
        LOG_LEVEL_INFO,
        LOG_LEVEL_WARN,
        LOG_LEVEL_ERROR,
        LOG_LEVEL_FATAL,
        LOG_LEVEL_NONE
    }

    /** The level with that ordinal; an unknown number gives LOG_LEVEL_NONE. */
    public static LogUtilLevel intToLogUtilLevel(int level) {
        LogUtilLevel[] levels = LogUtilLevel.values();
        return level >= 0 && level < levels.length ? levels[level] : LogUtilLevel.LOG_LEVEL_NONE;
    }

    /** Makes the app's files directory the log directory unless one was set. */
    public static void init(Context context) {
        if (logDir == null && context != null) {
            logDir = context.getFilesDir();
        }
    }

    public static void setOutputTologcat(boolean enabled) {
        outputToLogcat = enabled;
    }

    public static void setLogDirPath(String path) {
        logDir = path == null ? null : new File(path);
    }

    public static void setLogObserver(LogObserver observer) {
        logObserver = observer;
    }

    public static void v(String tag, String msg) {
        log(LogUtilLevel.LOG_LEVEL_VERBOSE, Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(LogUtilLevel.LOG_LEVEL_DEBUG, Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(LogUtilLevel.LOG_LEVEL_INFO, Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(LogUtilLevel.LOG_LEVEL_WARN, Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(LogUtilLevel.LOG_LEVEL_ERROR, Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(LogUtilLevel.LOG_LEVEL_ERROR, Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    private static void log(LogUtilLevel level, int priority, String tag, String msg) {
        if (outputToLogcat) {
            Log.println(priority, tag, msg);
        }
        LogObserver observer = logObserver;
        if (observer != null) {
            observer.onLog(tag + ": " + msg, level);
        }
        File dir = logDir;
        if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
            synchronized (LogUtil.class) {
                try (Writer writer = new FileWriter(new File(dir, "brtc.log"), true)) {
                    writer.write(level + " " + tag + ": " + msg + "\n");
                } catch (IOException e) {
                    Log.w("LogUtil", "Failed to write log file: " + e);
                }
            }
        }
    }
}
