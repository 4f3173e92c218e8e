/*
 * Posts notifications built with the platform builders, wraps them as StatusBarNotification and
 * NotificationProperty, and checks what NotificationUtils makes of them. The post helper fixes
 * everything except the text, when, showWhen and post time. The details helper passes the result
 * through buildNotificationData with a fixed ranking, the app's NotificationProcessors and the
 * parser registry. Other tests cover choosing between two actions at one index, the time fallback
 * when the time is hidden, and isSimilarNotification across reposts.
 */
package com.taldevo.common.services.notifications.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.RemoteInput;
import android.content.Context;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.taldevo.common.services.notifications.NotificationInfo;
import com.taldevo.common.services.notifications.NotificationProperty;
import com.taldevo.common.services.notifications.NotificationRanking;
import com.taldevo.common.services.notifications.NotificationTypes;
import com.taldevo.webphone.services.notifications.NotificationParserRegistry;
import com.taldevo.webphone.services.notifications.NotificationProcessors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.log.AndroidLogger;
import app.log.Logger;

/**
 * A posted notification, read through NotificationProperty, becomes the details that
 * NotificationsServiceImpl turns into the PC's Notification message.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    private static final String PKG = "com.example.chat";

    private Context context;

    @Before
    public void setUp() {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        context = RuntimeEnvironment.getApplication();
    }

    private NotificationInfo post(String text, boolean showWhen, long when, long postTime) {
        // The remote input is labelled Reply while the action's title is Reply to Alice, so the
        // label assertions show which of the two is kept.
        RemoteInput reply = new RemoteInput.Builder("reply").setLabel("Reply").build();
        Notification.Action action = new Notification.Action.Builder(null, "Reply to Alice", null)
                .addRemoteInput(reply)
                .build();
        Notification n = new Notification.Builder(context, "messages")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle("Alice")
                .setContentText(text)
                .setSubText("Work")
                .setGroup("chat-alice")
                .setWhen(when)
                .setShowWhen(showWhen)
                .addAction(action)
                .build();
        // The arguments are the package, the op package, id 7, the tag, uid 1000, initial pid 1,
        // the notification, the user, no override group key and the post time.
        StatusBarNotification sbn = new StatusBarNotification(PKG, PKG, 7, "tag", 1000, 1, n,
                Process.myUserHandle(), null, postTime);
        return new NotificationProperty(new TopBarIcon(context), sbn);
    }

    private NotificationTypes.NotificationDetails details(NotificationInfo info) {
        // The ranking and the flag arguments stay the same for every test, so only the
        // notification changes between cases.
        return NotificationUtils.buildNotificationData(info, new NotificationRanking(3, 4),
                NotificationProcessors.getInstance(context.getPackageName()),
                NotificationParserRegistry.getInstance(), context, null, null, true, 0, true,
                true, false);
    }

    @Test
    public void postedNotificationBecomesTheDetailsThePcReads() {
        NotificationTypes.NotificationDetails d = details(post("Lunch?", true, 5_000L, 9_000L));

        // the slots toProtoNotification reads: extra_title, extra_text, extra_sub_text, group_id,
        // package_name, tag, id, time, has_sound
        assertEquals("Alice", d.bigText);
        assertEquals("Lunch?", d.text);
        assertEquals("Work", d.subText);
        assertEquals("chat-alice", d.category);
        assertEquals(PKG, d.infoText);
        assertEquals("tag", d.vibrate);
        assertEquals(7, d.number);
        // showWhen is true, so the timestamp is the builder's when, 5000, and not the post time,
        // 9000.
        assertEquals(5_000L, d.timestamp);
        assertTrue(d.isOngoing);
        // the action keeps its remote input's shorter label and takes free-form replies
        assertEquals(1, d.actions.size());
        assertEquals("Reply", d.actions.get(0).label);
        assertTrue(d.actions.get(0).allowFreeform);
        assertFalse(d.actions.get(0).hasRemoteInput);
        assertEquals(0, d.actions.get(0).icon);
        // With all these fields filled, the details pass isDataValid.
        assertTrue(NotificationUtils.isDataValid(d));
    }

    @Test
    public void ofTwoActionsAtOneIndexTheLabelWithMoreInformationStays() {
        Notification n = new Notification.Builder(context, "messages")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle("Alice")
                .extend(new Notification.WearableExtender().addAction(
                        new Notification.Action.Builder(null, "Reply", null).build()))
                .addAction(new Notification.Action.Builder(null, "Reply all", null).build())
                .build();
        StatusBarNotification sbn = new StatusBarNotification(PKG, PKG, 7, "tag", 1000, 1, n,
                Process.myUserHandle(), null, 9_000L);

        NotificationTypes.NotificationDetails d = details(new NotificationProperty(new TopBarIcon(context), sbn));

        // The wearable extender's Reply and the plain Reply all action both land at index 0; one
        // action is expected, carrying the longer label, Reply all.
        assertEquals(1, d.actions.size());
        assertEquals("Reply all", d.actions.get(0).label);
    }

    @Test
    public void hiddenWhenFallsBackToThePostTime() {
        // With showWhen false, the timestamp is expected to be the post time, 9000, instead of
        // when, 5000.
        assertEquals(9_000L, details(post("Lunch?", false, 5_000L, 9_000L)).timestamp);
    }

    @Test
    public void repostedSameContentIsSimilarButNewTextIsNot() {
        NotificationInfo first = post("Lunch?", true, 5_000L, 9_000L);
        NotificationInfo again = post("Lunch?", true, 5_500L, 9_500L);
        // first and again differ only by 500 in both when and post time; changed has the same
        // times as again but new text.
        NotificationInfo changed = post("Dinner?", true, 5_500L, 9_500L);
        NotificationProcessors filters = NotificationProcessors.getInstance(context.getPackageName());
        NotificationParserRegistry lookup = NotificationParserRegistry.getInstance();

        // The same content reposted counts as similar; a change of text alone makes the pair
        // dissimilar.
        assertTrue(NotificationUtils.isSimilarNotification(first, again, filters, lookup, 1000, true));
        assertFalse(NotificationUtils.isSimilarNotification(first, changed, filters, lookup, 1000, true));
    }
}
