package com.taldevo.webphone.setup.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.taldevo.phone.ApiException;
import com.taldevo.phone.model.SendSmsVerificationPhoneResponse;
import com.taldevo.webphone.TestBackend;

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

    @Test
    public void verifiesTheNumberWithTheCodeSentAndRefusesAWrongOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestBackend.signIn(context);
        PhoneRequestClient client = new PhoneRequestClient(context);

        TestBackend.<SendSmsVerificationPhoneResponse>await(f -> client.sendSmsVerification(NUMBER, TestBackend.phone(f)));
        String code = TestBackend.standIn().smsCode(NUMBER);
        assertNotNull(code);

        String wrong = code.equals("000000") ? "111111" : "000000";
        ApiException refused = (ApiException) TestBackend.<Void>failure(f -> client.verifySmsCode(NUMBER, wrong, TestBackend.phone(f)));
        assertEquals(400, refused.getCode());

        TestBackend.<Void>await(f -> client.verifySmsCode(NUMBER, code, TestBackend.phone(f)));
    }
}
