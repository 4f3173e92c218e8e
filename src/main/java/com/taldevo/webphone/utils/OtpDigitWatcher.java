/*
 * Manages one cell of a row of single-character code fields and links it to its neighbours. Each
 * edit first trims the cell to one character, then afterTextChanged moves focus forward when the
 * cell holds text, or back when it was empty before and after the change; past either end the
 * keyboard is hidden instead. The wasEmpty flag carries state between the callbacks and can also
 * be read or set from outside.
 */
package com.taldevo.webphone.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Handle OTP cell lifecycle
 * 1. move to next cell when cell has been filled
 * 2. take cursor back if pressing on backspace on an empty cell
 * 3. keep a single character per cell
 */

public final class OtpDigitWatcher implements TextWatcher {

    private final EditText editText;
    private final EditText nextEditText;
    private final EditText previousEditText;

    /**
     * Set in beforeTextChanged and cleared after a non-backward edit; it stays true after moving
     * back.
     */
    private boolean wasEmpty = false;

    public OtpDigitWatcher(EditText editText, EditText nextEditText, EditText previousEditText) {
        this.editText = editText;
        this.nextEditText = nextEditText;
        this.previousEditText = previousEditText;

        // convert to allCaps
        InputFilter[] filters = editText.getFilters();
        // Appending keeps any existing filters, such as a length limit, and upper-cases typed
        // letters.
        editText.setFilters(kotlin.collections.ArraysKt.plus(filters, new InputFilter.AllCaps()));
    }

    private void handleTextChange(CharSequence text, int cursorPosition) {
        if (text != null) {
            // Stops the trimming loop: setText below re-enters onTextChanged with one character
            // and returns here.
            if (text.length() <= 1) {
                return;
            }

            // The cursor picks the newly typed character: "5" plus "7" after it gives "57", cursor
            // 2, index 1, '7'; typed before gives "75", index 0, '7'.
            String c = String.valueOf(text.charAt(kotlin.ranges.RangesKt.coerceAtMost(cursorPosition, 1)));
            if (" ".equals(c)) {
                this.editText.setText("");
            } else {
                this.editText.setText(c);
                this.editText.setSelection(1);
            }
        }
    }

    private void moveToNext(String s) {
        if (s.length() == 0) {
            return;
        }

        if (nextEditText != null) {
            nextEditText.requestFocus();
            nextEditText.setSelection(nextEditText.length());
        } else {
            // last box
            KeyboardUtils.INSTANCE.setKeyboardVisible(false, editText);
        }
    }

    private void moveToPrevious() {
        if (previousEditText != null) {
            previousEditText.requestFocus();
            previousEditText.setSelection(previousEditText.length());
        } else {
            // first box
            KeyboardUtils.INSTANCE.setKeyboardVisible(false, editText);
        }
    }

    public boolean getWasEmpty() {
        return wasEmpty;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing a filled cell leaves wasEmpty false, so it stays put; only an edit that starts
        // empty and ends empty steps back.
        if (wasEmpty && s.toString().length() == 0) {
            moveToPrevious();
        } else {
            moveToNext(s.toString());
            wasEmpty = false;
        }
    }

    /**
     * Save if it was empty (before)
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only ever sets the flag; it is never cleared here.
        if (s == null || s.length() == 0) {
            wasEmpty = true;
        }
    }

    public void setWasEmpty(boolean wasEmpty) {
        this.wasEmpty = wasEmpty;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Passes the index just before the cursor, which is where the latest character landed.
        handleTextChange(s, editText.getSelectionStart() - 1);
    }
}
