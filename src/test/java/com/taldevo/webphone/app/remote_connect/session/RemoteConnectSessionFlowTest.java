package com.taldevo.webphone.app.remote_connect.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taldevo.phone.model.SendSmsVerificationPhoneResponse;
import com.taldevo.webphone.AppIds;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig;
import com.taldevo.webphone.app.features.remote_connect.session.handler.RemoteConnectHandler;
import com.taldevo.webphone.app.l.remote_connect.session.handler.SessionManageViewImpl;
import com.taldevo.webphone.app.pairing.remote_connect.view.ViewContainer2;
import com.taldevo.webphone.app.remote_connect.RecordingScreen;
import com.taldevo.webphone.app.remote_connect.RemoteConnectScreen;
import com.taldevo.webphone.app.remote_connect.session.search.SearchSessionViewImpl;
import com.taldevo.webphone.auth.AuthStateManager2;
import com.taldevo.webphone.setup.http.PhoneRequestClient;


import kotlin.Unit;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A PC invites this phone's verified number; the search page finds the invite, accepting it opens
 * the session page, which joins the session's room.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConnectSessionFlowTest {
    private static final String NUMBER = "+15550006789";


    private final RecordingScreen navigator = new RecordingScreen();

    @Test
    public void acceptedInviteJoinsTheSessionRoom() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestBackend.signIn(context);
        PhoneRequestClient client = new PhoneRequestClient(context);
        TestBackend.<SendSmsVerificationPhoneResponse>await(f -> client.sendSmsVerification(NUMBER, TestBackend.phone(f)));
        String code = TestBackend.standIn().smsCode(NUMBER);
        TestBackend.<Void>await(f -> client.verifySmsCode(NUMBER, code, TestBackend.phone(f)));
        invite(AuthStateManager2.getInstance(context).getAuthState().getAccessToken());

        RemoteConnectFactory factory = new RemoteConnectFactory(context, navigator, RemoteConnectConfig.INSTANCE);
        FrameLayout container = new FrameLayout(context);
        SearchSessionViewImpl search = new SearchSessionViewImpl(LayoutInflater.from(context));
        new ViewContainer2(container).attachView(search, factory.createSessionPresenter());
        shadowOf(Looper.getMainLooper()).idle();

        container.findViewById(AppIds.ViewIds.btnSearch).performClick();
        View session = container.findViewById(AppIds.ViewIds.lytSession);
        TestBackend.waitFor(() -> session.getVisibility() == View.VISIBLE);
        assertEquals(NUMBER, ((TextView) container.findViewById(AppIds.ViewIds.txtContactName)).getText().toString());

        container.findViewById(AppIds.ViewIds.btnSessionAccept).performClick();
        TestBackend.waitFor(() -> navigator.shownPages.contains(RemoteConnectScreen.Step.SESSION_MANAGE));

        RemoteConnectHandler handler = factory.createHandler(() -> Unit.INSTANCE);
        new ViewContainer2(container).attachView(new SessionManageViewImpl(LayoutInflater.from(context)), handler);
        TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent connect = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.taldevo.webphone.remote_connect.action.CONNECT", connect.getAction());
        assertNotNull(connect.getStringExtra("roomId"));
    }

    private static void invite(String accessToken) throws Exception {
        Request request = new Request.Builder().url(TestBackend.standIn().url() + "/remote/sendRemoteConnectInvite")
                .header("Authorization", "Bearer " + accessToken)
                .post(RequestBody.create("{\"phoneNumber\":\"" + NUMBER + "\"}", MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }

}
