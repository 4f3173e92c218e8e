/*
 * Text view that applies its own start, middle or end ellipsis over several lines. setText stores
 * the full text and flags a pending pass, and setMaxLines and setEllipsize also flag one. onDraw
 * then runs applyEllipsize, which measures candidates with StaticLayout and drops one character at
 * a time until the text plus "..." fits in maxLines. The updatingText flag keeps the trimmed text
 * written back through setText from replacing the stored full text. A listener hears when the
 * ellipsized state flips.
 */
package com.taldevo.webphone.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * This text view support multiple line ellipsize.
 */
public class EllipsizeTextView extends AppCompatTextView {
    /**
     * True only while applyEllipsize writes the shortened text, so setText can tell its own writes
     * from outside ones.
     */
    private boolean updatingText = false;
    private static final String ELLIPSIS = "...";
    /**
     * Full, untrimmed text. Each pass starts from it, so repeated passes never shorten text that
     * was already shortened.
     */
    private String originalText = null;
    private boolean ellipsized = false;
    /**
     * Set by setText, setMaxLines and setEllipsize, and cleared once applyEllipsize finishes in
     * onDraw.
     */
    private boolean pendingEllipsize;
    private EllipsizeListener listener;

    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Measures at the content width (view width minus left and right padding) with the view's
     * paint and line spacing. A new layout is built for every trial string.
     */
    private Layout createLayout(String text) {
        return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false);
    }

    private String ellipsizeEnd(String originText, int maxLines) {
        // Starts from the text up to the end of the last allowed line, e.g. getLineEnd(1) when
        // maxLines is 2. It then drops one trailing character at a time while text plus "..."
        // still overflows.
        String text = originText.substring(0, createLayout(originText).getLineEnd(maxLines - 1)).trim();
        while (createLayout(text + ELLIPSIS).getLineCount() > maxLines) {
            text = text.substring(0, text.length() - 1);
        }
        return text + ELLIPSIS;
    }

    private String ellipsizeMiddle(String originText, int maxLines) {
        boolean removeFirst = false;
        String begin;
        String end;

        Layout layout = createLayout(originText);
        int lines = layout.getLineCount();

        // Example: length 100, maxLines 3, getLineEnd(1)=40 gives begin as chars 0..39 and
        // offset1=100-40+1=61, so end is chars 61..99, one shorter than begin.
        int offset0 = layout.getLineEnd(maxLines / 2);
        int offset1 = layout.getLineEnd(lines - 1) - offset0 + 1;

        begin = originText.substring(0, offset0).trim();
        end = originText.substring(offset1).trim();

        // Alternately trims the end and the beginning until the text fits
        while (createLayout(begin + ELLIPSIS + end).getLineCount() > maxLines) {
            // removeFirst starts false, so the first character dropped is the front of end, then
            // the back of begin, and so on in turn.
            if (removeFirst) {
                begin = begin.substring(0, begin.length() - 1);
                removeFirst = false;
            } else {
                end = end.substring(1);
                removeFirst = true;
            }
        }

        return begin + ELLIPSIS + end;
    }

    private String ellipsizeStart(String originText, int maxLines) {
        String text;
        Layout layout = createLayout(originText);
        int lines = layout.getLineCount();
        text = originText.substring(layout.getLineStart(lines - maxLines - 1)).trim();
        while (createLayout(ELLIPSIS + text).getLineCount() > maxLines) {
            text = text.substring(1);
        }
        return ELLIPSIS + text;
    }

    private void applyEllipsize() {
        // Filled from the displayed text only when no full text has been recorded yet.
        if (originalText == null) {
            originalText = getText().toString();
        }
        TextUtils.TruncateAt ellipsize = getEllipsize();

        // With no ellipsize mode, the text is left as is and pendingEllipsize stays set, so this
        // check repeats on every draw.
        if (ellipsize == null) {
            return;
        }

        boolean isEllipsized = true;
        updatingText = true;

        String text = originalText;

        int maxLines = getMaxLines();
        // A limit of -1 or Integer.MAX_VALUE counts as no limit, so the full text is shown and
        // reported as not ellipsized.
        if (maxLines > -1 && maxLines < Integer.MAX_VALUE) {
            if (createLayout(text).getLineCount() > maxLines) {
                switch (ellipsize) {
                    case MIDDLE:
                        text = ellipsizeMiddle(text, maxLines);
                        break;
                    case END:
                        text = ellipsizeEnd(text, maxLines);
                        break;
                    case START:
                        text = ellipsizeStart(text, maxLines);
                        break;
                }
            } else {
                isEllipsized = false;
            }
        } else {
            isEllipsized = false;
        }

        // Writes only when the result differs, avoiding a needless text change. updatingText is
        // still true here, so originalText is kept.
        if (!text.equals(getText().toString())) {
            setText(text);
        }

        pendingEllipsize = false;
        updatingText = false;

        // The listener is told only when the state changes, not on every pass.
        if (isEllipsized != ellipsized) {
            ellipsized = isEllipsized;
            if (listener != null) {
                listener.onEllipsizeChanged(isEllipsized);
            }
        }
    }

    public boolean isEllipsized() {
        return ellipsized;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Trimming waits until drawing, when getWidth returns the laid-out width that createLayout
        // measures against.
        if (pendingEllipsize) {
            applyEllipsize();
        }
        super.onDraw(canvas);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        pendingEllipsize = true;
        super.setEllipsize(where);
    }

    public void setEllipsizeListener(EllipsizeListener listener) {
        // A null listener is ignored, so an existing listener cannot be cleared this way.
        if (listener != null) {
            this.listener = listener;
        }
    }

    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }


    @Override
    public void setMaxLines(int maxlines) {
        pendingEllipsize = true;
        super.setMaxLines(maxlines);
    }


    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Outside writes replace the stored full text (null becomes empty) and request a new pass;
        // the view's own trimmed writes do neither.
        if (!updatingText) {
            originalText = text == null ? "" : text.toString();
            pendingEllipsize = true;
        }
        super.setText(text, type);
    }
}
