/*
 * Runs the welcome step of setup: it shows the terms and privacy text with tappable links, and on
 * submit makes sure the app is registered before reporting the step done to SetupActivity. If the
 * user is not yet authenticated, submit first registers anonymously through AnonymousAuthHelper
 * and then registers the device with SignalApi. Only after both succeed does it update the push
 * token and finish; a failure in either step re-enables the button and shows a toast. The auth
 * helper exists from onStart until onDestroy, so submit depends on onStart having run.
 */
package com.taldevo.webphone.main;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.log.Logger;
import app.services.ServiceFactory;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.signal.ApiException;
import com.taldevo.signal.model.DeviceInfo;
import com.taldevo.signal.model.RegisterDeviceRequest;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.auth.AnonymousAuthHelper;
import com.taldevo.webphone.bindings.WelcomeBinding;
import com.taldevo.webphone.push.PushHandling.PushTokenUpdater;
import com.taldevo.webphone.reporting.ErrorReporter;
import com.taldevo.webphone.session.DeviceNameNotifier;
import com.taldevo.webphone.settings.SettingsNavigator;
import com.taldevo.webphone.settings.SettingsNavigatorProvider;
import com.taldevo.webphone.setup.OnboardingAnalytics;
import com.taldevo.webphone.setup.SetupActivity;
import com.taldevo.webphone.setup.SetupFragment;
import com.taldevo.webphone.setup.SignalApi;
import com.taldevo.webphone.setup.TransferCallback;

import java.util.List;
import java.util.Map;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.TokenResponse;
import net.openid.appauth.AuthorizationService;

public class WelcomeFragment extends SetupFragment {
    private static final String TAG = WelcomeFragment.class.getSimpleName();
    private AnonymousAuthHelper authService;
    private WelcomeBinding binding;
    private SettingsNavigator legalNavigator;

    private final View.OnClickListener submitClickListener = v -> submit(v);

    /**
     * Records the welcome onboarding as done before telling the host it has finished; the cast
     * requires a SetupActivity host.
     */
    private void finishSetup() {
        AppPreferences.setWelcomeOnboarding(getContext(), true);
        ((SetupActivity) getActivity()).onDone();
    }

    private void submit(View view) {
        OnboardingAnalytics.sendOnboardingStep(ServiceFactory.provideMixpanel(getContext()),
                "Welcome - submitted");

        if (authService.isAuthenticated()) {
            finishSetup();
        } else {
            // The button stays disabled through both network steps, so a second tap cannot start
            // another registration; each outcome below enables it again.
            binding.getStartedButton.setEnabled(false);
            authService.dynamicRegister(new AuthorizationService.TokenResponseCallback() {
                @Override
                public void onTokenRequestCompleted(@Nullable TokenResponse response, @Nullable AuthorizationException ex) {
                    // A failed token request stops here, before device registration is attempted.
                    if (ex != null) {
                        binding.getStartedButton.setEnabled(true);
                        Toast.makeText(getContext(), R.string.signup_failed, Toast.LENGTH_SHORT).show();
                        ErrorReporter.getInstance().captureException(ex);
                        return;
                    }
                    // Registers this phone as an Android device, named by DeviceNameNotifier.
                    SignalApi.requestPairing(getContext(), new DeviceInfo()
                                    .platform("Android")
                                    .name(new DeviceNameNotifier().getName()),
                            new TransferCallback<RegisterDeviceRequest>() {
                                private void showRegistrationFailure(ApiException error) {
                                    binding.getStartedButton.setEnabled(true);
                                    Toast.makeText(getContext(), R.string.signup_failed, Toast.LENGTH_SHORT).show();
                                    ErrorReporter.getInstance().captureException(error);
                                }

                                private void finishRegistration() {
                                    binding.getStartedButton.setEnabled(true);
                                    PushTokenUpdater.updatePushToken(getContext());
                                    finishSetup();
                                }

                                @Override
                                public void onFailure(ApiException ex, int code,
                                                  Map<String, List<String>> headers) {
                                    Logger.errorWithException(TAG,
                                            "failed registering device", ex);

                                    // Logs out the anonymous session obtained above, because the
                                    // device could not be registered.
                                    authService.logout();
                                    // The UI work is posted to the UI thread, because button and
                                    // toast changes must run on the main thread.
                                    getActivity().runOnUiThread(() -> {
                                        showRegistrationFailure(ex);
                                    });
                                }

                                @Override
                                public void onSuccess(RegisterDeviceRequest body, int code,
                                                  Map<String, List<String>> headers) {
                                    // Success also goes through the UI thread, because it
                                    // re-enables the button before finishing setup.
                                    getActivity().runOnUiThread(() -> {
                                        finishRegistration();
                                    });
                                }
                            });
                }
            });
        }
    }

    /**
     * Makes the first occurrence of targetSubstring in value clickable, so the substring must
     * occur in value. Example: value "Accept Terms and Privacy" with target "Terms" gives start 7
     * and end 7 + 5 = 12. The span is exclusive at both edges, so text inserted at either edge is
     * not linked.
     */
    private void linkSpan(SpannableStringBuilder builder, String value, String targetSubstring, ClickableSpan link) {
        int startSpan = value.indexOf(targetSubstring);
        int endSpan = startSpan + targetSubstring.length();
        builder.setSpan(link, startSpan, endSpan, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void setupLegalText() {
        String termsTitle = getString(R.string.terms);
        String privacyPolicyTitle = getString(R.string.privacy_policy);
        // Fills the termsText format with the two titles and then finds each title in the result
        // to attach its link, so the links follow wherever the formatted text places them.
        String textValue = getString(R.string.termsText, termsTitle, privacyPolicyTitle);
        SpannableStringBuilder stylizedText = new SpannableStringBuilder(textValue);
        ClickableSpan termsLink = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                OnboardingAnalytics.reportEulaClicked(
                        ServiceFactory.provideMixpanel(getContext()), "terms");
                legalNavigator.openTermsOfUse();
            }
        };
        ClickableSpan privacyPolicyLink = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                OnboardingAnalytics.reportEulaClicked(
                        ServiceFactory.provideMixpanel(getContext()), "privacy");
                legalNavigator.openPrivacyPolicy();
            }
        };
        linkSpan(stylizedText, textValue, termsTitle, termsLink);
        linkSpan(stylizedText, textValue, privacyPolicyTitle, privacyPolicyLink);
        binding.subtitleText.setText(stylizedText);
        // Without LinkMovementMethod, taps would not reach the ClickableSpan onClick handlers.
        binding.subtitleText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setupView() {
        binding.setPrimaryClickListener(submitClickListener);
        setupLegalText();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(
                inflater, R.layout.welcome, container, false);
        legalNavigator = SettingsNavigatorProvider.INSTANCE.createNavigator(
                getActivity().getApplicationContext());
        setupView();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the helper and clears the field so the disposed helper is not reused.
        if (authService != null) {
            authService.dispose();
            authService = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Creates the helper only when none exists, so it is kept across stop and start and
        // released only in onDestroy.
        if (authService == null) {
            authService = new AnonymousAuthHelper(getContext());
        }
    }
}
