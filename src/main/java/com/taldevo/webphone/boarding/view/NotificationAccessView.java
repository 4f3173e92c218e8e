package com.taldevo.webphone.boarding.view;

import android.content.Context;
import android.widget.TextView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.boarding.BoardingContract;

import org.jetbrains.annotations.NotNull;

/**
 * The PERMISSIONS_NOTIFICATIONS stage: "Allow" has the presenter send the user to the
 * notification access settings (the presenter checks the access when boarding resumes), "Skip"
 * ends the stage without it.
 */
public final class NotificationAccessView extends BoardingBaseView {

    public NotificationAccessView(@NotNull Context context, @NotNull final BoardingContract.BoardingPresenter presenter) {
        super(context);
        String appName = context.getString(R.string.app_name);
        ((TextView) getView().findViewById(R.id.subTitle)).setText(context.getString(R.string.access_notifications_subtitle, appName));
        ((TextView) getView().findViewById(R.id.additionalInstructions)).setText(context.getString(R.string.access_notifications_instructions, appName));
        getView().findViewWithTag("binding_1").setOnClickListener(v -> presenter.onSuccessScreenShown());
        getView().findViewWithTag("binding_2").setOnClickListener(v -> presenter.onNotificationsStageDone());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.welcome_to_notifications;
    }
}
