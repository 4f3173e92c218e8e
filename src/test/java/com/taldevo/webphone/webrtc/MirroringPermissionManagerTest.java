/*
 * Runs the consent flow twice per test against one manager, so that the second request shows what
 * the first one left behind. setUp empties the shared MemoryCacheChain so that a grant cached in
 * one test can't answer a request in the other. request() idles the main looper so the manager's
 * posted work, including the activity launch, runs before the test goes on. answerConsent must
 * follow a request that launched the activity.
 */
package com.taldevo.webphone.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.taldevo.display.mirrorprovider.MirrorProviderActivity;
import com.taldevo.webphone.permissions.request.PermissionRequestFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.MemoryCacheChain;

/**
 * Screen-capture consent, as mirroring asks for it: the request opens MirrorProviderActivity with
 * the listener binder, the activity passes the user's answer back, a grant is cached for the next
 * request and a refusal is reported as rejected.
 */
@RunWith(RobolectricTestRunner.class)
public class MirroringPermissionManagerTest {
    private final List<String> events = new ArrayList<>();
    private final List<Object[]> results = new ArrayList<>();
    private Application app;
    private MirroringPermissionManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MemoryCacheChain.getInstance().clear();
        // The manager posts its work to the main looper, which the helpers idle by hand.
        manager = new MirroringPermissionManager(app, new PermissionRequestFactory(app).create(105),
                MemoryCacheChain.getInstance(), Looper.getMainLooper());
        // The three callbacks append their names to events, so the order in which they fire can be
        // asserted.
        manager.setPermissionCallbacks(() -> events.add("required"), () -> events.add("maybeRequired"),
                () -> events.add("rejected"));
    }

    private void request() {
        // Each answer is stored as code, data and granted; the error argument is not kept.
        manager.requestPermission((code, data, granted, error) -> results.add(new Object[]{code, data, granted}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the consent activity that the last request launched and answers it with resultCode. */
    private void answerConsent(int resultCode, Intent resultData) {
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(MirrorProviderActivity.class.getName(), launched.getComponent().getClassName());
        Bundle extras = launched.getBundleExtra("bundle");
        // The capture intent is the one the activity starts for a result, and receiveResult needs
        // that same intent to route the answer back.
        Intent captureIntent = extras.getParcelable(MirrorProviderActivity.CAPTURE_INTENT_EXTRA);
        // setup() takes the activity through its lifecycle with the launch intent, so it reads the
        // bundle and the listener binder as it would on a device.
        Activity activity = Robolectric.buildActivity(MirrorProviderActivity.class, launched).setup().get();
        shadowOf(activity).receiveResult(captureIntent, resultCode, resultData);
        // Idling delivers the user's answer from the activity to the manager's callback.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the system consent screen that the activity started.
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void grantIsReportedAndCachedForTheNextRequest() {
        Intent projection = new Intent("projection-token");

        request();
        answerConsent(Activity.RESULT_OK, projection);

        assertEquals(1, results.size());
        assertEquals(true, results.get(0)[2]);
        // The first grant passes back the very intent that the consent screen returned.
        assertSame(projection, results.get(0)[1]);

        request();

        // The second request is answered from the cache, without asking the user again.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(2, results.size());
        assertEquals(true, results.get(1)[2]);
        // Only the action is checked here, so the cached intent need not be the same object.
        assertEquals("projection-token", ((Intent) results.get(1)[1]).getAction());
        // The cached answer raised no second "required" event.
        assertEquals(List.of("required"), events);
    }

    @Test
    public void refusalIsReportedAsRejectedAndAsksAgainNextTime() {
        request();
        answerConsent(Activity.RESULT_CANCELED, null);

        assertEquals(1, results.size());
        assertEquals(false, results.get(0)[2]);
        // A refusal adds "rejected" after "required" and still reports granted as false.
        assertEquals(List.of("required", "rejected"), events);

        request();
        // A refusal is not cached, so the next request launches the consent activity again.
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }
}
