/*
 * Turns a TextView into a terms sentence joined from four string resources by single spaces, where
 * two parts are clickable spans that call the presenter's onPrivacyClicked and onTermsClicked. The
 * constructor stores the parts and builds the spans at once, and the text is only replaced when
 * all four parts are non-empty.
 */
package com.taldevo.webphone.boarding.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.boarding.BoardingContract;
import com.taldevo.webphone.utils.ColoredClickableSpan;

import org.jetbrains.annotations.NotNull;

public class TermsLinkBinder {
    private final Typeface typeface;
    /**
     * Receives the clicks from both spans.
     */
    private BoardingContract.BoardingPresenter listener;
    private TextView textView;

    private String middleText;
    private String lastName;
    private String privacyText;
    private String eulaText;

    public TermsLinkBinder(@NonNull Context context, @NonNull TextView textView, @NonNull BoardingContract.BoardingPresenter listener) {
        this.textView = textView;
        // Bold version of the light font, shared by both spans.
        this.typeface = Typeface.create(ResourcesCompat.getFont(context, R.font.hp_simplified_light), Typeface.BOLD);
        this.listener = listener;
        setTermsParts(context.getString(R.string.hpqd_terms_prefix),
                context.getString(R.string.hpqd_terms_middle),
                context.getString(R.string.hpqd_privacy_policy),
                context.getString(R.string.eula));
        applyLinks();
    }

    private void applyLinks() {
        // If any part is empty the TextView keeps its previous text and gets no links.
        if ((lastName.isEmpty()) ||
                (privacyText.isEmpty()) ||
                (middleText.isEmpty()) ||
                eulaText.isEmpty()) {
            return;
        }

        final SpannableString ss = new SpannableString(lastName + " " + middleText + " " + privacyText + " " + eulaText);
        // privacy policy link
        final ColoredClickableSpan tosSpan = new ColoredClickableSpan(
                ContextCompat.getColor(textView.getContext(), R.color.link_color),
                ContextCompat.getColor(textView.getContext(), R.color.button_background_color),
                false,
                this.typeface) {
            @Override
            public void onClick(@NotNull View widget) {
                listener.onPrivacyClicked();
            }
        };

        // EULA link
        final ColoredClickableSpan privacySpan = new ColoredClickableSpan(
                ContextCompat.getColor(textView.getContext(), R.color.link_color),
                ContextCompat.getColor(textView.getContext(), R.color.button_background_color),
                false,
                this.typeface) {
            @Override
            public void onClick(@NotNull View widget) {
                listener.onTermsClicked();
            }
        };

        // The first span covers middleText. Example with part lengths 5, 3, 4, 4: it spans 6 to 9,
        // the 3-character middle part after "prefix ".
        ss.setSpan(tosSpan, lastName.length() + 1, lastName.length() + middleText.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Starts at the first character of eulaText and ends one before its length. With lengths
        // 5, 3, 4, 4 the start is 5+1+3+1+4+1 = 15 and the end 15+4-1 = 18.
        ss.setSpan(privacySpan, lastName.length() + 1 + middleText.length() + 1 + privacyText.length() + 1, lastName.length() + 1 + middleText.length() + 1 + privacyText.length() + 1 + eulaText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        applyText(ss);

    }

    private void applyText(final SpannableString ss) {
        // A highlight colour of 0 is transparent, so tapping a link shows no highlight background.
        textView.setHighlightColor(0);
        textView.setText(ss, TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(new LinkMovementHandler());
    }

    /**
     * The second argument is stored in privacyText and the third in middleText, so the
     * hpqd_privacy_policy string is the first linked part and hpqd_terms_middle follows as plain
     * text.
     */
    private void setTermsParts(@NonNull final String lastName,
                               @NonNull final String passedMiddleText,
                               @NonNull final String passedPrivacyText,
                               @NonNull final String passedEulaText) {
        this.lastName = lastName;
        this.middleText = passedPrivacyText;
        this.privacyText = passedMiddleText;
        this.eulaText = passedEulaText;


    }


    /**
     * hide the textView
     */
    public void hide() {
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        textView.setVisibility(View.INVISIBLE);
    }
}
