package com.taldevo.webphone.boarding.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStandIn;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.boarding.StageStore;
import com.taldevo.webphone.start.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoardingActivityTest {

    @Test
    public void theEmailPageRefusesAnEmptyAddressAndSendsTheLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStandIn standIn = TestBackend.standIn();
        TestBackend.signIn(app);
        TestBackend.registerDevice(app);
        // The stages before the scan, passed by the user.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        StageStore stages = new StageStore(app);
        // With these four stages marked done, boarding opens at the scan page.
        for (StageStore.Stage stage : new StageStore.Stage[]{StageStore.Stage.WELCOME,
                StageStore.Stage.PERMISSIONS_BASIC_REASON, StageStore.Stage.PERMISSIONS_BASIC,
                StageStore.Stage.PERMISSIONS_NOTIFICATIONS}) {
            stages.markStageCompleted(stage);
        }
        BoardingActivity activity = Robolectric.buildActivity(BoardingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The scan page also offers the code entry.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnUseCode).getVisibility());
        activity.findViewById(R.id.btnUseCode).performClick();
        // The code entry is started for a result, so it is read from the for-result queue.
        assertEquals(PinConnectActivity2.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // This tap and the continue below lead to the email page.
        activity.findViewById(R.id.whereToFindTxv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.boarding_continue_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Continuing with the field still empty must show the invalid-address error.
        activity.findViewById(R.id.boarding_continue_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.invalid_email_address),
                ((TextView) activity.findViewById(R.id.txtError)).getText().toString());
        // The refused address must not reach the backend.
        assertEquals(0, standIn.sentEmails().size());

        ((EditText) activity.findViewById(R.id.email_input)).setText("me@example.com");
        activity.findViewById(R.id.boarding_continue_btn).performClick();
        // Sending is asynchronous, so the case polls until exactly one email has been recorded.
        TestBackend.waitFor(() -> standIn.sentEmails().size() == 1);
        assertEquals("me@example.com", standIn.sentEmails().get(0).get("recipient").getAsString());
    }

    @Test
    public void theNotificationStageOpensTheNotificationPageUntilTheListenerRuns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.signIn(app);
        StartApp.grantAsTheUser(app);
        // Access is on, but the system has stopped the listener (as an autostart rule does).
        ActivityManager system = app.getSystemService(ActivityManager.class);
        // A copy of the running services, taken before they are cleared, is used later to restore
        // them.
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>(system.getRunningServices(Integer.MAX_VALUE));
        // An empty running list makes the listener look stopped even though access is granted.
        shadowOf(system).setServices(Collections.emptyList());
        ActivityController<BoardingActivity> controller = Robolectric.buildActivity(BoardingActivity.class).setup();
        BoardingActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // Get started registers the device, then the basic permissions' Allow.
        activity.getWindow().getDecorView().findViewWithTag("binding_1").performClick();
        // Registration completes asynchronously, so the case waits for the explanation text of the
        // next page.
        TestBackend.waitFor(() -> activity.findViewById(R.id.explanationText) != null);
        activity.getWindow().getDecorView().findViewWithTag("binding_1").performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every requested permission
        // is reported as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotificationPermissionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Access alone does not pass the stage while the listener is not running.
        assertFalse(new StageStore(app).isStageCompleted(StageStore.Stage.PERMISSIONS_NOTIFICATIONS));

        // The listener runs again: back in boarding, the stage is passed.
        shadowOf(system).setServices(running);
        // Pausing and resuming makes the activity check the running services again.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new StageStore(app).isStageCompleted(StageStore.Stage.PERMISSIONS_NOTIFICATIONS));
    }
}
