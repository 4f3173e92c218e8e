package com.taldevo.webphone.boarding.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.AppIds;
import com.taldevo.webphone.boarding.BoardingContract;
import com.taldevo.webphone.utils.ColoredClickableSpan;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@kotlin.Metadata(bv = {1, 0, 3}, d1 = {"\0F\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\b\u0018\u00002\u00020\u0001B\u0017\u0012\u0006\u0010\u0017\u001a\u00020\u0015\u0012\u0006\u0010\u001a\u001a\u00020\u0018\u00a2\u0006\u0004\b!\u0010\"J\u000f\u0010\u0003\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0003\u0010\u0004J\u000f\u0010\u0005\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0004J\u001f\u0010\n\u001a\u00020\u00022\u0006\u0010\u0007\u001a\u00020\u00062\u0006\u0010\t\u001a\u00020\bH\u0002\u00a2\u0006\u0004\b\n\u0010\u000bJ'\u0010\u0010\u001a\u00020\u00022\u0006\u0010\f\u001a\u00020\u00062\u0006\u0010\u000e\u001a\u00020\r2\u0006\u0010\u000f\u001a\u00020\rH\u0002\u00a2\u0006\u0004\b\u0010\u0010\u0011J\u000f\u0010\u0013\u001a\u00020\u0012H\u0016\u00a2\u0006\u0004\b\u0013\u0010\u0014R\u0016\u0010\u0017\u001a\u00020\u00158\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0005\u0010\u0016R\u0016\u0010\u001a\u001a\u00020\u00188\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\n\u0010\u0019R\u0018\u0010\u001e\u001a\u0004\u0018\u00010\u001b8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u001c\u0010\u001dR\u0018\u0010 \u001a\u0004\u0018\u00010\u001b8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u001f\u0010\u001d\u00a8\u0006#"}, d2 = {"Lcom/taldevo/webphone/boarding/view/o;", "Lcom/taldevo/webphone/boarding/view/p;", "Lkotlin/e2;", "g", "()V", "d", "Landroid/widget/TextView;", "view", "Landroid/text/SpannableString;", "spannableString", "e", "(Landroid/widget/TextView;Landroid/text/SpannableString;)V", "textView", "", "question", "answer", "f", "(Landroid/widget/TextView;Ljava/lang/String;Ljava/lang/String;)V", "", "a", "()I", "Landroid/content/Context;", "Landroid/content/Context;", "context", "Lcom/taldevo/webphone/h/b/b$a;", "Lcom/taldevo/webphone/h/b/b$a;", "boardingController", "Landroid/graphics/Typeface;", "b", "Landroid/graphics/Typeface;", "fontLight", "c", "fontBold", "<init>", "(Landroid/content/Context;Lcom/taldevo/webphone/h/b/b$a;)V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class TroubleshootStepsView extends BoardingBaseView {
    private final BoardingContract.BoardingPresenter controller;
    private final Context context;
    private final Typeface fontLight;
    private final Typeface fontBold;

    public TroubleshootStepsView(@NotNull Context context, @NotNull BoardingContract.BoardingPresenter boardingContract) {
        super(context);
        this.context = context;
        controller = boardingContract;
        fontLight = ResourcesCompat.getFont(context, R.font.hp_simplified_light);
        fontBold = ResourcesCompat.getFont(context, R.font.hp_simplified_regular);
        Button continueToDownloadBtn = (Button) getView().findViewById(AppIds.ViewIds.boarding_continue_btn_container).findViewById(AppIds.ViewIds.boarding_continue_btn);
        continueToDownloadBtn.setText(continueToDownloadBtn.getContext().getString(R.string.send_the_link));
        continueToDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                controller.reportEvent("Troubleshoot send email screen", "Button");
                controller.onTroubleshootingEmailClicked();
            }
        });
        TextView tvGotIt = getView().findViewById(AppIds.ViewIds.boarding_continue_btn_container).findViewById(AppIds.ViewIds.boarding_got_it_btn);
        tvGotIt.setText(tvGotIt.getContext().getString(R.string.got_it));
        tvGotIt.setVisibility(View.VISIBLE);
        tvGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                controller.onTroubleshootingStepsDismissed();
            }
        });
        g();
    }

    private final void g() {
        f((TextView) getView().findViewById(AppIds.ViewIds.question_1), context.getString(R.string.troubleshoot_question_connection), context.getString(R.string.troubleshoot_answer_connection));
        d();
        f((TextView) getView().findViewById(AppIds.ViewIds.question_3), context.getString(R.string.troubleshoot_question_app_open), context.getString(R.string.troubleshoot_answer_app_open));
        f((TextView) getView().findViewById(AppIds.ViewIds.question_4), context.getString(R.string.troubleshoot_question_optimization), context.getString(R.string.troubleshoot_answer_optimization));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.boarding_troubleshoot_steps_view;
    }

    // question in the bold font, answer in the light font
    private final void f(TextView textView, String question, String answer) {
        SpannableStringBuilder s = new SpannableStringBuilder(question + " " + answer);
        s.setSpan(new CustomTypefaceSpan(fontBold, (String) null, 2, (DefaultConstructorMarker) null), 0, question.length(), 34);
        s.setSpan(new CustomTypefaceSpan(fontLight, (String) null, 2, (DefaultConstructorMarker) null), question.length() + 1, question.length() + 1 + answer.length(), 34);
        textView.setText(s);
    }

    private final void e(TextView view, SpannableString spannableString) {
        view.setHighlightColor(0);
        view.setText(spannableString, TextView.BufferType.SPANNABLE);
        view.setMovementMethod(new LinkMovementHandler());
    }

    // the answer to the PC app question is a link that sends the troubleshooting e-mail
    private final void d() {
        String question = context.getString(R.string.troubleshoot_question_pc_app);
        Intrinsics.checkNotNullExpressionValue(question, "context.getString(R.stri\u2026bleshoot_question_pc_app)");
        String answer = context.getString(R.string.troubleshoot_answer_pc_app);
        Intrinsics.checkNotNullExpressionValue(answer, "context.getString(R.stri\u2026oubleshoot_answer_pc_app)");
        SpannableString spannableString = new SpannableString(question + " " + answer);

        spannableString.setSpan(new ColoredClickableSpan(ContextCompat.getColor(context, R.color.paris_link), ContextCompat.getColor(context, R.color.paris_link), false, (Typeface) null, 8, (DefaultConstructorMarker) null) {

            @Override
            public void onClick(@NotNull View textView) {
                Intrinsics.checkNotNullParameter(textView, "textView");
                controller.reportEvent("Troubleshoot send email screen", "Text link");
                controller.onTroubleshootingEmailClicked();
            }
        }, question.length() + 1, question.length() + 1 + answer.length(), 33);
        TextView question_2 = (TextView) getView().findViewById(AppIds.ViewIds.question_2);
        Intrinsics.checkNotNullExpressionValue(question_2, "view.question_2");
        e(question_2, spannableString);
    }
}
