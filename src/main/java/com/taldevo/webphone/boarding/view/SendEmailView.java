package com.taldevo.webphone.boarding.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.AppIds;
import com.taldevo.webphone.boarding.BoardingContract;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@kotlin.Metadata(bv = {1, 0, 3}, d1 = {"\u00006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u0000 \u00182\u00020\u0001:\u0001\u0005B\u0017\u0012\u0006\u0010\u0015\u001a\u00020\u0014\u0012\u0006\u0010\u0013\u001a\u00020\u0010\u00a2\u0006\u0004\b\u0016\u0010\u0017J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u000f\u0010\b\u001a\u00020\u0007H\u0016\u00a2\u0006\u0004\b\b\u0010\tJ\u0015\u0010\f\u001a\u00020\u00042\u0006\u0010\u000b\u001a\u00020\n\u00a2\u0006\u0004\b\f\u0010\rJ\u0015\u0010\u000f\u001a\u00020\u00042\u0006\u0010\u000e\u001a\u00020\u0002\u00a2\u0006\u0004\b\u000f\u0010\u0006R\u0016\u0010\u0013\u001a\u00020\u00108\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0011\u0010\u0012\u00a8\u0006\u0019"}, d2 = {"Lcom/taldevo/webphone/boarding/view/n;", "Lcom/taldevo/webphone/boarding/view/p;", "", "isVisible", "Lkotlin/e2;", "e", "(Z)V", "", "a", "()I", "", "message", "f", "(Ljava/lang/String;)V", "show", "g", "Lcom/taldevo/webphone/h/b/b$a;", "b", "Lcom/taldevo/webphone/h/b/b$a;", "mBoardingController", "Landroid/content/Context;", "context", "<init>", "(Landroid/content/Context;Lcom/taldevo/webphone/h/b/b$a;)V", "d", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class SendEmailView extends BoardingBaseView {
    private final BoardingContract.BoardingPresenter controller;
    private final static String TAG = "boarding";
    @NotNull
    public static final Companion Companion = new Companion(null);

    public SendEmailView(@NotNull Context context, @NotNull BoardingContract.BoardingPresenter boardingContract) {
        super(context);
        controller = boardingContract;
        Button continueToDownloadBtn = (Button) getView().findViewById(AppIds.ViewIds.boarding_continue_btn_container).findViewById(AppIds.ViewIds.boarding_continue_btn);
        continueToDownloadBtn.setText(context.getString(R.string.send_the_link));
        continueToDownloadBtn.setContentDescription(context.getString(R.string.send_the_link));
        continueToDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                showSendingState(true);
                BoardingContract.BoardingPresenter boardingController = controller;
                EditText emailInput = getView().findViewById(AppIds.ViewIds.email_input);
                Intrinsics.checkNotNullExpressionValue(emailInput, "view.email_input");
                boardingController.onEmailEntered(emailInput.getText().toString());
            }
        });
        // reset the form each time the view is shown
        getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@Nullable View v) {
                ProgressBar boardingContinueProgressBar = (ProgressBar) getView().findViewById(AppIds.ViewIds.boarding_continue_progress_bar);
                Intrinsics.checkNotNullExpressionValue(boardingContinueProgressBar, "view.boarding_continue_progress_bar");
                boardingContinueProgressBar.setVisibility(8);
                View boardingContinueBtnContainer = getView().findViewById(AppIds.ViewIds.boarding_continue_btn_container);
                Intrinsics.checkNotNullExpressionValue(boardingContinueBtnContainer, "view.boarding_continue_btn_container");
                boardingContinueBtnContainer.setVisibility(0);
                EditText emailEditText = getView().findViewById(AppIds.ViewIds.email_input);
                Intrinsics.checkNotNullExpressionValue(emailEditText, "view.email_input");
                emailEditText.getText().clear();
            }

            @Override
            public void onViewDetachedFromWindow(@Nullable View v) {
            }
        });
        AppCompatImageView backBtn = (AppCompatImageView) getView().findViewById(AppIds.ViewIds.boarding_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                controller.onBackPressed();
            }
        });

        EditText emailEditText = (EditText) getView().findViewById(AppIds.ViewIds.email_input);
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(@Nullable CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {
                ((EditText) getView().findViewById(AppIds.ViewIds.email_input)).setBackgroundResource(R.drawable.boarding_email_background_selector);
                RelativeLayout lytError = (RelativeLayout) getView().findViewById(AppIds.ViewIds.lytError);
                Intrinsics.checkNotNullExpressionValue(lytError, "view.lytError");
                lytError.setVisibility(8);
                TextView textViewError = (TextView) getView().findViewById(AppIds.ViewIds.txtError);
                Intrinsics.checkNotNullExpressionValue(textViewError, "view.txtError");
                textViewError.setText("");
            }

            @Override
            public void afterTextChanged(@Nullable Editable s) {
            }
        });
    }

    private final void showSendingState(boolean sending) {
        ProgressBar boardingContinueProgressBar = (ProgressBar) getView().findViewById(AppIds.ViewIds.boarding_continue_progress_bar);
        Intrinsics.checkNotNullExpressionValue(boardingContinueProgressBar, "view.boarding_continue_progress_bar");
        boardingContinueProgressBar.setVisibility(sending ? View.VISIBLE : View.GONE);
        View boardingContinueBtnContainer = getView().findViewById(AppIds.ViewIds.boarding_continue_btn_container);
        Intrinsics.checkNotNullExpressionValue(boardingContinueBtnContainer, "view.boarding_continue_btn_container");
        boardingContinueBtnContainer.setVisibility(sending ? View.INVISIBLE : View.VISIBLE);

    }

    public final void showError(final @NotNull String message) {
        RelativeLayout lytError = (RelativeLayout) getView().findViewById(AppIds.ViewIds.lytError);
        Intrinsics.checkNotNullExpressionValue(lytError, "view.lytError");
        lytError.setVisibility(View.VISIBLE);

        TextView textViewError = (TextView) getView().findViewById(AppIds.ViewIds.txtError);
        Intrinsics.checkNotNullExpressionValue(textViewError, "view.txtError");
        textViewError.setText(message);

        EditText emailEditText = (EditText) getView().findViewById(AppIds.ViewIds.email_input);
        emailEditText.setBackgroundResource(R.drawable.boarding_email_background_error);
    }

    public final void setLoading(boolean isActive) {
        showSendingState(isActive);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.boarding_troubleshoot_send_email_view;
    }


    @Metadata(bv = {1, 0, 3}, d1 = {"\0\u000e\n\0\n\u0002\u0010\0\n\u0002\u0010\u000e\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006R\u0016\u0010\u0003\u001a\u00020\u00028\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\u0004\u00a8\u0006\u0007"}, d2 = {"com/taldevo/webphone/boarding/view/n$e", "", "", "TAG", "Ljava/lang/String;", "<init>", "()V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

}
