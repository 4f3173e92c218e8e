/*
 * The first test signs in, confirms NUMBER through the SMS step, and posts an invite over HTTP. It
 * then drives the search page, acceptance and the session page until the PC has joined the
 * backend's room and the page shows connected. Two more tests cover lifecycles on shared objects:
 * a send-files event arriving with no contact is dropped without blocking the next, and the SMS
 * step's receiver is registered only while its page shows. RemoteConnectConfig.INSTANCE and
 * ServiceTimeouts.INSTANCE outlive a test, so each test ends its collectors before finishing.
 */
package com.taldevo.webphone.app.remote_connect.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import backend.BackendStandIn;
import com.google.gson.JsonParser;
import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.AppIds;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig;
import com.taldevo.webphone.app.features.remote_connect.contact.ContactInfo;
import com.taldevo.webphone.app.features.remote_connect.session.controllers.sendfiles.SendFilesRequestController;
import com.taldevo.webphone.app.features.remote_connect.session.controllers.sendfiles.SendFilesView;
import com.taldevo.webphone.app.features.remote_connect.session.handler.RemoteConnectHandler;
import com.taldevo.webphone.app.l.remote_connect.session.handler.SessionManageViewImpl;
import com.taldevo.webphone.app.pairing.remote_connect.sms_auth.ConfirmSmsViewImpl;
import com.taldevo.webphone.app.pairing.remote_connect.sms_auth.SmsAuthController;
import com.taldevo.webphone.app.pairing.remote_connect.steps.StepFactory;
import com.taldevo.webphone.app.pairing.remote_connect.view.ViewContainer2;
import com.taldevo.webphone.app.remote_connect.RecordingScreen;
import com.taldevo.webphone.app.remote_connect.RemoteConnectActivity;
import com.taldevo.webphone.app.remote_connect.RemoteConnectScreen;
import com.taldevo.webphone.app.remote_connect.session.search.SearchSessionViewImpl;
import com.taldevo.webphone.auth.AuthStateManager2;
import com.taldevo.webphone.services.policy.ServiceTimeouts;
import com.taldevo.webphone.services.policy.SharedFile;
import com.taldevo.webphone.setup.http.AuthSms;
import com.taldevo.webphone.setup.http.PhoneRepository;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import pc.PcStandIn;

