/*
 * Creates an explicit Intent aimed at the given class within the supplied context.
 */
package com.taldevo.webphone.utils;

import android.content.Context;
import android.content.Intent;

public final class IntentExtensionsKt {
    public static final <T> Intent newIntent(final Context packageContext, final Class<T> type) {
        return new Intent(packageContext, type);
    }
}
