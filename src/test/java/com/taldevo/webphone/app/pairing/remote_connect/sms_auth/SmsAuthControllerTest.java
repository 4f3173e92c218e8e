package com.taldevo.webphone.app.pairing.remote_connect.sms_auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import backend.BackendStandIn;
import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig;
import com.taldevo.webphone.app.pairing.remote_connect.steps.StepFactory;
import com.taldevo.webphone.app.pairing.remote_connect.view.ViewContainer2;
import com.taldevo.webphone.app.remote_connect.RecordingScreen;
import com.taldevo.webphone.app.remote_connect.RemoteConnectScreen;
import com.taldevo.webphone.setup.http.AuthSms;
import com.taldevo.webphone.setup.http.PhoneRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsAuthControllerTest {
    private static final String NUMBER = "+15550004321";

    private final RecordingScreen screen = new RecordingScreen();

    @Test
    public void aRejectedCodeKeepsTheStepAndTheSentCodeConfirmsTheNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.signIn(app);
        BackendStandIn backend = TestBackend.standIn();
        PhoneRepository phones = new PhoneRepository(app);
        phones.setTempPhoneNumber(NUMBER);
        RemoteConnectConfig config = RemoteConnectConfig.INSTANCE;
        config.setStepEnabled(RemoteConnectScreen.Step.SMS_CONFIRM, true);
        SmsAuthController controller = new StepFactory(app, screen, config, phones).createSmsConfirmPresenter();
        FrameLayout page = new FrameLayout(app);
        new ViewContainer2(page).attachView(new ConfirmSmsViewImpl(LayoutInflater.from(app)), controller);

        TestBackend.waitFor(() -> backend.smsCode(NUMBER) != null);
        String code = backend.smsCode(NUMBER);
        TextView error = page.findViewById(R.id.txtError);

        controller.success(new AuthSms(code.equals("000000") ? "111111" : "000000"));
        TestBackend.waitFor(() -> app.getString(R.string.sms_code_wrong).contentEquals(error.getText()));
        assertFalse(config.isStepCompleted(RemoteConnectScreen.Step.SMS_CONFIRM));
        assertNull(phones.getPhoneNumber());
        assertEquals(0, screen.nextPages);

        controller.success(new AuthSms(code));
        TestBackend.waitFor(() -> screen.nextPages == 1);
        assertEquals(NUMBER, phones.getPhoneNumber());
        assertTrue(config.isStepCompleted(RemoteConnectScreen.Step.SMS_CONFIRM));
    }
}