/**
 * The SMS step confirms this phone's number; a PC invites it; the search page finds the invite, accepting it opens
 * the session page, which joins the session's room, where the PC meets it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConnectSessionFlowTest {
    /**
     * The number the SMS step confirms and the invite targets; the search page is expected to show
     * it as the contact's name.
     */
    private static final String NUMBER = "+15550006789";


    /**
     * Records page moves of every presenter built here. confirmNumber expects nextPages to be 0
     * before the right code and 1 after, so it must run before anything else moves a page.
     */
    private final RecordingScreen navigator = new RecordingScreen();

    @Test
    public void acceptedInviteJoinsTheSessionRoom() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestBackend.signIn(context);
        confirmNumber(context);
        // The invite needs the signed-in account's access token, read after sign-in. The returned
        // session id later yields the room the PC joins.
        String sessionId = invite(AuthStateManager2.getInstance(context).getAuthState().getAccessToken());

        RemoteConnectFactory factory = new RemoteConnectFactory(context, navigator, RemoteConnectConfig.INSTANCE);
        FrameLayout container = new FrameLayout(context);
        SearchSessionViewImpl search = new SearchSessionViewImpl(LayoutInflater.from(context));
        // Attaching the search view with the session presenter wires its buttons; the idle lets
        // any posted setup finish before the click.
        new ViewContainer2(container).attachView(search, factory.createSessionPresenter());
        shadowOf(Looper.getMainLooper()).idle();

        container.findViewById(AppIds.ViewIds.btnSearch).performClick();
        View session = container.findViewById(AppIds.ViewIds.lytSession);
        // The session layout shows only once the search has found the invite, so its visibility is
        // waited for rather than asserted right after the click.
        TestBackend.waitFor(() -> session.getVisibility() == View.VISIBLE);
        assertEquals(NUMBER, ((TextView) container.findViewById(AppIds.ViewIds.txtContactName)).getText().toString());

        container.findViewById(AppIds.ViewIds.btnSessionAccept).performClick();
        TestBackend.waitFor(() -> navigator.shownPages.contains(RemoteConnectScreen.Step.SESSION_MANAGE));

        // The handler's callback does nothing. Attaching the manage view with this handler is
        // expected to start a service with the CONNECT action.
        RemoteConnectHandler handler = factory.createHandler(() -> Unit.INSTANCE);
        new ViewContainer2(container).attachView(new SessionManageViewImpl(LayoutInflater.from(context)), handler);
        TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent connect = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.taldevo.webphone.remote_connect.action.CONNECT", connect.getAction());

        // The PC takes the room the backend named when the phone accepted; the page shows the session up.
        try (PcStandIn pc = TestBackend.pc()) {
            pc.signIn();
            // The room id comes from retrieveSessionStatus for the invite's session id, which is
            // the room the backend named on acceptance.
            pc.join(TestBackend.post("/remote/retrieveSessionStatus", "application/json",
                    "{\"sessionId\":\"" + sessionId + "\"}").get("roomId").getAsString(), 10_000);
            TextView state = container.findViewById(R.id.txtSessionState);
            // The session counts as up once the state text equals the connected string;
            // contentEquals compares the CharSequence without converting it.
            TestBackend.sessionUp(connect, pc, () -> context.getString(R.string.connected).contentEquals(state.getText()));
        }
    }

    /** A send-files request of the PC that comes while no contact is known shows nothing and does not hold back the next one. */
    @Test
    public void aSendFilesRequestWithoutAContactLeavesTheNextOneShown() throws Exception {
        // Names the view is asked to show; only "Desk" is expected, because "PC" arrives while no
        // contact is set.
        List<String> shown = new ArrayList<>();
        SendFilesRequestController requests = new SendFilesRequestController(RemoteConnectConfig.INSTANCE, ServiceTimeouts.INSTANCE);
        requests.attachView(new SendFilesView() {
            @Override
            public void showSendFilesRequest(ContactInfo contactInfo, String name, List<SharedFile> files, double megaBytes) {
                shown.add(name);
            }

            @Override
            public void dismiss() {
            }
        });
        requests.start();
        // A thread-safe list, since the subscriber's adds and waitFor's reads need not run on one
        // thread.
        List<String> delivered = new CopyOnWriteArrayList<>();
        // A second subscriber on the same bus shows when each event has gone through, so the test
        // can wait for delivery before checking what the controller showed.
        Job seen = ServiceTimeouts.INSTANCE.getEventBus().subscribe(Dispatchers.getMain(), event -> {
            delivered.add(event.getId());
            return Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();

        // Clearing the session leaves no current contact when r1 arrives.
        RemoteConnectConfig.INSTANCE.clearSession();
        ServiceTimeouts.INSTANCE.getEventBus().produce(new ServiceTimeouts.Event.SendFiles("r1", "PC", List.of()));
        TestBackend.waitFor(() -> delivered.contains("r1"));
        shadowOf(Looper.getMainLooper()).idle();
        // The contact is set only now, so r2 shows only if r1 left nothing pending in the
        // controller.
        RemoteConnectConfig.INSTANCE.setCurrentContact(new ContactInfo(NUMBER, null));
        ServiceTimeouts.INSTANCE.getEventBus().produce(new ServiceTimeouts.Event.SendFiles("r2", "Desk", List.of()));
        TestBackend.waitFor(() -> delivered.contains("r2"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("Desk"), shown);
        // Cancelling the subscriber and stopping the controller end both collectors on the shared
        // bus.
        seen.cancel(null);
        requests.stop();
        // The collectors end on the main looper; a collector left on the shared bus would hold back the next test's events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A page's presenter stops when another page replaces it and when the screen goes: the SMS step stops waiting for the code. */
    @Test
    public void aPagesPresenterStopsWhenReplacedAndWhenTheScreenGoes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestBackend.signIn(context);
        BackendStandIn backend = TestBackend.standIn();
        // With a temporary number stored, the SMS step can ask the backend for a code as soon as
        // its page shows.
        new PhoneRepository(context).setTempPhoneNumber("+15550006790");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        ActivityController<RemoteConnectActivity> screen = Robolectric.buildActivity(RemoteConnectActivity.class).setup();
        // Receivers for SMS_RECEIVED that already exist before the page shows; each check below is
        // relative to this count.
        int others = app.getReceiversForIntent(sms).size();

        screen.get().showPage(RemoteConnectScreen.Step.SMS_CONFIRM);
        // A code held by the backend for this number shows the step has started, at which point
        // exactly one more receiver is registered.
        TestBackend.waitFor(() -> backend.smsCode("+15550006790") != null);
        assertEquals(others + 1, app.getReceiversForIntent(sms).size());
        // Replacing the page stops its presenter, which is expected to unregister the receiver
        // once the main looper runs.
        screen.get().showPage(RemoteConnectScreen.Step.DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(others, app.getReceiversForIntent(sms).size());

        screen.get().showPage(RemoteConnectScreen.Step.SMS_CONFIRM);
        TestBackend.waitFor(() -> app.getReceiversForIntent(sms).size() == others + 1);
        // Destroying the screen while the SMS page still shows also removes the receiver, with no
        // looper run before the check.
        screen.pause().stop().destroy();
        assertEquals(others, app.getReceiversForIntent(sms).size());
        // The screen's session controllers end their collectors on the main looper (see above).
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SMS confirm step: a wrong code keeps the step, the code sent confirms the number. */
    private void confirmNumber(Context context) throws Exception {
        BackendStandIn backend = TestBackend.standIn();
        PhoneRepository phones = new PhoneRepository(context);
        RemoteConnectConfig config = RemoteConnectConfig.INSTANCE;
        StepFactory steps = new StepFactory(context, navigator, config, phones);
        // A phone with no number confirmed yet shows the number and code pages.
        steps.getSteps();
        assertFalse(config.isStepCompleted(RemoteConnectScreen.Step.PHONE_INPUT));
        assertFalse(config.isStepCompleted(RemoteConnectScreen.Step.SMS_CONFIRM));
        phones.setTempPhoneNumber(NUMBER);
        SmsAuthController controller = steps.createSmsConfirmPresenter();
        FrameLayout page = new FrameLayout(context);
        new ViewContainer2(page).attachView(new ConfirmSmsViewImpl(LayoutInflater.from(context)), controller);

        TestBackend.waitFor(() -> backend.smsCode(NUMBER) != null);
        String code = backend.smsCode(NUMBER);
        TextView error = page.findViewById(R.id.txtError);

        // Sends a code other than the one sent: "111111" if the sent code is "000000", otherwise
        // "000000". It must show the wrong-code error and leave the step, the stored number and
        // the navigator unchanged.
        controller.success(new AuthSms(code.equals("000000") ? "111111" : "000000"));
        TestBackend.waitFor(() -> context.getString(R.string.sms_code_wrong).contentEquals(error.getText()));
        assertFalse(config.isStepCompleted(RemoteConnectScreen.Step.SMS_CONFIRM));
        assertNotEquals(NUMBER, phones.getPhoneNumber());
        assertEquals(0, navigator.nextPages);

        // The right code completes the step, stores NUMBER as the phone number and moves exactly
        // one page.
        controller.success(new AuthSms(code));
        TestBackend.waitFor(() -> navigator.nextPages == 1);
        assertEquals(NUMBER, phones.getPhoneNumber());
        assertTrue(config.isStepCompleted(RemoteConnectScreen.Step.SMS_CONFIRM));
    }

    /** Invites the phone of NUMBER; returns the session's id. */
    private static String invite(String accessToken) throws Exception {
        // The invite is posted straight to the backend endpoint with the bearer token, outside the
        // app's own code.
        Request request = new Request.Builder().url(TestBackend.standIn().url() + "/remote/sendRemoteConnectInvite")
                .header("Authorization", "Bearer " + accessToken)
                .post(RequestBody.create("{\"phoneNumber\":\"" + NUMBER + "\"}", MediaType.get("application/json"))).build();
        // Try-with-resources closes the response. A non-200 answer fails before the body is parsed
        // for sessionId.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("sessionId").getAsString();
        }
    }

}
