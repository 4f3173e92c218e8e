package com.taldevo.webphone.discovery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A view of one step of a flow: built from its layout inflater and driven by its presenter.
 */
public interface PermissionsViewBase {
    @NotNull
    LayoutInflater getLayoutInflater();

    void setLayoutInflater(@NotNull LayoutInflater layoutInflater);

    /**
     * Inflates the view; the caller adds it to its parent.
     */
    @Nullable
    View createView(@Nullable ViewGroup parent);

    void attachController(@NotNull BasePresenter controller);
}
