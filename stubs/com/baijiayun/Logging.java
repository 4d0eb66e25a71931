// Stand-in for the WebRTC fork's Logging (com.baijiayun), which no registry serves: reports go to Android's log when their
// severity is at or above the one set with enableLogToDebugOutput.
package com.baijiayun;

import android.util.Log;

public class Logging {
    private static volatile Severity minSeverity = Severity.LS_INFO;

    public enum Severity {
        LS_VERBOSE,
        LS_INFO,
        LS_WARNING,
        LS_ERROR
    }

    public static void enableLogToDebugOutput(Severity severity) {
        minSeverity = severity;
    }

    public static void report(Severity severity, String tag, String message) {
        if (severity.ordinal() >= minSeverity.ordinal()) {
            Log.println(severity == Severity.LS_VERBOSE ? Log.VERBOSE : Log.DEBUG + severity.ordinal(), tag, message);
        }
    }
}
