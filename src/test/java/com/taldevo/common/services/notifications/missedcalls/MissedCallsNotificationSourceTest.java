/*
 * Checks that a missed call in the call log is shown as a notification keyed by its number,
 * together with a summary notification, and that cancelling it removes it and keeps it hidden. The
 * TestCallLog fake holds the entries and calls back its registered listener each time a call is
 * added. The source reports posts and removals through a listener that records their keys in two
 * lists. A second source built over the same call log then confirms that the dismissal outlasts
 * the first instance, while a call from a new number is still shown.
 */
package com.taldevo.common.services.notifications.missedcalls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.robolectric.RuntimeEnvironment;

import com.taldevo.common.services.notifications.NotificationProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.core.strings.SharedResources;
import app.log.AndroidLogger;
import app.log.Logger;
import core.base.phone.calls.log.CallLog;
import core.base.phone.calls.log.CallLogProvider;

@RunWith(RobolectricTestRunner.class)
public class MissedCallsNotificationSourceTest {

    /** The call log as a list the test appends to. */
    private static class TestCallLog implements CallLogProvider {
        /**
         * The backing list; getCallLogEntries hands out a fresh copy, so a caller can neither
         * change it nor see it grow while iterating.
         */
        final List<CallLog.CallLogEntry> entries = new ArrayList<>();
        /**
         * Holds only the most recently registered listener; addMissedCall dereferences it, so
         * register must have been called before the first added call.
         */
        Listener listener;

        @Override
        public void register(Listener listener) {
            this.listener = listener;
        }

        @Override
        public List<CallLog.CallLogEntry> getCallLogEntries() {
            return new ArrayList<>(entries);
        }

        void addMissedCall(long id, String number, long date) {
            CallLog.CallLogEntry entry = new CallLog.CallLogEntry();
            entry.id = id;
            entry.phoneNumber = number;
            entry.date = date;
            entries.add(entry);
            // The listener is notified only after the entry is in the list, so a listener that
            // reads the log at that moment already sees the new call.
            listener.onCallLogChanged();
        }
    }

    @Test
    public void missedCallIsPostedAndStaysHiddenOnceDismissed() {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        Context context = RuntimeEnvironment.getApplication();
        SharedResources res = SharedResources.getInstance();
        // Gives every string id from 5 through 11 placeholder text; ids 8 and 11 are then
        // overwritten with format patterns, one taking a count and one taking a text and a count.
        for (int id = 5; id <= 11; id++) {
            res.setString(id, "text " + id);
        }
        res.setString(8, "%d missed calls");
        res.setString(11, "%s (%d)");
        // A 4 by 4 bitmap is registered as drawable id 1.
        res.setDrawable(1, new BitmapDrawable(context.getResources(),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));

        TestCallLog callLog = new TestCallLog();
        MissedCallsNotificationSource source = new MissedCallsNotificationSource(new MissedCallUtils(), callLog,
                new MissedCallsNotifier(context), new NotificationActionRule(context));
        List<String> posted = new ArrayList<>();
        List<String> removed = new ArrayList<>();
        source.setListener(new NotificationSourceListener() {
            @Override
            public void onNotificationPosted(NotificationProperty notification) {
                posted.add(notification.getKey());
            }

            @Override
            public void onNotificationRemoved(NotificationProperty notification) {
                removed.add(notification.getKey());
            }
        });

        callLog.addMissedCall(1, "+15550001", 1000L);
        // The per-call key is "missed_call_" followed by the phone number, and the summary is
        // posted alongside it.
        assertTrue(posted.contains("missed_call_+15550001"));
        assertTrue(posted.contains(MissedCallsNotifier.SUMMARY_KEY));

        // Cancelling uses the same per-number key that was posted.
        source.cancelNotification("missed_call_+15550001");
        assertTrue(removed.contains("missed_call_+15550001"));
        assertTrue(source.getNotifications().isEmpty());

        // The dismissal is kept: a listener started again does not show the call either, while a
        // new call from another number is shown.
        MissedCallsNotificationSource restarted = new MissedCallsNotificationSource(new MissedCallUtils(), callLog,
                new MissedCallsNotifier(context), new NotificationActionRule(context));
        // Call 1 is still in the log, yet the new source shows nothing for it.
        assertTrue(restarted.getNotifications().isEmpty());
        callLog.addMissedCall(2, "+15550002", 2000L);
        // A call from a number that was never dismissed does appear.
        assertFalse(restarted.getNotifications().isEmpty());
    }
}
