package com.taldevo.webphone.services.feedback;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.analytics2.Analytics;
import com.taldevo.webphone.helpers.feedback.FeedbackModel;
import com.taldevo.webphone.helpers.feedback.FeedbackNavigator;
import com.taldevo.webphone.main.PlatformViewFactory;
import com.taldevo.webphone.utils.DialogBuilder;

import app.log.Logger;
import app.services.ServiceFactory;

import java.util.Arrays;
import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(bv = {1, 0, 3}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\0 \u00132\u00020\u00012\u00020\u0002:\u0001\u0014B\u0007\u00a2\u0006\u0004\b\u0012\u0010\tJ\u0019\u0010\u0006\u001a\u00020\u00052\b\u0010\u0004\u001a\u0004\u0018\u00010\u0003H\u0014\u00a2\u0006\u0004\b\u0006\u0010\u0007J\u000f\u0010\b\u001a\u00020\u0005H\u0014\u00a2\u0006\u0004\b\b\u0010\tJ\u000f\u0010\n\u001a\u00020\u0005H\u0016\u00a2\u0006\u0004\b\n\u0010\tR\u0016\u0010\u000e\u001a\u00020\u000b8\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\b\f\u0010\rR\u0018\u0010\u0011\u001a\u0004\u0018\u00010\u000f8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\n\u0010\u0010\u00a8\u0006\u0015", d2 = {"Lcom/taldevo/webphone/services/feedback/FeedbackActivity;", "Landroidx/appcompat/app/e;", "Lcom/taldevo/webphone/services/feedback/g;", "Landroid/os/Bundle;", "savedInstanceState", "Lkotlin/e2;", "onCreate", "(Landroid/os/Bundle;)V", "onDestroy", "()V", "g", "Lcom/taldevo/webphone/services/feedback/e;", "f", "Lcom/taldevo/webphone/services/feedback/e;", "controller", "Lcom/taldevo/webphone/utils/l;", "Lcom/taldevo/webphone/utils/l;", "dialog", "<init>", "L", "a", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class FeedbackActivity extends AppCompatActivity implements FeedbackView {

    @NotNull
    public static final String TAG = "FeedbackActivity";

    @NotNull
    public static final FeedbackActivity.Companion companion = new FeedbackActivity.Companion(null);
    private FeedbackController controller;
    private DialogBuilder dialog;
    private HashMap viewsById;

    public static final FeedbackController getController(FeedbackActivity activity) {
        FeedbackController controller = activity.controller;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
        }
        return controller;
    }

    public static final DialogBuilder getDialog(FeedbackActivity activity) {
        return activity.dialog;
    }

    public static final void setController(FeedbackActivity activity, FeedbackController controller) {
        activity.controller = controller;
    }

    public static final void setDialog(FeedbackActivity activity, DialogBuilder dialog) {
        activity.dialog = dialog;
    }

    @Override
    public void showFeedbackDialog() {
        Logger.debug("FeedbackActivity", "showFeedbackDialog");
        DialogBuilder builder = new PlatformViewFactory().create(this).setCancelable(false);
        StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
        String titleFormat = getString(R.string.london_feedback_dialog_title);
        Intrinsics.checkNotNullExpressionValue(titleFormat, "getString(R.string.london_feedback_dialog_title)");
        String title = String.format(titleFormat, Arrays.copyOf(new Object[]{getString(R.string.app_name)}, 1));
        Intrinsics.checkNotNullExpressionValue(title, "java.lang.String.format(format, *args)");
        DialogBuilder titled = builder.setTitle(title);
        String messageText = getString(R.string.london_feedback_dialog_message);
        Intrinsics.checkNotNullExpressionValue(messageText, "getString(R.string.london_feedback_dialog_message)");
        titled.setMessage(messageText).setPositiveButton(R.string.london_feedback_dialog_rate, new DialogBuilder.ButtonClickListener() {
            @Override
            public final void onClick() {
                FeedbackActivity.getController(FeedbackActivity.this).rate(FeedbackActivity.this);
                DialogBuilder currentDialog = FeedbackActivity.getDialog(FeedbackActivity.this);
                if (currentDialog != null) {
                    currentDialog.hide();
                }
                FeedbackActivity.this.finish();
            }
        }).setNegativeButton(R.string.london_feedback_dialog_no, new DialogBuilder.ButtonClickListener() {
            @Override
            public final void onClick() {
                FeedbackActivity.getController(FeedbackActivity.this).decline(FeedbackActivity.this);
                DialogBuilder currentDialog = FeedbackActivity.getDialog(FeedbackActivity.this);
                if (currentDialog != null) {
                    currentDialog.hide();
                }
                FeedbackActivity.this.finish();
            }
        }).setNeutralButton(R.string.london_feedback_dialog_later, new DialogBuilder.ButtonClickListener() {
            @Override
            public final void onClick() {
                FeedbackActivity.getController(FeedbackActivity.this).remindLater(FeedbackActivity.this);
                DialogBuilder currentDialog = FeedbackActivity.getDialog(FeedbackActivity.this);
                if (currentDialog != null) {
                    currentDialog.hide();
                }
                FeedbackActivity.this.finish();
            }
        }).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Logger.debug("FeedbackActivity", "onCreate");
        FeedbackNavigator navigator = new FeedbackNavigator(this);
        FeedbackModel model = new FeedbackModel(this, navigator);
        Analytics analytics = ServiceFactory.provideNotifier(this);
        Intrinsics.checkNotNullExpressionValue(analytics, "analytics");
        this.controller = new FeedbackPresenter(model, analytics);
        // keep the screen on, show over the lock screen and turn the screen on
        getWindow().addFlags(2621568);
        FeedbackController controller = this.controller;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
        }
        controller.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("FeedbackActivity", "onDestroy");
        FeedbackController controller = this.controller;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
        }
        controller.detachView();
    }

    public void clearViews() {
        HashMap views = this.viewsById;
        if (views != null) {
            views.clear();
        }
    }

    public View findCachedView(int id) {
        if (this.viewsById == null) {
            this.viewsById = new HashMap();
        }
        View view = (View) this.viewsById.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewsById.put(id, view);
        }
        return view;
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u000e\n\0\n\u0002\u0010\0\n\u0002\u0010\u000e\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006R\u0016\u0010\u0003\u001a\u00020\u00028\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\u0004\u00a8\u0006\u0007", d2 = {"com/taldevo/webphone/services/feedback/FeedbackActivity$a", "", "", "TAG", "Ljava/lang/String;", "<init>", "()V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
