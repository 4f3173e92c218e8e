/*
 * Checks how each answer to FeedbackActivity's prompt is recorded in FeedbackStorage. Later leaves
 * it open, Decline closes it, and Rate closes it and launches a market details intent for the
 * app's package. Each round builds a fresh activity, clicks one button and drains the main looper,
 * so the single FeedbackStorage read after each round sees the result of that round.
 */
package com.taldevo.webphone.services.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.taldevo.webphone.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.log.AndroidLogger;
import app.log.Logger;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Takes a new FeedbackActivity through its whole lifecycle, picks the most recent AlertDialog
     * Robolectric recorded, clicks the given DialogInterface button and idles the main looper so
     * that work posted by the click handler runs before the caller asserts.
     */
    private static void answer(int button) {
        Robolectric.buildActivity(FeedbackActivity.class).setup();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptAnswersAreKept() {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        Application app = RuntimeEnvironment.getApplication();
        FeedbackStorage storage = new FeedbackStorage(app);

        // Later: the prompt may be offered again.
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(storage.isAnswered());

        // Decline ends it for good.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(storage.isAnswered());

        // Rate opens the app's store page and ends it too.
        AppPreferences.setShowRateUs(app, true);
        // Drops any activity start queued by earlier rounds, so the next started activity is the
        // one the Rate click launches.
        shadowOf(app).clearNextStartedActivities();
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(storage.isAnswered());
    }
}
