/*
 * Checks that Logger, initialised at Debug with an AndroidLogger, writes to the Android log only
 * the entries at or above that level and hides text passed through toRedactedString.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Log;

import org.robolectric.RobolectricTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void logsFromItsLevelUpToAndroidLogWithPrivateTextRedacted() {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);

        Logger.verbose("LoggerTest", "below the level");
        Logger.debug("LoggerTest", "paired " + Logger.toRedactedString("jane@example.com"));
        Logger.error("LoggerTest", "failed");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LoggerTest");
        // The verbose entry falls below Debug and is dropped, leaving the debug and error entries
        // in that order.
        assertEquals(2, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertFalse(logs.get(0).msg.contains("jane@example.com"));
        assertEquals(Log.ERROR, logs.get(1).type);
    }
}
