/*
 * Finishes the intro. If the app is already authenticated, stop calls onComplete at once. If there
 * is no network, it shows the no-internet message. Otherwise it shows progress and starts an
 * anonymous dynamic registration. The registration callback is posted to the main looper before it
 * touches the view, so the result is handled on the UI thread whatever thread delivers it.
 * attachView must be called before stop whenever sign-up may still be needed, because both the
 * offline path and the sign-up path use the view.
 */
package com.taldevo.webphone.onboarding.setup.ui;

import android.os.Handler;
import android.os.Looper;

import com.taldevo.webphone.auth.AnonymousAuthHelper;
import com.taldevo.webphone.utils.NetworkMonitor;

import app.log.Logger;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Ends the intro: signs up anonymously when the app has no account yet, then calls onComplete.
 * A failed sign-up gives the button back and shows why, either no network or a failed sign-up.
 */
public class SetupController {
    private static final String TAG = "SetupController";

    private final AnonymousAuthHelper authService;
    private final NetworkMonitor networkMonitor;
    private final Function0<Unit> onComplete;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SetupView view;

    public SetupController(AnonymousAuthHelper authService, NetworkMonitor networkMonitor, Function0<Unit> onComplete) {
        this.authService = authService;
        this.networkMonitor = networkMonitor;
        this.onComplete = onComplete;
    }

    public void attachView(SetupView view) {
        this.view = view;
    }

    public void stop() {
        if (authService.isAuthenticated()) {
            onComplete.invoke();
            return;
        }
        if (!networkMonitor.isConnected()) {
            view.showNoInternetConnection();
            return;
        }
        view.showProgress();
        authService.dynamicRegister((response, ex) -> mainHandler.post(() -> {
            if (ex != null) {
                Logger.errorWithException(TAG, "sign-up failed", ex);
                view.hideProgress(true);
                view.showSignupFailed();
                return;
            }
            view.hideProgress(false);
            onComplete.invoke();
        }));
    }
}
