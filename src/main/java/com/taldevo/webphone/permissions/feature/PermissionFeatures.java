package com.taldevo.webphone.permissions.feature;

import android.os.Looper;

import com.taldevo.proto.rpc.services.permissions.Feature;

import java.util.List;

import kotlin.Metadata;

import app.permissions.PermissionManager;

import org.jetbrains.annotations.NotNull;

/**
 * Provides the permissions needed by a feature.
 */
@Metadata(bv = {1, 0, 3}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J%\u0010\b\u001a\b\u0012\u0004\u0012\u00020\u00070\u00062\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H&\u00a2\u0006\u0004\b\b\u0010\t\u00a8\u0006\n", d2 = {"Lcom/taldevo/webphone/permissions/l0/c;", "", "Lcom/taldevo/proto/rpc/services/permissions/Feature;", "feature", "Landroid/os/Looper;", "looper", "", "Ld/e/b/b/m/c$t;", "a", "(Lcom/taldevo/proto/rpc/services/permissions/Feature;Landroid/os/Looper;)Ljava/util/List;", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public interface PermissionFeatures {
    /**
     * Returns the permissions for a given feature.
     */
    @NotNull
    List<PermissionManager.Permission> createPermissions(@NotNull Feature feature, @NotNull Looper looper);
}
