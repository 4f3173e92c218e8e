/*
 * Builds the onboarding screen as a vertical stack: a progress row created once in the
 * constructor, then at most one step page that update swaps in. update runs for each published
 * flow state with the current page. It redraws the progress row every time but rebuilds the page
 * only when the step's logic object differs from the one already shown. createPage picks the
 * page's texts and button actions by the logic's runtime type and hands the page to that logic
 * through attachView. The navigator passed to setNavigation is held only for getNavigation to
 * return.
 */
package com.taldevo.webphone.app.l.boarding.onboarding;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.app.boarding.task.PermissionTaskProvider;
import com.taldevo.webphone.app.flow.boarding.onboarding.navigation.NotificationStep;
import com.taldevo.webphone.app.flow.boarding.onboarding.setup.complete.SetupStep;
import com.taldevo.webphone.app.flow.boarding.onboarding.setup.device.DeviceStep;
import com.taldevo.webphone.app.flow.boarding.onboarding.setup.permissions.PermissionsStep;
import com.taldevo.webphone.app.flow.boarding.onboarding.steps.manager.PermissionManagerStep;
import com.taldevo.webphone.app.l.boarding.onboarding.contacts.ContactsPresenter;
import com.taldevo.webphone.app.l.boarding.onboarding.permission.PermissionPresenter;
import com.taldevo.webphone.app.l.boarding.onboarding.sms.SmsOnboarding;
import com.taldevo.webphone.app.setup.boarding.onboarding.permissions.notification.NotificationOnboardingController;
import com.taldevo.webphone.app.setup.boarding.onboarding.step.OnboardingProgressView;
import com.taldevo.webphone.app.ui.boarding.onboarding.camera.CameraPermissionPresenter;
import com.taldevo.webphone.helpers.IntentFactory;
import com.taldevo.webphone.onboarding.OnboardingStateChange;

import kotlin.Unit;

/**
 * Top of the onboarding screen: the row of step icons showing how far the flow has come, and
 * below it the page of the current step, handed to the step's logic as its view.
 */
public class BoardingMainView extends LinearLayout {
    /**
     * Added first in the constructor, so it stays at the top with any step page added below it.
     */
    private final OnboardingProgressView progressView;
    @Nullable
    private OnboardingNavigator navigator;
    /**
     * Compared by identity in update, so the same logic object published again keeps its page and
     * button handlers instead of getting new ones.
     */
    @Nullable
    private OnboardingStepListener shownListener;
    /**
     * The page currently in the layout for shownListener; null before the first page and when that
     * logic matched none of the types in createPage.
     */
    @Nullable
    private OnboardingStepPage page;

    public BoardingMainView(@NonNull Context context) {
        // Delegates with null attributes so both constructors run the same setup.
        this(context, null);
    }

