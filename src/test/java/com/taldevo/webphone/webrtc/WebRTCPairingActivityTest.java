package com.taldevo.webphone.webrtc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldevo.webphone.TestBackend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebRTCPairingActivityTest {
    private static final String FORM = "application/x-www-form-urlencoded";

    @Test
    public void scannedCodeLetsThePcIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String accountId = TestBackend.signIn(context).getIdToken();
        // The PC shows its code as a QR code.
        JsonObject code = TestBackend.post("/auth/device", FORM, "client_id=pc&scope=openid");
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Activity activity = Robolectric.buildActivity(WebRTCPairingActivity.class).setup().get();

        // Read as the camera would, through the screen's injection broadcast.
        context.sendBroadcast(new Intent("com.taldevo.webphone.webrtc.INJECT_QR_CODE")
                .putExtra("qr", code.get("user_code").getAsString()));
        long deadline = System.currentTimeMillis() + 20_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String sid = shadowOf(activity).getResultIntent().getStringExtra("EXTRA_PAIRED_SID");
        // The PC's next poll is answered with tokens of the granted session.
        String jwt = TestBackend.post("/auth/token", FORM, "client_id=pc&grant_type=urn:ietf:params:oauth:grant-type:device_code"
                + "&device_code=" + code.get("device_code").getAsString()).get("access_token").getAsString();
        JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(jwt.split("\\.")[1]),
                StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(accountId, claims.get("sub").getAsString());
        assertEquals(sid, claims.get("sid").getAsString());
    }
}
