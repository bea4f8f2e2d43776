/*
 * Checks what Logger writes to logcat, read back through Robolectric's ShadowLog under the tag of
 * the class passed in. Each call gives a header line followed by the message in square brackets,
 * and an exception adds its stack trace. An empty message or a null exception is logged at warning
 * level with a fixed text.
 */
package com.renletro.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    /**
     * Logger tags its lines with the caller class's full name, so this picks out only this class's
     * lines.
     */
    private static List<ShadowLog.LogItem> logs() {
        return ShadowLog.getLogsForTag(LoggerTest.class.getName());
    }

    @Test
    public void logInfoWritesHeaderAndMessageToLogcat() {
        Logger.logInfo(LoggerTest.class, "card found");

        List<ShadowLog.LogItem> items = logs();
        // Header first at INFO level, then the bracketed message.
        assertEquals(2, items.size());
        assertEquals(Log.INFO, items.get(0).type);
        assertTrue(items.get(0).msg.contains("[ info ]"));
        assertEquals("[ card found ]", items.get(1).msg);
    }

    @Test
    public void emptyMessageAndNullExceptionBecomeWarnings() {
        Logger.logError(LoggerTest.class, "");
        Logger.logException(LoggerTest.class, null);

        List<ShadowLog.LogItem> items = logs();
        // Two calls with two lines each; all four lines are WARN, and the second line of each pair
        // holds the warning text.
        assertEquals(4, items.size());
        for (ShadowLog.LogItem item : items) {
            assertEquals(Log.WARN, item.type);
        }
        assertEquals("[ warning: log is empty. ]", items.get(1).msg);
        assertEquals("[ warning: exception is empty. ]", items.get(3).msg);
    }

    @Test
    public void exceptionLogsItsMessageThenItsStack() {
        Logger.logException(LoggerTest.class, new IllegalStateException("no card"));

        List<ShadowLog.LogItem> items = logs();
        // Header, message, then the stack trace, whose text names this test method as a frame.
        assertEquals(3, items.size());
        assertEquals(Log.ERROR, items.get(0).type);
        assertEquals("[ no card ]", items.get(1).msg);
        assertTrue(items.get(2).msg.contains("LoggerTest.exceptionLogsItsMessageThenItsStack"));
    }
}
