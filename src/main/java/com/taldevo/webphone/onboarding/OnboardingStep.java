package com.taldevo.webphone.onboarding;

import androidx.annotation.DrawableRes;

import com.taldevo.alienware.mobileconnectng.R;

/**
 * The steps of the onboarding flow. Visible steps get a place in the progress bar (at most seven
 * at a time: a flow has either LINK_PHONE_STEP or BATTERY_OPTIMIZATION_STEP, and either
 * NOTIFICATIONS_STEP or SPECIAL_NOTIFICATIONS_STEP); the others are sub-steps, dialogs and
 * progress states of a visible one, or the end of the flow.
 */
public enum OnboardingStep {
    CONNECT_STEP(true),
    CONTACTS_STEP(true),
    STORAGE_STEP(true),
    BLUETOOTH_DISCOVERY_STEP(false),
    BLUETOOTH_PAIR_STEP(true),
    BLUETOOTH_PAIRING_IN_PROGRESS(false),
    NOTIFICATIONS_STEP(true),
    MISSED_CALLS_STEP(false),
    SMS_STEP(true),
    FINISH_STEP(false),
    LINK_PHONE_STEP(true),
    NOTIFICATIONS_DIALOG_STEP(false),
    BATTERY_OPTIMIZATION_SUB_STEP(false),
    BATTERY_OPTIMIZATION_STEP(true),
    SPECIAL_SMS_STEP(false),
    SPECIAL_NOTIFICATIONS_STEP(true),
    SPECIAL_NOTIFICATIONS_DIALOG_STEP(false);

    private final boolean visible;

    OnboardingStep(boolean visible) {
        this.visible = visible;
    }

    /**
     * Whether the step is shown in the progress bar.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * The icon while the step is the current one.
     */
    @DrawableRes
    public int getIconCurrent() {
        return R.drawable.onboarding_step_current;
    }

    @DrawableRes
    public int getIconAccepted() {
        return R.drawable.onboarding_step_accepted;
    }

    /**
     * The icon of a step not answered yet.
     */
    @DrawableRes
    public int getIconDefault() {
        return R.drawable.onboarding_step_default;
    }

    @DrawableRes
    public int getIconDeclined() {
        return R.drawable.onboarding_step_declined;
    }

    @DrawableRes
    public int getIconSkipped() {
        return R.drawable.onboarding_step_skipped;
    }
}
