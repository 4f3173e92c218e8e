/*
 * Walks OnboardingActivity's pages by clicking its step buttons and answering its permission
 * requests as the system dialog would. It checks both the title each page shows and the result
 * OnboardingFlow records for each step. Each test nulls OnboardingFlow's factory instance before
 * building the activity. Clicks, answers and title() each run the main looper, since page changes
 * are posted. The tests cover a full run to the finish page, the link-phone chooser, the
 * notification-access settings round trip and a cancelled contacts request.
 */
package com.taldevo.webphone.app.l.boarding.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.companion.CompanionDeviceManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.app.boarding.MainActivity;
import com.taldevo.webphone.app.l.boarding.onboarding.pinconnect.PinConnectActivity;
import com.taldevo.webphone.modules.onboarding.state.OnboardingFlow;
import com.taldevo.webphone.onboarding.OnboardingProgress;
import com.taldevo.webphone.onboarding.OnboardingStep;
import com.taldevo.webphone.onboarding.PermissionResult;
import com.taldevo.webphone.start.StartApp;
import com.taldevo.webphone.webrtc.WebRTCPairingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {
    /**
     * Set by each test before any helper below runs; every helper reads it.
     */
    private OnboardingActivity activity;

    /**
     * Idles the main looper first, so the title is that of the page the last click or answer moved
     * to.
     */
    private String title() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.stepTitle)).getText().toString();
    }

    /**
     * Idles after the click so a posted page change is complete before the next assertion or
     * click.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the permission request the page's button made, as the system dialog would. */
    private void answerRequest(int result) {
        // Gives every permission in the last request the same result, so a page asking for several
        // sees all granted or all denied. The request code is passed back as the activity made it,
        // so the activity can match the answer to its request.
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[requested.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, requested, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachStepShowsAndActsUntilDoneReturnsHome() {
        Context app = RuntimeEnvironment.getApplication();
        // With the flow's instance nulled, the first title expected is the pairing page's.
        OnboardingFlow.factory.setInstance(null);
        // Camera is granted before the activity starts. The scan click below is then expected to
        // start WebRTCPairingActivity for result directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class).setup();
        activity = controller.get();

        // Pairing: scan opens the QR screen, use code the PIN screen; then skipped.
        assertEquals(app.getString(R.string.connect_to_pc_title), title());
        click(R.id.stepPrimaryButton);
        assertEquals(WebRTCPairingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        click(R.id.stepSecondaryButton);
        assertEquals(PinConnectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Skipping leaves the pairing page, and CONNECT_STEP is checked below as Skipped.
        click(R.id.stepSkipButton);

        // Contacts asked and denied, files skipped, messages granted.
        assertEquals(app.getString(R.string.onboarding_contacts_title), title());
        click(R.id.stepPrimaryButton);
        // The denial is recorded as Declined for CONTACTS_STEP, and the storage page follows.
        answerRequest(PackageManager.PERMISSION_DENIED);
        assertEquals(app.getString(R.string.onboarding_storage_title), title());
        click(R.id.stepSkipButton);
        assertEquals(app.getString(R.string.onboarding_sms_title), title());
        // These are granted on the application as well as answered granted below, so both the
        // permissions held and the request's answer agree for SMS_STEP.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_MMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE);
        click(R.id.stepPrimaryButton);
        answerRequest(PackageManager.PERMISSION_GRANTED);

        // Link phone skipped; the battery page asks the system for the exemption, which the user refuses.
        assertEquals(app.getString(R.string.onboarding_link_phone_title), title());
        click(R.id.stepSkipButton);
        assertEquals(app.getString(R.string.battery_optimizations_title), title());
        // The primary button asks the system for the battery exemption. No exemption is granted,
        // so after pause and resume the sub-step is expected as Declined and the notification page
        // shows.
        click(R.id.stepPrimaryButton);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).getNextStartedActivity().getAction());
        controller.pause().resume();

        // Notification access skipped, missed calls granted.
        assertEquals(app.getString(R.string.access_notifications_title), title());
        click(R.id.stepSkipButton);
        assertEquals(app.getString(R.string.onboarding_missed_calls_title), title());
        // Results are gathered by step, so a step missing from the flow's state reads as null and
        // fails its assertion.
        Map<OnboardingStep, PermissionResult> answers = new EnumMap<>(OnboardingStep.class);
        for (OnboardingProgress progress : OnboardingFlow.factory.getInstance().getBoardingState()) {
            answers.put(progress.getStep(), progress.getResult());
        }
        assertEquals(PermissionResult.Skipped, answers.get(OnboardingStep.CONNECT_STEP));
        assertEquals(PermissionResult.Declined, answers.get(OnboardingStep.CONTACTS_STEP));
        assertEquals(PermissionResult.Skipped, answers.get(OnboardingStep.STORAGE_STEP));
        assertEquals(PermissionResult.Accepted, answers.get(OnboardingStep.SMS_STEP));
        assertEquals(PermissionResult.Declined, answers.get(OnboardingStep.BATTERY_OPTIMIZATION_SUB_STEP));
        assertEquals(PermissionResult.Skipped, answers.get(OnboardingStep.NOTIFICATIONS_STEP));
        click(R.id.stepPrimaryButton);
        answerRequest(PackageManager.PERMISSION_GRANTED);

        assertEquals(app.getString(R.string.onboarding_finish_title), title());
        // Done on the finish page is expected to start the boarding MainActivity, finish this
        // activity and set the preference AppPreferences.isPermissionsOnboarding reads.
        click(R.id.stepPrimaryButton);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(AppPreferences.isPermissionsOnboarding(app));
    }

    @Test
    public void linkPhoneStartsTheChooserTheSystemOffersAndGoesOnOncePicked() {
        Context app = RuntimeEnvironment.getApplication();
        OnboardingFlow.factory.setInstance(null);
        activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        // Four skips pass the pairing, contacts, storage and SMS pages, in the order the first
        // test shows.
        click(R.id.stepSkipButton);
        click(R.id.stepSkipButton);
        click(R.id.stepSkipButton);
        click(R.id.stepSkipButton);
        assertEquals(app.getString(R.string.onboarding_link_phone_title), title());

        click(R.id.stepPrimaryButton);
        // An immutable PendingIntent on a made-up action only supplies an IntentSender for the
        // association callback to hand on. The activity is expected to start it for result with
        // REQUEST_COMPANION.
        PendingIntent chooser = PendingIntent.getActivity(app, 0, new Intent("chooser"), PendingIntent.FLAG_IMMUTABLE);
        shadowOf(activity.getSystemService(CompanionDeviceManager.class)).getLastAssociationCallback()
                .onAssociationPending(chooser.getIntentSender());
        assertEquals(OnboardingActivity.REQUEST_COMPANION, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // The association is added before the result is delivered. With it present and RESULT_OK,
        // LINK_PHONE_STEP is expected as Accepted and the battery page next.
        shadowOf(app.getSystemService(CompanionDeviceManager.class)).addAssociation("02:00:00:0d:e5:01");
        shadowOf(activity).callOnActivityResult(OnboardingActivity.REQUEST_COMPANION, Activity.RESULT_OK, null);

        assertEquals(app.getString(R.string.battery_optimizations_title), title());
        for (OnboardingProgress progress : OnboardingFlow.factory.getInstance().getBoardingState()) {
            if (progress.getStep() == OnboardingStep.LINK_PHONE_STEP) {
                assertEquals(PermissionResult.Accepted, progress.getResult());
            }
        }
    }

    @Test
    public void theNotificationPageOpensTheSettingsAndGoesOnOnceAccessIsOn() {
        Context app = RuntimeEnvironment.getApplication();
        OnboardingFlow.factory.setInstance(null);
        ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class).setup();
        activity = controller.get();
        // Five skips reach the battery page. Its primary button plus a pause and resume pass it
        // without an exemption, leaving the notification page.
        for (int i = 0; i < 5; i++) {
            click(R.id.stepSkipButton);
        }
        click(R.id.stepPrimaryButton);
        controller.pause().resume();
        assertEquals(app.getString(R.string.access_notifications_title), title());

        click(R.id.stepPrimaryButton);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Returning without access keeps the notification page. Only after StartApp turns access
        // on does the next resume move on, with NOTIFICATIONS_STEP Accepted.
        controller.pause().resume();
        assertEquals(app.getString(R.string.access_notifications_title), title());
        StartApp.turnOnNotificationAccess(RuntimeEnvironment.getApplication());
        controller.pause().resume();

        assertEquals(app.getString(R.string.onboarding_missed_calls_title), title());
        for (OnboardingProgress progress : OnboardingFlow.factory.getInstance().getBoardingState()) {
            if (progress.getStep() == OnboardingStep.NOTIFICATIONS_STEP) {
                assertEquals(PermissionResult.Accepted, progress.getResult());
            }
        }
    }

    @Test
    public void aCancelledContactsRequestIsNotCountedAsGranted() {
        Context app = RuntimeEnvironment.getApplication();
        OnboardingFlow.factory.setInstance(null);
        activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        // One skip passes the pairing page to reach contacts.
        click(R.id.stepSkipButton);
        assertEquals(app.getString(R.string.onboarding_contacts_title), title());

        click(R.id.stepPrimaryButton);
        // A cancelled request comes back with empty arrays.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        // The empty arrays carry no grant, so whatever CONTACTS_STEP records must not be Accepted.
        shadowOf(Looper.getMainLooper()).idle();

        for (OnboardingProgress progress : OnboardingFlow.factory.getInstance().getBoardingState()) {
            if (progress.getStep() == OnboardingStep.CONTACTS_STEP) {
                assertNotEquals(PermissionResult.Accepted, progress.getResult());
            }
        }
    }
}
