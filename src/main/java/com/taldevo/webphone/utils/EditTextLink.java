package com.taldevo.webphone.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text automatically detect links and makes them clickable.
 * Checkout 'attrs.xml', styleable EditTextLink for custom attribute support.
 */
public final class EditTextLink extends AppCompatEditText {

    public EditTextLink(Context context) {
        this(context, null);
    }

    /**
     * Custom constructor to add custom xml attribute.
     * Edit text by default doesn't have links clickable, need to explicit enable this.
     */
    public EditTextLink(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        int autoLinkMask;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attributeSet,
                com.taldevo.webphone.R.styleable.EditTextLink,
                0, 0
        );
        // Without the XML attribute only web URLs are detected.
        autoLinkMask = typedArray.getInt(0, Linkify.WEB_URLS);
        typedArray.recycle();
        setLinksClickable(true);
        setAutoLinkMask(autoLinkMask);
        // Needed for link taps to reach the link instead of only moving the cursor.
        setMovementMethod(LinkMovementMethod.getInstance());
        // Links the text given in XML, since the watcher added below only sees later edits.
        addLinksIfShort(String.valueOf(getText()), autoLinkMask);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A null editable is ignored rather than linked.
                if (editable == null) return;
                addLinksIfShort(editable.toString(), autoLinkMask);
            }
        });
    }

    /**
     * Adds links only when the text is not longer than the max length to detect.
     */
    private void addLinksIfShort(String text, int autoLinkMask) {
        // Text of exactly 1500 characters is still linked; anything longer is left without links.
        // Each call rescans the whole text of the view.
        if (!(text.length() > maxLengthToDetect)) Linkify.addLinks(EditTextLink.this, autoLinkMask);
    }

    private static final int maxLengthToDetect = 1500;
}
