/*
 * Declares a chainable dialog wrapper: each setter is typed to return a DialogBuilder, so title,
 * message, buttons and flags can be set in one expression before show(). hide() and isShowing()
 * then manage the dialog, and buttons report clicks through the nested no-argument
 * ButtonClickListener.
 */
package com.taldevo.webphone.utils;

import android.content.DialogInterface;

/**
 * Basic interface for simple dialog wrapper.
 */
public interface DialogBuilder {
    DialogBuilder setTitle(int strRes);

    DialogBuilder setTitle(String str);

    DialogBuilder setIcon(int strRes);

    DialogBuilder setMessage(int strRes);

    DialogBuilder setMessage(String str);

    DialogBuilder setPositiveButton(int strRes, ButtonClickListener buttonListener);

    DialogBuilder setNegativeButton(int strRes, ButtonClickListener buttonListener);

    DialogBuilder setNeutralButton(int strRes, ButtonClickListener buttonListener);

    DialogBuilder setCancelable(boolean cancelable);

    DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener);

    void show();

    void hide();

    boolean isShowing();

    interface ButtonClickListener {
        void onClick();
    }
}
