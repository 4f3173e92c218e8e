package com.taldevo.webphone.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Soft keyboard and status bar helpers for the screens with text input.
 */
object KeyboardUtils {

    /**
     * Shows the keyboard for the given view (which should have focus) or hides it from the view's
     * window.
     */
    fun showKeyboard(show: Boolean, view: View) {
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (show) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } else {
            manager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun setKeyboardVisible(visible: Boolean, view: View) {
        showKeyboard(visible, view)
    }

    /**
     * The status bar's height in pixels, or 0 where the system names none.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }
}
