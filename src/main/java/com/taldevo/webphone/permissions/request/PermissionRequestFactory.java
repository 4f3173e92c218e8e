package com.taldevo.webphone.permissions.request;

import android.content.Context;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.utils.BuildUtils;

import app.companion.CompanionStoreManager;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import lib.common.utils.ProcessUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Creates routers for permission requests, with a notification text that depends on the flavor.
 */
@Metadata(bv = {1, 0, 3}, d1 = "\0&\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u000f\u0012\u0006\u0010\f\u001a\u00020\n\u00a2\u0006\u0004\b\r\u0010\u000eJ\u000f\u0010\u0003\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0003\u0010\u0004J\u0015\u0010\b\u001a\u00020\u00072\u0006\u0010\u0006\u001a\u00020\u0005\u00a2\u0006\u0004\b\b\u0010\tR\u0016\u0010\f\u001a\u00020\n8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\b\u0010\u000b\u00a8\u0006\u000f", d2 = {"Lcom/taldevo/webphone/permissions/m0/b;", "", "", "b", "()Ljava/lang/String;", "", "notificationId", "Lcom/taldevo/webphone/permissions/m0/c;", "a", "(I)Lcom/taldevo/webphone/permissions/m0/c;", "Landroid/content/Context;", "Landroid/content/Context;", "context", "<init>", "(Landroid/content/Context;)V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class PermissionRequestFactory {

    /**
     * Context used to load strings and to create the requests.
     */
    private final Context context;

    /**
     * Creates a new factory instance.
     *
     * @param context - context used by the created requests.
     */
    public PermissionRequestFactory(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    private final String getNotificationText() {
        String string;
        if (BuildUtils.isNotificationSubtitleFlavor()) {
            string = this.context.getString(R.string.permission_request_subtitle_notification);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri\u2026st_subtitle_notification)");
        } else {
            if (!BuildUtils.isFlavorLondon() && !BuildUtils.isLondonStyleFlavor() && !BuildUtils.isOtherFlavor()) {
                string = this.context.getString(R.string.overlay_permission_notification_text);
            } else {
                string = this.context.getString(R.string.london_permission_notification_text);
            }
            Intrinsics.checkNotNullExpressionValue(string, "if (BuildUtils.isFlavorL\u2026ification_text)\n        }");
        }
        return string;
    }

    /**
     * Creates a new request router.
     *
     * @param notificationId id of the notification used by the background request.
     * @return a new router object.
     */
    @NotNull
    public final PermissionRequestRouter create(int notificationId) {
        Context context = this.context;
        String text = getNotificationText();
        BackgroundPermissionRequest backgroundRequest = new BackgroundPermissionRequest(context, notificationId, text);
        Context foregroundContext = this.context;
        ForegroundPermissionRequest foregroundRequest = new ForegroundPermissionRequest(foregroundContext);
        CompanionStoreManager companionDeviceProvider = CompanionStoreManager.getInstance(this.context);
        Intrinsics.checkNotNullExpressionValue(companionDeviceProvider, "CompanionStoreManager.getInstance(context)");
        ProcessUtils processUtils = new ProcessUtils();
        return new PermissionRequestRouter(backgroundRequest, foregroundRequest, companionDeviceProvider, processUtils);
    }
}
