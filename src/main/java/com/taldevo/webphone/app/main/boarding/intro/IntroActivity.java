/*
 * Runs the welcome screen's Get started flow and turns two titles in the subtitle into links. An
 * already authenticated user goes straight to finishIntro. Otherwise submit chains two
 * asynchronous calls: dynamicRegister first, then SignalApi.requestPairing with a DeviceInfo.
 * Every UI step after a callback goes through runOnUiThread. Either failure path ends in
 * showFailure, and a failed device request also logs out first.
 */
package com.taldevo.webphone.app.main.boarding.intro;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.signal.ApiException;
import com.taldevo.signal.model.DeviceInfo;
import com.taldevo.signal.model.RegisterDeviceRequest;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingActivity;
import com.taldevo.webphone.auth.AnonymousAuthHelper;
import com.taldevo.webphone.push.PushHandling.PushTokenUpdater;
import com.taldevo.webphone.reporting.ErrorReporter;
import com.taldevo.webphone.session.DeviceNameNotifier;
import com.taldevo.webphone.settings.SettingsNavigator;
import com.taldevo.webphone.settings.SettingsNavigatorProvider;
import com.taldevo.webphone.setup.SignalApi;
import com.taldevo.webphone.setup.TransferCallback;

import java.util.List;
import java.util.Map;

import app.log.Logger;

/**
 * The new UI's welcome screen, shown until welcome onboarding is done. "Get started" signs up
 * anonymously when needed and registers the device, as the classic welcome step does, then marks
 * welcome onboarding done and opens the onboarding screen.
 */
public class IntroActivity extends FragmentActivity {
    private static final String TAG = "IntroActivity";

    private AnonymousAuthHelper authService;
    private Button getStartedButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        // Given the application context rather than the activity; disposed in onDestroy.
        authService = new AnonymousAuthHelper(getApplicationContext());
        getStartedButton = findViewById(R.id.getStartedButton);
        getStartedButton.setOnClickListener(view -> submit());
        setupLegalText(findViewById(R.id.subtitleText));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        authService.dispose();
    }

    private void submit() {
        if (authService.isAuthenticated()) {
            finishIntro();
            return;
        }
        // Disabled while registering, so a second tap starts no second registration.
        getStartedButton.setEnabled(false);
        // The callback gets either an error or a response; on an error the device request is never
        // sent.
        authService.dynamicRegister((response, ex) -> {
            if (ex != null) {
                // Posted to the UI thread because showFailure touches the button and shows a
                // toast.
                runOnUiThread(() -> showFailure(ex));
                return;
            }
            // Reached only when dynamicRegister reported no error; the platform is fixed to
            // Android and the name comes from DeviceNameNotifier.
            SignalApi.requestPairing(getApplicationContext(), new DeviceInfo()
                            .platform("Android")
                            .name(new DeviceNameNotifier().getName()),
                    new TransferCallback<RegisterDeviceRequest>() {
                        @Override
                        public void onSuccess(RegisterDeviceRequest body, int code, Map<String, List<String>> headers) {
                            runOnUiThread(() -> {
                                // The push token is updated only after the device request
                                // succeeded, and before the screen is left.
                                PushTokenUpdater.updatePushToken(getApplicationContext());
                                finishIntro();
                            });
                        }

                        @Override
                        public void onFailure(ApiException error, int code, Map<String, List<String>> headers) {
                            Logger.errorWithException(TAG, "failed registering device", error);
                            // Only this failure path logs out; a failed dynamicRegister goes to
                            // showFailure without it.
                            authService.logout();
                            runOnUiThread(() -> showFailure(error));
                        }
                    });
        });
    }

    private void showFailure(Exception error) {
        // Re-enabled so the user can tap again after either failure.
        getStartedButton.setEnabled(true);
        Toast.makeText(this, R.string.signup_failed, Toast.LENGTH_SHORT).show();
        ErrorReporter.getInstance().captureException(error);
    }

    private void finishIntro() {
        // The flag is stored before leaving, and finish() takes the intro off the back stack, so
        // Back from onboarding does not land here.
        AppPreferences.setWelcomeOnboarding(getApplicationContext(), true);
        startActivity(new Intent(getApplicationContext(), OnboardingActivity.class));
        finish();
    }

    /**
     * The terms and privacy policy titles in the subtitle open their pages.
     */
    private void setupLegalText(TextView subtitle) {
        SettingsNavigator navigator = SettingsNavigatorProvider.INSTANCE.createNavigator(getApplicationContext());
        String termsTitle = getString(R.string.terms);
        String privacyTitle = getString(R.string.privacy_policy);
        // termsText has two placeholders filled with the two titles, so both titles appear in the
        // text and setLink can find them with indexOf.
        String text = getString(R.string.termsText, termsTitle, privacyTitle);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        setLink(builder, text, termsTitle, navigator::openTermsOfUse);
        setLink(builder, text, privacyTitle, navigator::openPrivacyPolicy);
        subtitle.setText(builder);
        // LinkMovementMethod is what makes the ClickableSpans react to taps on the TextView.
        subtitle.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setLink(SpannableStringBuilder builder, String text, String title, Runnable action) {
        // The title has to occur in the text, and only its first occurrence is linked. For the
        // text "By continuing you accept Terms" and the title "Terms", start is 25 and the span
        // covers 25 to 30.
        int start = text.indexOf(title);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }
        }, start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
