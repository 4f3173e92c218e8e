package com.taldevo.webphone.app.l.troubleshooting.connection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.AppIds;
import com.taldevo.webphone.app.support.troubleshooting.TroubleshootingFactory;
import com.taldevo.webphone.app.support.troubleshooting.connection.ConnectionTroubleshootingController;
import com.taldevo.webphone.utils.TextViewHtml;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = "\0$\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0007\u0018\0 \u00102\u00020\u00012\u00020\u0002:\u0001\u0011B\u0007\u00a2\u0006\u0004\b\u000f\u0010\u0005J\u000f\u0010\u0004\u001a\u00020\u0003H\u0002\u00a2\u0006\u0004\b\u0004\u0010\u0005J\u0019\u0010\b\u001a\u00020\u00032\b\u0010\u0007\u001a\u0004\u0018\u00010\u0006H\u0014\u00a2\u0006\u0004\b\b\u0010\tJ\u000f\u0010\n\u001a\u00020\u0003H\u0014\u00a2\u0006\u0004\b\n\u0010\u0005R\u0016\u0010\u000e\u001a\u00020\u000b8\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\b\f\u0010\r\u00a8\u0006\u0012", d2 = {"Lcom/taldevo/webphone/app/l/troubleshooting/connection/ConnectionTroubleshootingActivity;",
        "Landroidx/appcompat/app/e;", "Lcom/taldevo/webphone/app/l/troubleshooting/connection/c;", "Lkotlin/e2;",
        "r1", "()V", "Landroid/os/Bundle;", "savedInstanceState", "onCreate", "(Landroid/os/Bundle;)V", "onDestroy",
        "Lcom/taldevo/webphone/app/l/troubleshooting/connection/b;", "f",
        "Lcom/taldevo/webphone/app/l/troubleshooting/connection/b;", "controller", "<init>", "K", "a",
        "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class ConnectionTroubleshootingActivity extends AppCompatActivity implements ConnectionTroubleshootingView {
    private static final String EXTRA_IS_SCAN_TROUBLESHOOTING = "troubleshooting.connection.EXTRA_IS_SCAN_TROUBLESHOOTING";
    @NotNull
    public static final Companion companion = new Companion(null);
    private ConnectionTroubleshootingController controller;
    private HashMap viewCache;

    public static final ConnectionTroubleshootingController getController(ConnectionTroubleshootingActivity connectionTroubleshootingActivity) {
        ConnectionTroubleshootingController connectionTroubleshootingController = connectionTroubleshootingActivity.controller;
        if (connectionTroubleshootingController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
        }
        return connectionTroubleshootingController;
    }

    public static final void setController(ConnectionTroubleshootingActivity connectionTroubleshootingActivity, ConnectionTroubleshootingController connectionTroubleshootingController) {
        connectionTroubleshootingActivity.controller = connectionTroubleshootingController;
    }

    private final void initViews() {
        ((TextViewHtml) getViewById(AppIds.ViewIds.versionNoteText))
                .setHtmlText(R.string.london_troubleshooting_connection_version_note, getString(R.string.supported_pc_version));
        ((TextViewHtml) getViewById(AppIds.ViewIds.subtitleText))
                .setHtmlText(R.string.london_troubleshooting_connection_subtitle, getString(R.string.app_name));
        ((AppCompatImageView) getViewById(AppIds.ViewIds.closeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ConnectionTroubleshootingActivity.getController(ConnectionTroubleshootingActivity.this).onCloseClicked();
            }
        });
        ((Button) getViewById(AppIds.ViewIds.storeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ConnectionTroubleshootingController controller = ConnectionTroubleshootingActivity.getController(ConnectionTroubleshootingActivity.this);
                String string = ConnectionTroubleshootingActivity.this.getString(R.string.web_app_store_link);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.web_app_store_link)");
                controller.openStoreLink(string);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_connecting_troubleshooting);
        initViews();
        Intent intent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        Bundle extras = intent.getExtras();
        ConnectionTroubleshootingController createConnectionController = TroubleshootingFactory.instance.createConnectionController(this, extras != null ? extras.getBoolean(EXTRA_IS_SCAN_TROUBLESHOOTING) : false);
        this.controller = createConnectionController;
        if (createConnectionController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
        }
        createConnectionController.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectionTroubleshootingController connectionTroubleshootingController = this.controller;
        if (connectionTroubleshootingController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
        }
        connectionTroubleshootingController.detachView();
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public View getViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap hashMap = this.viewCache;
        View view = (View) hashMap.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        HashMap hashMap2 = this.viewCache;
        hashMap2.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\"\n\0\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\f\u0010\rJ\u001d\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004\u00a2\u0006\u0004\b\u0007\u0010\bR\u0016\u0010\n\u001a\u00020\t8\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\n\u0010\u000b\u00a8\u0006\u000e", d2 = {"com/taldevo/webphone/app/l/troubleshooting/connection/ConnectionTroubleshootingActivity$a",
            "", "Landroid/content/Context;", "context", "", "isScanTroubleshooting", "Landroid/content/Intent;", "a",
            "(Landroid/content/Context;Z)Landroid/content/Intent;", "", "EXTRA_IS_SCAN_TROUBLESHOOTING",
            "Ljava/lang/String;", "<init>", "()V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final Intent createIntent(@NotNull Context context, boolean isScanTroubleshooting) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent putExtra = new Intent(context, ConnectionTroubleshootingActivity.class).putExtra(ConnectionTroubleshootingActivity.EXTRA_IS_SCAN_TROUBLESHOOTING, isScanTroubleshooting);
            Intrinsics.checkNotNullExpressionValue(putExtra, "intent<ConnectionTrouble\u2026G, isScanTroubleshooting)");
            return putExtra;
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
