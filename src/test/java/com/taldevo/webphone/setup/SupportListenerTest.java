package com.taldevo.webphone.setup;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonObject;
import com.taldevo.support.ApiCallback;
import com.taldevo.support.ApiException;
import com.taldevo.support.model.ListenerStartResponse;
import com.taldevo.support.model.PollResponse;
import com.taldevo.webphone.TestBackend;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupportListenerTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.standIn();
    }

    @Test
    public void pollReturnsTheInviteTheSupportSideIssued() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestBackend.signIn(context);
        SupportApi api = new SupportApi(context);

        // Started as DiscoverySupportClient starts it; the session cookie comes with the code.
        String[] started = TestBackend.<String[]>await(f -> api.startListener(new ApiCallback<ListenerStartResponse>() {
            @Override
            public void onSuccess(ListenerStartResponse result, int statusCode, Map<String, List<String>> headers) {
                String cookie = "";
                for (String setCookie : headers.get("set-cookie")) {
                    if (setCookie.startsWith("support_sess")) {
                        cookie = setCookie.replace("support_sess=", "");
                    }
                }
                f.complete(new String[] {result.getToken(), cookie});
            }

            @Override
            public void onFailure(ApiException e, int statusCode, Map<String, List<String>> headers) {
                f.completeExceptionally(e);
            }

            @Override
            public void onUploadProgress(long current, long total, boolean done) {
            }

            @Override
            public void onDownloadProgress(long current, long total, boolean done) {
            }
        }));
        String code = started[0];
        String cookie = started[1];

        assertEquals("pending", api.poll("support_sess", cookie, code).getData().getStatus().getValue());

        // The support side invites whoever waits under the code.
        JsonObject invite = TestBackend.post("/api/support/v1/initiator/invite", "application/json",
                "{\"userCode\":\"" + code + "\"}");

        PollResponse polled = api.poll("support_sess", cookie, code).getData();
        assertEquals("success", polled.getStatus().getValue());
        assertEquals(invite.get("sessionId").getAsString(), polled.getSession().getId());
    }
}
