/*
 * Checks LogLevelConverter in three directions: from an integer to a BRTC log level, from a BRTC
 * level to a LogUtil level, and back from LogUtil to BRTC.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import com.baijiayun.utils.LogUtil;

import org.junit.Test;

import brtc.BRTCDefine.BRTCLogLevel;

public class LogLevelConverterTest {

    /** TrtcEngine reads "native_log" levels as numbers; out-of-range numbers are clamped. */
    @Test
    public void numbersAndLogUtilLevelsMapToBrtcLevels() {
        assertEquals(BRTCLogLevel.BRTCLogLevelWarn, LogLevelConverter.toLogLevel(3));
        // Clamping goes to the two ends: a value below range gives Verbose, and a value above
        // range gives None.
        assertEquals(BRTCLogLevel.BRTCLogLevelVerbose, LogLevelConverter.toLogLevel(-5));
        assertEquals(BRTCLogLevel.BRTCLogLevelNone, LogLevelConverter.toLogLevel(99));
        assertEquals(LogUtil.LogUtilLevel.LOG_LEVEL_ERROR, LogLevelConverter.toLogUtilLevel(BRTCLogLevel.BRTCLogLevelError));
        assertEquals(BRTCLogLevel.BRTCLogLevelDebug, LogLevelConverter.fromLogUtilLevel(LogUtil.LogUtilLevel.LOG_LEVEL_DEBUG));
    }
}
