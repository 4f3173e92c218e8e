package com.taldevo.webphone.app.l.boarding.onboarding.pinconnect;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.services.ServiceFactory;

import com.taldevo.webphone.analytics.AnalyticsEvent;
import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.app.l.boarding.view.dialog.BasicAlertDialog;
import com.taldevo.webphone.boarding.PairingHandler;
import com.taldevo.webphone.utils.CodeView;
import com.taldevo.webphone.utils.TextViewUtils2;
import com.taldevo.webphone.webrtc.BasePairingActivity;
import com.taldevo.webphone.webrtc.CodeHandlerConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0.\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0007\u0018\0 \u001b2\u00020\u0001:\u0001\u001cB\u0007\u00a2\u0006\u0004\b\u001a\u0010\u000fJ\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u0017\u0010\u0007\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0007\u0010\u0006J\u0017\u0010\t\u001a\u00020\u00042\u0006\u0010\b\u001a\u00020\u0002H\u0016\u00a2\u0006\u0004\b\t\u0010\u0006J\u0019\u0010\f\u001a\u00020\u00042\b\u0010\u000b\u001a\u0004\u0018\u00010\nH\u0014\u00a2\u0006\u0004\b\f\u0010\rJ\u000f\u0010\u000e\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\u000e\u0010\u000fR\u001c\u0010\u0015\u001a\u00020\u00108\u0016@\u0016X\u0096\u0004\u00a2\u0006\f\n\u0004\b\u0011\u0010\u0012\u001a\u0004\b\u0013\u0010\u0014R\u0016\u0010\u0019\u001a\u00020\u00168\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\b\u0017\u0010\u0018\u00a8\u0006\u001d", d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/pinconnect/PinConnectActivity;", "Lcom/taldevo/webphone/webrtc/o1;", "", "connectCode", "Lkotlin/e2;", "p", "(Ljava/lang/String;)V", "o", "codeToConfirm", "b", "Landroid/os/Bundle;", "savedInstanceState", "onCreate", "(Landroid/os/Bundle;)V", "onBackPressed", "()V", "Lcom/taldevo/webphone/webrtc/p1;", "K", "Lcom/taldevo/webphone/webrtc/p1;", "g", "()Lcom/taldevo/webphone/webrtc/p1;", "codeHandlerConfig", "Lcom/taldevo/webphone/f/a/a/b;", "L", "Lcom/taldevo/webphone/f/a/a/b;", "analyticsReport", "<init>", "O", "a", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class PinConnectActivity extends BasePairingActivity {
    @NotNull
    public static final java.lang.String DENIED_KEY = "denied_key";
    @NotNull
    public static final PinConnectActivity.Companion Companion = new PinConnectActivity.Companion();
    private AnalyticsReporter analyticsReport;
    private HashMap viewCache2;
    @NotNull
    private final CodeHandlerConfig codeHandlerConfig = new CodeHandlerConfig(false, true);

    public static final AnalyticsReporter access$getAnalyticsReport$p(PinConnectActivity pinConnectActivity) {
        AnalyticsReporter analyticsReporter = pinConnectActivity.analyticsReport;
        return analyticsReporter;
    }

    public static final void access$retryCode(PinConnectActivity pinConnectActivity, java.lang.String code) {
        pinConnectActivity.forwardCode(code);
    }

    public static final void access$setAnalyticsReport$p(PinConnectActivity pinConnectActivity, AnalyticsReporter analyticsReporter) {
        pinConnectActivity.analyticsReport = analyticsReporter;
    }

    public static final void access$showCodeError(PinConnectActivity pinConnectActivity, java.lang.String code) {
        pinConnectActivity.showErrorDialog(code);
    }

    private final void forwardCode(java.lang.String connectCode) {
        PairingHandler pairingHandler = getPairingHandler();
        if (pairingHandler != null) {
            pairingHandler.submitCode(connectCode);
        }
    }

    // Shows the entered code in a dialog; its button passes the code on to the pairing handler.
    private final void showErrorDialog(final java.lang.String connectCode) {
        new BasicAlertDialog(this).setMessage(connectCode).setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PinConnectActivity.access$retryCode(PinConnectActivity.this, connectCode);
            }
        }).show();
    }

    @Override
    @NotNull
    public CodeHandlerConfig getCodeHandlerConfig() {
        return this.codeHandlerConfig;
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        AnalyticsReporter analyticsReporter = this.analyticsReport;
        AnalyticsReporter.reportEvent$default(analyticsReporter, AnalyticsEvent.CodeEntryBackTapped, null, 2, null);
        super.onBackPressed();
    }

    @Override // android.app.Activity
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.taldevo.alienware.mobileconnectng.R.layout.activity_pin_connect);
        AnalyticsReporter analyticsReporter = ServiceFactory.provideEventTracker(getApplicationContext());
        this.analyticsReport = analyticsReporter;
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        boolean cameraPermissionDenied = extras != null ? extras.getBoolean(DENIED_KEY) : false;
        TextViewUtils2 textViewUtils2 = TextViewUtils2.INSTANCE;
        TextView textView = (TextView) findCachedView(com.taldevo.webphone.R.id.pinConnectInstruction);
        textViewUtils2.setHtmlText(textView, getString(com.taldevo.alienware.mobileconnectng.R.string.london_onboarding_connect_pin_instruction));
        ((ImageView) findCachedView(com.taldevo.webphone.R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PinConnectActivity.this.finish();
            }
        });
        ((Button) findCachedView(com.taldevo.webphone.R.id.connectBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsReporter.reportEvent$default(PinConnectActivity.access$getAnalyticsReport$p(PinConnectActivity.this),
                        AnalyticsEvent.CodeEntryConnectTapped, null, 2, null);
                PinConnectActivity activity = PinConnectActivity.this;
                PinConnectActivity.access$retryCode(activity, ((CodeView) activity.findCachedView(com.taldevo.webphone.R.id.code_view)).getCode());
            }
        });
        ((CodeView) findCachedView(com.taldevo.webphone.R.id.code_view)).setChangeListener(new TextWatcher() {
            @Override
            public void afterTextChanged(@Nullable Editable editable) {
                Button button = (Button) PinConnectActivity.this.findCachedView(com.taldevo.webphone.R.id.connectBtn);
                button.setEnabled(((CodeView) PinConnectActivity.this.findCachedView(com.taldevo.webphone.R.id.code_view)).isComplete());
            }

            @Override
            public void beforeTextChanged(@Nullable CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(@Nullable CharSequence sequence, int start, int before, int count) {
            }
        });
        if (cameraPermissionDenied) {
            TextView warningView = (TextView) findCachedView(com.taldevo.webphone.R.id.pinConnectWarning);
            warningView.setVisibility(0);
            return;
        }
        TextView warningView = (TextView) findCachedView(com.taldevo.webphone.R.id.pinConnectWarning);
        warningView.setVisibility(4);
    }

    @Override
    public void showConfirmation(@NotNull java.lang.String codeToConfirm) {
    }

    @Override
    public void clearViewCache() {
        HashMap map = this.viewCache2;
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public android.view.View findCachedView(int i) {
        if (this.viewCache2 == null) {
            this.viewCache2 = new HashMap();
        }
        android.view.View view = (android.view.View) this.viewCache2.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache2.put(i, view);
        }
        return view;
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u000e\n\0\n\u0002\u0010\0\n\u0002\u0010\u000e\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006R\u0016\u0010\u0003\u001a\u00020\u00028\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\u0004\u00a8\u0006\u0007", d2 = {"com/taldevo/webphone/app/l/boarding/onboarding/pinconnect/PinConnectActivity$a", "", "", "IS_CAMERA_PERMISSION_DENIED", "Ljava/lang/String;", "<init>", "()V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
    public static final class Companion {
        private Companion() {
        }
    }
}