    public BoardingMainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        progressView = new OnboardingProgressView(context, null);
        addView(progressView);
    }

    /**
     * The navigator of the flow this view shows.
     */
    public void setNavigation(@NonNull OnboardingNavigator navigator) {
        this.navigator = navigator;
    }

    @Nullable
    public OnboardingNavigator getNavigation() {
        return navigator;
    }

    /**
     * Marks each visible step by its answer and the current one as current.
     */
    public void update(@NonNull OnboardingStateChange state, @NonNull OnboardingPage currentStage) {
        progressView.setProgressState(state);
        OnboardingStepListener listener = currentStage.getListener();
        // A null listener keeps whatever page is already shown rather than clearing it. An
        // unchanged listener also returns here, e.g. when the navigator shows the same step again.
        if (listener == null || listener == shownListener) {
            return;
        }
        // Set before building, so a logic that gets no page still counts as shown and is not
        // retried on the next update.
        shownListener = listener;
        if (page != null) {
            // The old page leaves the layout first; without this the new page would stack under
            // it.
            removeView(page.getRootView());
        }
        page = createPage(listener);
        if (page != null) {
            // The logic gets its view before the page is on screen; the page implements each step
            // screen type the logic may expect.
            listener.attachView(page);
            addView(page.getRootView());
        }
    }

    /**
     * The page of a step's logic, its buttons running the logic's actions; null for a step that
     * has no page (it answers itself as soon as it starts).
     */
    @Nullable
    private OnboardingStepPage createPage(@NonNull OnboardingStepListener listener) {
        // Inflated with this view as parent but not attached to it; update adds the root only when
        // a page is returned. The checks run in order, so a logic matching several types gets the
        // first branch's page.
        OnboardingStepPage newPage = new OnboardingStepPage(this);
        // Read once and filled into texts that take the app name; the pairing, link-phone and
        // finish texts are fetched without it.
        String appName = getContext().getString(R.string.app_name);
        if (listener instanceof CameraPermissionPresenter) {
            CameraPermissionPresenter step = (CameraPermissionPresenter) listener;
            return newPage.setTexts(R.string.connect_to_pc_title, getContext().getString(R.string.connect_to_pc_subtitle))
                    .setPrimary(R.string.scan_code, step::onScanQrCodeClicked)
                    .setSecondary(R.string.onboarding_use_code, step::onUseCodeClicked)
                    .setSkip(step::skipStep);
        } else if (listener instanceof ContactsPresenter) {
            ContactsPresenter step = (ContactsPresenter) listener;
            return newPage.setTexts(R.string.onboarding_contacts_title, getContext().getString(R.string.onboarding_contacts_text, appName))
                    .setPrimary(R.string.allow, step::onAllowClicked)
                    .setSkip(step::onSkipClicked);
        } else if (listener instanceof PermissionPresenter) {
            PermissionPresenter step = (PermissionPresenter) listener;
            return newPage.setTexts(R.string.onboarding_storage_title,
                            getContext().getString(R.string.storage_permission_not_granted_alert_sub_title, appName))
                    .setPrimary(R.string.allow, step::requestPermission)
                    .setSkip(step::skipStorage);
        } else if (listener instanceof SmsOnboarding) {
            SmsOnboarding step = (SmsOnboarding) listener;
            return newPage.setTexts(R.string.onboarding_sms_title, getContext().getString(R.string.onboarding_sms_text, appName))
                    .setPrimary(R.string.allow, step::requestPermission)
                    .setSkip(step::skip);
        } else if (listener instanceof NotificationStep) {
            NotificationStep step = (NotificationStep) listener;
            return newPage.setTexts(R.string.access_notifications_title, getContext().getString(R.string.access_notifications_subtitle, appName))
                    .setPrimary(R.string.notifications_button, step::onAllowClicked)
                    .setSkip(step::onSkipClicked);
        } else if (listener instanceof NotificationOnboardingController) {
            NotificationOnboardingController step = (NotificationOnboardingController) listener;
            // The primary button first opens auto-start. Once the page's onAutoStartRequested
            // runs, the same button's label and action switch to the notification access request.
            return newPage.setTexts(R.string.access_notifications_title,
                            getContext().getString(R.string.access_notifications_subtitle_xiaomi, appName))
                    .setPrimary(R.string.autostart_button, step::requestAutoStartPermission)
                    .setSkip(step::skip)
                    .setOnAutoStartRequested(() -> newPage.setPrimary(R.string.notifications_button, step::requestNotificationPermission));
        } else if (listener instanceof PermissionManagerStep) {
            PermissionManagerStep step = (PermissionManagerStep) listener;
            return newPage.setTexts(R.string.onboarding_missed_calls_title,
                            getContext().getString(R.string.onboarding_missed_calls_text, appName))
                    .setPrimary(R.string.allow, step::onAllowClicked)
                    .setSkip(step::onSkipClicked);
        } else if (listener instanceof PermissionsStep) {
            // Only a primary button: no skip handler is set, so the skip button stays hidden as
            // the page's constructor left it.
            return newPage.setTexts(R.string.battery_optimizations_title,
                            getContext().getString(R.string.battery_optimizations_subtitle, appName))
                    .setPrimary(R.string.next, ((PermissionsStep) listener)::onContinueClicked);
        } else if (listener instanceof DeviceStep) {
            DeviceStep step = (DeviceStep) listener;
            // Requires the screen's context to be a PermissionTaskProvider; the cast runs when the
            // page is built, so any other context throws ClassCastException here.
            PermissionTaskProvider taskProvider = (PermissionTaskProvider) getContext();
            return newPage.setTexts(R.string.onboarding_link_phone_title, getContext().getString(R.string.onboarding_link_phone_text))
                    .setPrimary(R.string.onboarding_link_phone_button, () -> taskProvider.checkBluetooth(false, linked -> {
                        // The Bluetooth check's result goes straight to the step; Unit.INSTANCE is
                        // returned because the callback is a Kotlin function type.
                        step.onLinkResult(linked);
                        return Unit.INSTANCE;
                    }))
                    .setSkip(step::onSkipClicked);
        } else if (listener instanceof SetupStep) {
            SetupStep step = (SetupStep) listener;
            return newPage.setTexts(R.string.onboarding_finish_title, getContext().getString(R.string.onboarding_finish_text))
                    .setPrimary(R.string.done, () -> {
                        // The step hears of the tap before home is started and this activity
                        // finished.
                        step.onDoneClicked();
                        // Home shows the connect screen once setup is over.
                        Activity activity = (Activity) getContext();
                        activity.startActivity(IntentFactory.createHomeIntent(activity));
                        activity.finish();
                    });
        }
        // Reached for any logic type not listed above; update then keeps no page for that step.
        return null;
    }
}
