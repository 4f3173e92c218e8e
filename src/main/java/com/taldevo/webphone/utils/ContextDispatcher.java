package com.taldevo.webphone.utils;

import android.content.Context;

/**
 * Hands the application context to ShareFeedPresenter. ShareFeedPresenter is not written yet, so
 * no member is called so far.
 */
public class ContextDispatcher {
    private final Context context;

    public ContextDispatcher(Context context) {
        this.context = context;
    }
}
