/*
 * Drives the onboarding screen from the flow navigator. start registers this presenter as the
 * navigator's state listener and asks the navigator to refresh. Each state the navigator publishes
 * is stored as the current page and passed to the attached view. Results from the pairing and
 * permission screens mark steps done and advance the navigator. Once the finish step is reached,
 * the view pops its pages, and onFragmentsPopped unhooks the listener and ends the flow.
 * attachView must come before start, or the paired check and state updates find no view.
 */
package com.taldevo.webphone.app.l.boarding.onboarding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldevo.webphone.onboarding.OnboardingStateChange;
import com.taldevo.webphone.onboarding.OnboardingStep;
import com.taldevo.webphone.pairing.PairingManager;
import com.taldevo.webphone.utils.NetworkMonitor;
import com.taldevo.webphone.webrtc.WebLinkTokenHandler;
import com.taldevo.webphone.webrtc.WebRtcClientManager;

import app.log.Logger;

/**
 * Presenter of the onboarding screen: follows the flow's state for the view, records the pairing
 * a pairing screen returns and moves the flow on from it, and takes the pages down once the flow
 * reaches its final step.
 */
public final class PairingStatusPresenter implements OnboardingContract.Presenter, OnboardingNavigator.StateListener {
    private static final String TAG = "PairingStatusPresenter";

    private final OnboardingNavigator navigator;
    private final NetworkMonitor networkMonitor;
    private final WebLinkTokenHandler webLinkTokenHandler;
    private final WebRtcClientManager webRtcClientManager;
    private final PairingManager pairingStatus;
    @Nullable
    private OnboardingContract.View view;
    @Nullable
    private OnboardingPage currentPage;

    public PairingStatusPresenter(@NonNull OnboardingNavigator navigator,
                                  @NonNull NetworkMonitor networkMonitor,
                                  @NonNull WebLinkTokenHandler webLinkTokenHandler,
                                  @NonNull WebRtcClientManager webRtcClientManager,
                                  @NonNull PairingManager pairingStatus) {
        this.navigator = navigator;
        this.networkMonitor = networkMonitor;
        this.webLinkTokenHandler = webLinkTokenHandler;
        this.webRtcClientManager = webRtcClientManager;
        this.pairingStatus = pairingStatus;
    }

    @Override
    public void attachView(@NonNull OnboardingContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        // Registered before refresh, so any state the navigator publishes during refresh arrives
        // here.
        navigator.setStateListener(this);
        // With a pairing already stored, the home page is shown at once, but only if a view is
        // attached.
        if (pairingStatus.isPaired() && view != null) {
            view.showHomeFragment();
        }
        navigator.refresh();
    }

    /**
     * The current step re-checks what it asked for, e.g. after the user comes back from the
     * system settings.
     */
    @Override
    public void resume() {
        // Before the first onStateChanged there is no page, and a page may have no listener; in
        // both cases nothing happens.
        OnboardingPage page = currentPage;
        OnboardingStepListener listener = page != null ? page.getListener() : null;
        if (listener != null) {
            listener.onResume();
        }
    }

    @Override
    public void release() {
        // Only release stops the client manager; detach leaves it running.
        webRtcClientManager.stop();
    }

    @Override
    public void detach() {
        // currentPage is kept, so resume still reaches the last published page's listener.
        navigator.setStateListener(null);
        view = null;
    }

    @Override
    public void handlePairedSession(@Nullable String sid) {
        // A null session id stores nothing and completes no step.
        if (sid == null) {
            Logger.debug(TAG, "pairing returned no session");
            return;
        }
        // The session id is stored first, then the connect step is marked done and the flow
        // advanced.
        pairingStatus.setPairedSid(sid);
        navigator.completeStep(OnboardingStep.CONNECT_STEP);
        navigator.moveToNextStep();
    }

    @Override
    public void onNotificationPermissionGranted() {
        // One grant covers both notification steps, so both are marked done before a single move
        // forward.
        navigator.completeStep(OnboardingStep.NOTIFICATIONS_STEP);
        navigator.completeStep(OnboardingStep.SPECIAL_NOTIFICATIONS_STEP);
        navigator.moveToNextStep();
    }

    @Override
    public void onPermissionsGranted() {
        // Marks no step done; it only advances.
        navigator.moveToNextStep();
    }

    @Override
    public boolean hasInternetConnection() {
        return networkMonitor.isConnected();
    }

    /**
     * The listener is dropped first: finishing the flow publishes its final step once more.
     */
    @Override
    public void onFragmentsPopped() {
        navigator.setStateListener(null);
        navigator.finishFlow();
    }

    @Override
    public void onStateChanged(@NonNull OnboardingStateChange state, @NonNull OnboardingPage page) {
        // Stored even without a view, so resume reaches the newest page.
        currentPage = page;
        OnboardingContract.View currentView = view;
        if (currentView == null) {
            return;
        }
        currentView.updateBoardingState(state, page);
        // At the finish step the view first draws the state, then pops its pages.
        if (state.getCurrentStep() == OnboardingStep.FINISH_STEP) {
            currentView.popFragments();
        }
    }
}
