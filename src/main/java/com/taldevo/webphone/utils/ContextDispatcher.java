package com.taldevo.webphone.utils;

import android.content.Context;

/**
 * Hands the application context to ShareFeedPresenter, which starts activities from it.
 */
public class ContextDispatcher {
    private final Context context;

    public ContextDispatcher(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
