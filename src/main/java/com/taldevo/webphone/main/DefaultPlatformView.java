package com.taldevo.webphone.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.taldevo.webphone.utils.DialogBuilder;
import com.taldevo.webphone.utils.PlatformView;

/**
 * The platform's AlertDialog; show() builds it from what was set before.
 */
public class DefaultPlatformView implements PlatformView {
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public DefaultPlatformView(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    @Override
    public DialogBuilder setTitle(int strRes) {
        builder.setTitle(strRes);
        return this;
    }

    @Override
    public DialogBuilder setTitle(String str) {
        builder.setTitle(str);
        return this;
    }

    @Override
    public DialogBuilder setIcon(int strRes) {
        builder.setIcon(strRes);
        return this;
    }

    @Override
    public DialogBuilder setMessage(int strRes) {
        builder.setMessage(strRes);
        return this;
    }

    @Override
    public DialogBuilder setMessage(String str) {
        builder.setMessage(str);
        return this;
    }

    @Override
    public DialogBuilder setPositiveButton(int strRes, ButtonClickListener buttonListener) {
        builder.setPositiveButton(strRes, (dialogInterface, which) -> buttonListener.onClick());
        return this;
    }

    @Override
    public DialogBuilder setNegativeButton(int strRes, ButtonClickListener buttonListener) {
        builder.setNegativeButton(strRes, (dialogInterface, which) -> buttonListener.onClick());
        return this;
    }

    @Override
    public DialogBuilder setNeutralButton(int strRes, ButtonClickListener buttonListener) {
        builder.setNeutralButton(strRes, (dialogInterface, which) -> buttonListener.onClick());
        return this;
    }

    @Override
    public DialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    @Override
    public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        builder.setOnDismissListener(onDismissListener);
        return this;
    }

    @Override
    public void show() {
        dialog = builder.show();
    }

    @Override
    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
