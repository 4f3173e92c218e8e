/*
 * The pairing code entry is a horizontal row of eight equal-width text cells. Each cell gets an
 * OtpDigitWatcher that knows its neighbouring cells, and further watchers can be added through
 * setChangeListener. Callers check isComplete before reading getCode, since getCode joins whatever
 * the cells hold.
 */
package com.taldevo.webphone.utils;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * The pairing code entry: one single-character cell per code character. OtpDigitWatcher moves the
 * cursor from cell to cell; the change listener hears every cell.
 */
public class CodeView extends LinearLayout {
    /**
     * A short pairing code is eight letters or digits (SignalingController.SHORT_ROOM_ID_PATTERN,
     * without its dash).
     */
    private static final int CODE_LENGTH = 8;

    private final EditText[] cells = new EditText[CODE_LENGTH];

    public CodeView(Context context) {
        this(context, null);
    }

    public CodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // All cells are created in this first loop because the watchers built in the second loop
        // need a reference to the following cell. If watchers were made here, every next neighbour
        // would still be null.
        for (int i = 0; i < CODE_LENGTH; i++) {
            EditText cell = new EditText(context);
            cell.setGravity(Gravity.CENTER);
            cell.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            cells[i] = cell;
            // A width of 0 with weight 1 makes the eight cells share the row equally, whatever the
            // screen width.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        for (int i = 0; i < CODE_LENGTH; i++) {
            // The last cell gets a null next cell and the first cell a null previous cell. These
            // are the ends of the chain the watchers move along.
            EditText next = i + 1 < CODE_LENGTH ? cells[i + 1] : null;
            EditText previous = i > 0 ? cells[i - 1] : null;
            cells[i].addTextChangedListener(new OtpDigitWatcher(cells[i], next, previous));
        }
    }

    @Nullable
    public EditText getEditText(int index) {
        return index >= 0 && index < CODE_LENGTH ? cells[index] : null;
    }

    /**
     * The code is complete only when every cell holds exactly one character. An empty cell, or a
     * cell holding a pasted longer text, makes it incomplete.
     */
    public boolean isComplete() {
        for (EditText cell : cells) {
            if (cell.length() != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * The cells are joined in order, and an empty cell adds nothing. With only the first two cells
     * filled with A and B, the result is "AB", not eight characters.
     */
    public String getCode() {
        StringBuilder code = new StringBuilder();
        for (EditText cell : cells) {
            code.append(cell.getText());
        }
        return code.toString();
    }

    /**
     * The listener is added to every cell, not swapped in. Calling this twice means each cell
     * notifies the listener twice.
     */
    public void setChangeListener(TextWatcher listener) {
        for (EditText cell : cells) {
            cell.addTextChangedListener(listener);
        }
    }
}
