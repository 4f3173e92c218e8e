package com.taldevo.webphone.webrtc;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldevo.webphone.TestBackend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceCodePairingTest {
    private static final String FORM = "application/x-www-form-urlencoded";

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.standIn();
    }

    @Test
    public void typedCodeLetsTheOtherDeviceIntoTheAccount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String accountId = TestBackend.signIn(context).getIdToken();
        // The other device asks for a code to show.
        JsonObject code = TestBackend.post("/auth/device", FORM, "client_id=pc&scope=openid");

        DeviceCodeHandler handler = new DeviceCodeHandler(context, CodeHandlerType.TEXT);
        String sid = TestBackend.<String>await(future ->
                handler.start(code.get("user_code").getAsString(), listener(future)));
        handler.dispose();

        // Its next poll is answered with tokens of this phone's account.
        JsonObject tokens = TestBackend.post("/auth/token", FORM, "client_id=pc&grant_type="
                + "urn:ietf:params:oauth:grant-type:device_code&device_code=" + code.get("device_code").getAsString());
        String jwt = tokens.get("access_token").getAsString();
        JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(jwt.split("\\.")[1]),
                StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(accountId, claims.get("sub").getAsString());
        assertEquals(sid, claims.get("sid").getAsString());
    }

    /** Completes with the value start reports through onCodeError (the granted session id). */
    static CodeHandler.Listener listener(CompletableFuture<String> future) {
        return new CodeHandler.Listener() {
            @Override
            public void onScanStarted() {
            }

            @Override
            public void onScanFinished() {
            }

            @Override
            public void onCodeAccepted() {
            }

            @Override
            public void onCodeRejected(String code) {
                future.completeExceptionally(new AssertionError("rejected: " + code));
            }

            @Override
            public void onCodeError(String errorMessage) {
                future.complete(errorMessage);
            }

            @Override
            public void onCodeWarning(String warningMessage) {
            }
        };
    }
}
