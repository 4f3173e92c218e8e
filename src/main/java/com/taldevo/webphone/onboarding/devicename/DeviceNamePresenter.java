/*
 * Keeps the device name view showing the name from the notifier, and advances the onboarding flow
 * once neither the call session nor the aux session is connected. bindView registers one listener
 * on each of the three sources, and all of them call updateName, which refreshes the view and then
 * checks canProceed. release stops the session and the notifier and detaches the aux listener.
 * setView must run before bindView, because both write through the view field.
 */
package com.taldevo.webphone.onboarding.devicename;

import com.taldevo.webphone.session.ConnectingNotifier;
import com.taldevo.webphone.session.WebRtcCallSession;
import com.taldevo.webphone.discovery.PermissionsViewBase;
import com.taldevo.webphone.ui.onboarding.auxsession.lifecycle.AuxLifeCycle;
import com.taldevo.webphone.onboarding.navigation.OnboardingFlow;
import com.taldevo.webphone.webrtc.WebRtcCallManager;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;

/**
 * Presenter for the device name view.
 */
public final class DeviceNamePresenter implements NameContract.Presenter {
    private NameContract.View view;

    private final WebRtcCallSession sessionLifeCycle;

    private final AuxLifeCycle auxLifeCycle;

    private final ConnectingNotifier nameProvider;

    @NotNull
    private OnboardingFlow navigator;

    public DeviceNamePresenter(
            @NotNull final OnboardingFlow navigator,
            @NotNull final WebRtcCallSession sessionLifeCycle,
            @NotNull final AuxLifeCycle auxLifeCycle,
            @NotNull final ConnectingNotifier nameProvider) {
        this.navigator = navigator;
        this.sessionLifeCycle = sessionLifeCycle;
        this.auxLifeCycle = auxLifeCycle;
        this.nameProvider = nameProvider;
    }

    private boolean isAuxConnected() {
        return auxLifeCycle.getState() == AuxLifeCycle.AuxState.CONNECTED;
    }

    private boolean isSessionActive() {
        // A null state counts as inactive, so a session that has reported no state does not block
        // proceeding.
        return sessionLifeCycle.getState() != null &&
                sessionLifeCycle.getState() != WebRtcCallManager.SessionState.DISCONNECTED;
    }

    // Shows the current name and moves on once neither the session nor the aux session is connected.
    private void updateName() {
        String name = nameProvider.getName();
        // A null name clears the field here, while bindView shows "PC" in that case.
        view.setName(name != null ? name : "");
        if (canProceed()) {
            getNavigator().next();
        }
    }

    @NotNull
    @Override
    public OnboardingFlow getNavigator() {
        return navigator;
    }

    @Override
    public boolean canProceed() {
        // For example, session DISCONNECTED with aux not CONNECTED gives true; any other non-null
        // session state, or aux CONNECTED, gives false.
        return !isSessionActive() && !isAuxConnected();
    }

    @Override
    public void release() {
        sessionLifeCycle.stop();
        nameProvider.stop();
        // Only the aux listener is cleared; the session and notifier listeners remain set.
        auxLifeCycle.setListener(null);
    }

    @Override
    public void setNavigator(@NotNull final OnboardingFlow navigator) {
        this.navigator = navigator;
    }

    @Override
    public void bindView() {
        sessionLifeCycle.setListener(() -> updateName());

        auxLifeCycle.setListener(it -> {
            updateName();
            // The aux listener is a Kotlin-style function, so it has to return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        nameProvider.setListener(() -> updateName());

        String name = nameProvider.getName();
        view.setName(name != null ? name : "PC");
    }

    @Override
    public void initialize() {
        NameContract.Presenter.super.onCreate();
    }

    @Override
    public void setView(@NotNull PermissionsViewBase view) {
        // Throws ClassCastException if the given view is not a NameContract.View.
        this.view = (NameContract.View) view;
    }
}
