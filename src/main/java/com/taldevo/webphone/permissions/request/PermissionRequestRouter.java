package com.taldevo.webphone.permissions.request;

import android.content.Intent;
import android.os.Build;

import app.companion.CompanionStoreManager;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import app.common.notifications.NotificationIntents;
import lib.common.utils.ProcessUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Launches permission requests in the foreground or in the background, according to the state of the app.
 */
@Metadata(bv = {1, 0, 3}, d1 = "\u00006\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\u00002\u00020\u0001B'\u0012\u0006\u0010\u000e\u001a\u00020\f\u0012\u0006\u0010\u0016\u001a\u00020\f\u0012\u0006\u0010\u0015\u001a\u00020\u0013\u0012\u0006\u0010\u0012\u001a\u00020\u000f\u00a2\u0006\u0004\b\u0017\u0010\u0018J\u000f\u0010\u0003\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0003\u0010\u0004J\u0015\u0010\b\u001a\u00020\u00072\u0006\u0010\u0006\u001a\u00020\u0005\u00a2\u0006\u0004\b\b\u0010\tJ\r\u0010\n\u001a\u00020\u0007\u00a2\u0006\u0004\b\n\u0010\u000bR\u0016\u0010\u000e\u001a\u00020\f8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\rR\u0016\u0010\u0012\u001a\u00020\u000f8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0010\u0010\u0011R\u0016\u0010\u0015\u001a\u00020\u00138\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\b\u0010\u0014R\u0016\u0010\u0016\u001a\u00020\f8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\n\u0010\r\u00a8\u0006\u0019", d2 = {"Lcom/taldevo/webphone/permissions/m0/c;", "", "", "a", "()Z", "Landroid/content/Intent;", "intent", "Lkotlin/e2;", "c", "(Landroid/content/Intent;)V", "b", "()V", "Lcom/taldevo/webphone/permissions/m0/a;", "Lcom/taldevo/webphone/permissions/m0/a;", "bgRequest", "Ld/e/m/l;", "d", "Ld/e/m/l;", "processUtils", "Ld/e/c/b;", "Ld/e/c/b;", "companionDeviceProvider", "fgRequest", "<init>", "(Lcom/taldevo/webphone/permissions/m0/a;Lcom/taldevo/webphone/permissions/m0/a;Ld/e/c/b;Ld/e/m/l;)V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class PermissionRequestRouter {

    /**
     * Request used when the app can not be brought to the foreground.
     */
    private final PermissionRequest bgRequest;

    /**
     * Checks if the app process is in the foreground.
     */
    private final ProcessUtils processUtils;

    /**
     * Request used when the app can be brought to the foreground.
     */
    private final PermissionRequest fgRequest;

    /**
     * Checks if the app has companion device associations.
     */
    private final CompanionStoreManager companionDeviceProvider;

    /**
     * Creates a new request controller.
     *
     * @param bgRequest            is a background permission request.
     * @param fgRequest            is a foreground permission request.
     * @param companionDeviceProvider checks if the app has companion device associations.
     * @param processUtils         checks if the process is in the foreground.
     */
    public PermissionRequestRouter(@NotNull PermissionRequest bgRequest, @NotNull PermissionRequest fgRequest, @NotNull CompanionStoreManager companionDeviceProvider, @NotNull ProcessUtils processUtils) {
        Intrinsics.checkNotNullParameter(bgRequest, "bgRequest");
        Intrinsics.checkNotNullParameter(fgRequest, "fgRequest");
        Intrinsics.checkNotNullParameter(companionDeviceProvider, "companionDeviceProvider");
        Intrinsics.checkNotNullParameter(processUtils, "processUtils");
        this.bgRequest = bgRequest;
        this.fgRequest = fgRequest;
        this.companionDeviceProvider = companionDeviceProvider;
        this.processUtils = processUtils;
    }

    /**
     * From API 29 a background app may start an activity only in some cases,
     * such as having a companion device association.
     */
    private final boolean canLaunchInForeground() {
        if (Build.VERSION.SDK_INT >= 29 && !this.processUtils.isForeground()) {
            if (NotificationIntents.isNotificationRequest()) {
                return false;
            }
            return this.companionDeviceProvider.hasAnyAssociations();
        }
        return true;
    }

    /**
     * Hide all open permission requests.
     */
    public final void hideAll() {
        this.fgRequest.hide();
        this.bgRequest.hide();
    }

    /**
     * Launches the foreground request when possible, else the background request.
     *
     * @param intent is an intent that holds information about the requested permissions.
     */
    public final void launch(@NotNull Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        if (canLaunchInForeground()) {
            this.fgRequest.launch(intent);
        } else {
            this.bgRequest.launch(intent);
        }
    }
}
