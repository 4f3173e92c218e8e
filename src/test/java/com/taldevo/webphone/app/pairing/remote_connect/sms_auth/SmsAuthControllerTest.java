package com.taldevo.webphone.app.pairing.remote_connect.sms_auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import backend.BackendStandIn;
import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig;
import com.taldevo.webphone.app.pairing.remote_connect.steps.StepFactory;
import com.taldevo.webphone.app.pairing.remote_connect.view.ViewContainer2;
import com.taldevo.webphone.app.remote_connect.RemoteConnectScreen;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.setup.http.AuthSms;
import com.taldevo.webphone.setup.http.PhoneRepository;

import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsAuthControllerTest {
    private static final String NUMBER = "+15550004321";
    private int nextPages;

    private final RemoteConnectScreen screen = new RemoteConnectScreen() {
        @Override public void showPage(RemoteConnectScreen.Step page) { }
        @Override public void showNextPage() { nextPages++; }
        @Override public void openShareFiles() { }
        @Override public void shareFeedItem(FeedItem shareItem) { }
        @Override public boolean consumeSearchFlag() { return false; }
        @Override public void openOnboardingOrIntro() { }
        @Override public void goBack() { }
    };

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("no answer within 20 s", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
        }
    }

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

        waitFor(() -> backend.smsCode(NUMBER) != null);
        String code = backend.smsCode(NUMBER);
        TextView error = page.findViewById(R.id.txtError);

        controller.success(new AuthSms(code.equals("000000") ? "111111" : "000000"));
        waitFor(() -> app.getString(R.string.sms_code_wrong).contentEquals(error.getText()));
        assertFalse(config.isStepCompleted(RemoteConnectScreen.Step.SMS_CONFIRM));
        assertNull(phones.getPhoneNumber());
        assertEquals(0, nextPages);

        controller.success(new AuthSms(code));
        waitFor(() -> nextPages == 1);
        assertEquals(NUMBER, phones.getPhoneNumber());
        assertTrue(config.isStepCompleted(RemoteConnectScreen.Step.SMS_CONFIRM));
    }
}
