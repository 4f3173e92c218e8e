package com.taldevo.webphone.setup.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.taldevo.phone.ApiCallback;
import com.taldevo.phone.ApiException;
import com.taldevo.phone.model.SendSmsVerificationPhoneResponse;
import com.taldevo.webphone.TestBackend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsVerificationTest {
    private static final String NUMBER = "+15550001234";

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.standIn();
    }

    private static <T> ApiCallback<T> callback(CompletableFuture<T> future) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T result, int statusCode, Map<String, List<String>> responseHeaders) {
                future.complete(result);
            }

            @Override
            public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                future.completeExceptionally(e);
            }

            @Override
            public void onUploadProgress(long current, long total, boolean done) {
            }

            @Override
            public void onDownloadProgress(long current, long total, boolean done) {
            }
        };
    }

    @Test
    public void verifiesTheNumberWithTheCodeSentAndRefusesAWrongOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestBackend.signIn(context);
        PhoneRequestClient client = new PhoneRequestClient(context);

        TestBackend.<SendSmsVerificationPhoneResponse>await(f -> client.sendSmsVerification(NUMBER, callback(f)));
        String code = TestBackend.standIn().smsCode(NUMBER);
        assertNotNull(code);

        String wrong = code.equals("000000") ? "111111" : "000000";
        ApiException refused = (ApiException) TestBackend.<Void>failure(f -> client.verifySmsCode(NUMBER, wrong, callback(f)));
        assertEquals(400, refused.getCode());

        TestBackend.<Void>await(f -> client.verifySmsCode(NUMBER, code, callback(f)));
    }
}
