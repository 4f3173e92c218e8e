package com.taldevo.webphone.utils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.a2;
import kotlinx.coroutines.h1;

/**
 * Each call starts a new coroutine and returns its Job, so callers can cancel or join it.
 */
public final class CoroutineLaunchersKt {
    // launches the block on the h1.e() dispatcher
    public static final Job launchCoroutineOn(final Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        return kotlinx.coroutines.h_2.f(a2.c, h1.e(), null, block, 2, null);
    }
    
    // launches the block with the default context
    public static final Job launchCoroutine(final Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        // Unlike launchCoroutineOn, no dispatcher is passed here.
        return kotlinx.coroutines.h_2.f(a2.c, null, null, block, 3, null);
    }
}
