/*
 * Checks that daily usage for a package adds up each foreground session, from a resume to the
 * following pause, and reports the last pause as its last use. The test grants itself usage-stats
 * access through app ops, then feeds two sessions into the shadow UsageStatsManager within the
 * last ten minutes, which falls inside a day.
 */
package com.taldevo.diagnostics.apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;

import com.taldevo.diagnostics.apps.model.UsageInterval;
import com.taldevo.diagnostics.apps.model.UsageRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppListProviderTest {

    @Test
    public void dailyUsageAddsUpForegroundSessionsFromUsageEvents() {
        Context context = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Allows the usage-stats app op for this process's uid and package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        UsageStatsManager usageStats = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        shadowOf(usageStats).addEvent("com.example.mail", now - 600_000, UsageEvents.Event.ACTIVITY_RESUMED);
        shadowOf(usageStats).addEvent("com.example.mail", now - 540_000, UsageEvents.Event.ACTIVITY_PAUSED);
        shadowOf(usageStats).addEvent("com.example.mail", now - 300_000, UsageEvents.Event.ACTIVITY_RESUMED);
        shadowOf(usageStats).addEvent("com.example.mail", now - 270_000, UsageEvents.Event.ACTIVITY_PAUSED);

        Map<String, UsageRecord> usage = AppListProvider.INSTANCE.getUsageByPackage(context, UsageInterval.DAY);

        UsageRecord mail = usage.get("com.example.mail");
        // The first session lasts 600_000 − 540_000 = 60_000 ms and the second 300_000 − 270_000 =
        // 30_000 ms, for 90_000 ms in total.
        assertEquals(90_000, mail.getTotalTimeInForeground());
        // The last use is the final pause, 270 s before now.
        assertEquals(now - 270_000, mail.getLastUsage());
    }
}
