/*
 * A DataSource offering three name lists. Seen from Java, each loader is a Kotlin suspend
 * function: it returns either the list or the coroutine suspension marker and can finish later
 * through the continuation.
 */
package com.taldevo.webphone.sources;

import app.navigation.data.DataSource;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Suspending loaders in continuation-passing form; each completes with a list of strings.
public interface StringListSource extends DataSource {

    @Nullable
    Object loadNames(@NotNull Continuation<? super List<String>> continuation);

    @Nullable
    Object loadRecentNames(@NotNull Continuation<? super List<String>> continuation);

    @Nullable
    Object loadFavoriteNames(@NotNull Continuation<? super List<String>> continuation);
}
