package com.taldevo.webphone.app.l.boarding.onboarding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.app.l.boarding.onboarding.contacts.ContactsView;
import com.taldevo.webphone.app.l.boarding.onboarding.permission.StoragePermissionView;
import com.taldevo.webphone.app.l.boarding.onboarding.sms.SmsStepView;
import com.taldevo.webphone.app.setup.boarding.onboarding.permissions.notification.AutoStartNotificationView;
import com.taldevo.webphone.app.ui.boarding.onboarding.camera.CameraPermissionScreen;

/**
 * The page of one onboarding step: a title, a text and up to three buttons (the main action, a
 * second one and skip), each running what the step's logic offers. It is the view every step
 * screen type stands for, so each step's logic can take it as its own.
 */
public final class OnboardingStepPage implements CameraPermissionScreen, ContactsView, StoragePermissionView,
        SmsStepView, AutoStartNotificationView {
    private final View root;
    private final TextView title;
    private final TextView text;
    private final Button primaryButton;
    private final Button secondaryButton;
    private final Button skipButton;
    @Nullable
    private Runnable onAutoStartRequested;

    public OnboardingStepPage(@NonNull ViewGroup parent) {
        root = LayoutInflater.from(parent.getContext()).inflate(R.layout.onboarding_step_page, parent, false);
        title = root.findViewById(R.id.stepTitle);
        text = root.findViewById(R.id.stepText);
        primaryButton = root.findViewById(R.id.stepPrimaryButton);
        secondaryButton = root.findViewById(R.id.stepSecondaryButton);
        skipButton = root.findViewById(R.id.stepSkipButton);
        secondaryButton.setVisibility(View.GONE);
        skipButton.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public View getRootView() {
        return root;
    }

    @NonNull
    public OnboardingStepPage setTexts(int titleRes, @NonNull CharSequence body) {
        title.setText(titleRes);
        text.setText(body);
        return this;
    }

    @NonNull
    public OnboardingStepPage setPrimary(int labelRes, @NonNull Runnable action) {
        primaryButton.setText(labelRes);
        primaryButton.setOnClickListener(v -> action.run());
        return this;
    }

    @NonNull
    public OnboardingStepPage setSecondary(int labelRes, @NonNull Runnable action) {
        secondaryButton.setText(labelRes);
        secondaryButton.setOnClickListener(v -> action.run());
        secondaryButton.setVisibility(View.VISIBLE);
        return this;
    }

    @NonNull
    public OnboardingStepPage setSkip(@NonNull Runnable action) {
        skipButton.setOnClickListener(v -> action.run());
        skipButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * What the page does once the auto-start settings were opened (the notification access
     * button takes the main place).
     */
    @NonNull
    public OnboardingStepPage setOnAutoStartRequested(@NonNull Runnable action) {
        onAutoStartRequested = action;
        return this;
    }

    @Override
    public void onAutoStartRequested() {
        if (onAutoStartRequested != null) {
            onAutoStartRequested.run();
        }
    }
}
