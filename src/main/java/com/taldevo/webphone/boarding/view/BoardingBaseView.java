package com.taldevo.webphone.boarding.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;

import org.jetbrains.annotations.NotNull;

/**
 * One boarding stage's view, shown in the boarding container. Its layout is inflated on first use
 * and then kept, so the activity can tell whether the factory handed back the view already shown.
 */
public abstract class BoardingBaseView {
    @NotNull
    private final Context context;
    private View view;

    public BoardingBaseView(@NotNull Context context) {
        this.context = context;
    }

    @LayoutRes
    public abstract int getLayoutResId();

    @NotNull
    public final View getView() {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(getLayoutResId(), null, false);
        }
        return view;
    }
}
