/*
 * Builds a SetupController for a given context, creating a new AnonymousAuthHelper and
 * NetworkMonitor from that context on each call, while every controller shares the one onComplete
 * callback given to the factory.
 */
package com.taldevo.webphone.onboarding.setup.ui;

import android.content.Context;

import com.taldevo.webphone.auth.AnonymousAuthHelper;
import com.taldevo.webphone.utils.NetworkMonitor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Builds the intro's SetupController; onComplete runs once the intro may be left.
 */
public class SetupControllerFactory {
    private final Function0<Unit> onComplete;

    public SetupControllerFactory(Function0<Unit> onComplete) {
        this.onComplete = onComplete;
    }

    public SetupController createController(Context context) {
        return new SetupController(new AnonymousAuthHelper(context), new NetworkMonitor(context), onComplete);
    }
}
