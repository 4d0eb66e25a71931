/*
 * Converts between BRTCLogLevel, LogUtilLevel and integer levels by enum ordinal, and decides
 * whether a Logging.Severity passes a configured level.
 */
package app.util;

import com.baijiayun.Logging;
import com.baijiayun.utils.LogUtil;

import brtc.BRTCDefine;

/**
 * <p>
 *     Helper class for converting log severity to BRTCLogLevel.
 * </p>
 */
public final class LogLevelConverter {

    /**
     * Throws so that the class cannot be instantiated, even through reflection.
     */
    private LogLevelConverter() {
        throw new IllegalStateException("LogConverter class");
    }

    public static boolean isLoggable(BRTCDefine.BRTCLogLevel logLevel, Logging.Severity severity) {
        // A severity passes when the configured level's ordinal is at or below that severity's
        // threshold. LS_ERROR uses the Fatal threshold, LS_VERBOSE passes only at the Verbose
        // level, and any other severity never passes.
        switch (severity) {
            case LS_INFO:
                return logLevel.ordinal() <= BRTCDefine.BRTCLogLevel.BRTCLogLevelInfo.ordinal();
            case LS_WARNING:
                return logLevel.ordinal() <= BRTCDefine.BRTCLogLevel.BRTCLogLevelWarn.ordinal();
            case LS_ERROR:
                return logLevel.ordinal() <= BRTCDefine.BRTCLogLevel.BRTCLogLevelFatal.ordinal();
            case LS_VERBOSE:
                return logLevel == BRTCDefine.BRTCLogLevel.BRTCLogLevelVerbose;
            default:
                return false;
        }
    }

    public static BRTCDefine.BRTCLogLevel toLogLevel(int logLevel) {
        // Clamps into the enum's range, e.g. -2 gives the first level and 99 gives the last.
        int intLevel = Math.max(0, logLevel);
        intLevel = Math.min(intLevel, BRTCDefine.BRTCLogLevel.values().length - 1);
        return BRTCDefine.BRTCLogLevel.values()[intLevel];
    }

    public static BRTCDefine.BRTCLogLevel fromLogUtilLevel(LogUtil.LogUtilLevel logUtilLevel) {
        BRTCDefine.BRTCLogLevel[] logLevels = BRTCDefine.BRTCLogLevel.values();

        for (BRTCDefine.BRTCLogLevel item : logLevels) {
            // Matching is by ordinal, so both enums must list their levels in the same order; if
            // no ordinal matches, BRTCLogLevelNone is returned.
            if (item.ordinal() == logUtilLevel.ordinal()) {
                return item;
            }
        }

        return BRTCDefine.BRTCLogLevel.BRTCLogLevelNone;
    }

    public static LogUtil.LogUtilLevel toLogUtilLevel(BRTCDefine.BRTCLogLevel logLevel) {
        return LogUtil.intToLogUtilLevel(logLevel.ordinal());
    }
}
