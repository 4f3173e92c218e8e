/*
 * Supplies an AppFilter2 as a zero-argument Kotlin function. The lookup through AppFilterProvider
 * runs only when a consumer calls invoke, not when the object is built, and it runs again on each
 * call.
 */
package com.taldevo.webphone.app.l.boarding.onboarding;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taldevo.common.services.appfilter.AppFilter2;
import com.taldevo.common.services.appfilter.AppFilterProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * App filter repository provider
 */
final class AppFilterRepositoryProvider extends Lambda<AppFilter2> implements Function0<AppFilter2> {

    final Context context;

    @Override
    @NonNull
    public final AppFilter2 invoke() {
        AppFilter2 appFilter = AppFilterProvider.get(context);
        return appFilter;
    }

    AppFilterRepositoryProvider(Context context) {
        // Arity 0 matches Function0; the Kotlin Lambda base records it.
        super(0);
        this.context = context;
    }
}
