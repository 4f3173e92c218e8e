package com.taldevo.diagnostics.device.appdata;

import android.annotation.SuppressLint;
import android.app.usage.StorageStats;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.taldevo.diagnostics.device.DevicePermission2;
import com.taldevo.diagnostics.device.GeneralValidationException;
import com.taldevo.diagnostics.device.MissingSystemComponentException;
import com.taldevo.diagnostics.device.PackageNameNotFoundException;
import com.taldevo.diagnostics.device.StorageDeviceNotFound;
import com.taldevo.diagnostics.device.SystemServices;
import com.taldevo.diagnostics.device.commands.PermissionsValidator2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(bv = {1, 0, 3}, d1 = "\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0006\b\0\u0018\u00002\u00020\u0001B\u0017\u0012\u0006\u0010\u0007\u001a\u00020\u0006\u0012\u0006\u0010\u0012\u001a\u00020\u0010\u00a2\u0006\u0004\b\u0014\u0010\u0015J\u0015\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00030\u0002H\u0016\u00a2\u0006\u0004\b\u0004\u0010\u0005J\u001f\u0010\n\u001a\u00020\t2\u0006\u0010\u0007\u001a\u00020\u00062\u0006\u0010\b\u001a\u00020\u0003H\u0016\u00a2\u0006\u0004\b\n\u0010\u000bJ#\u0010\u000e\u001a\u00020\t2\b\u0010\u0007\u001a\u0004\u0018\u00010\u00062\b\u0010\r\u001a\u0004\u0018\u00010\fH\u0007\u00a2\u0006\u0004\b\u000e\u0010\u000fR\u0016\u0010\u0012\u001a\u00020\u00108\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\n\u0010\u0011R\u0016\u0010\u0007\u001a\u00020\u00068\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0004\u0010\u0013\u00a8\u0006\u0016", d2 = {"Lcom/taldevo/diagnostics/device/i/a/c;", "Lcom/taldevo/diagnostics/device/i/a/b;", "", "Lcom/taldevo/diagnostics/device/i/a/a;", "a", "()Ljava/util/List;", "Landroid/content/Context;", "context", "app", "Lcom/taldevo/diagnostics/device/i/a/g;", "b", "(Landroid/content/Context;Lcom/taldevo/diagnostics/device/i/a/a;)Lcom/taldevo/diagnostics/device/i/a/g;", "Landroid/content/pm/ApplicationInfo;", "info", "c", "(Landroid/content/Context;Landroid/content/pm/ApplicationInfo;)Lcom/taldevo/diagnostics/device/i/a/g;", "Lcom/taldevo/diagnostics/device/i/h/i;", "Lcom/taldevo/diagnostics/device/i/h/i;", "permissionsValidator", "Landroid/content/Context;", "<init>", "(Landroid/content/Context;Lcom/taldevo/diagnostics/device/i/h/i;)V", "device_release"}, k = 1, mv = {1, 4, 2})
public final class PackageAppDataSource implements AppDataSource {
    private final Context context;
    private final PermissionsValidator2 permissionsValidator;

    public PackageAppDataSource(@NotNull Context context, @NotNull PermissionsValidator2 permissionsValidator) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(permissionsValidator, "permissionsValidator");
        this.context = context;
        this.permissionsValidator = permissionsValidator;
    }

    @Override
    @NotNull
    public List<AppInfo2> getInstalledApps() throws PackageManager.NameNotFoundException, MissingSystemComponentException {
        PackageManager packageManager = SystemServices.getPackageManager(this.context);
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(new Intent("android.intent.action.MAIN", null).addCategory("android.intent.category.LAUNCHER"), 0);
        Intrinsics.checkNotNullExpressionValue(queryIntentActivities, "pkgAppsList");
        ArrayList<AppInfo2> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(queryIntentActivities, 10));
        for (ResolveInfo resolveInfo : queryIntentActivities) {
            // Application flag bit 1 marks a system app
            arrayList.add(new AppInfo2(resolveInfo.activityInfo.applicationInfo.uid, resolveInfo.loadLabel(packageManager).toString(), resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name, (resolveInfo.activityInfo.applicationInfo.flags & 1) > 0, packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, 0).firstInstallTime, 0, null, 192, null));
        }
        return arrayList;
    }

    @Override
    @NotNull
    public AppStorageInfo getAppStorageInfo(@NotNull Context context, @NotNull AppInfo2 app) throws GeneralValidationException, PackageNameNotFoundException, StorageDeviceNotFound {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(app, "app");
        this.permissionsValidator.validatePermission(DevicePermission2.GET_STORAGE_DETAILED_INFO);
        try {
            return getStorageStats(context, SystemServices.getPackageManager(context).getApplicationInfo(app.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Package ");
            sb.append(app.getPackageName());
            sb.append(" not found");
            throw new PackageNameNotFoundException(sb.toString());
        } catch (IOException e) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Storage UUID for app ");
            sb2.append(app.getPackageName());
            sb2.append(" not found");
            throw new StorageDeviceNotFound(sb2.toString());
        }
    }

    @SuppressLint({"NewApi"})
    @NotNull
    public final AppStorageInfo getStorageStats(@Nullable Context context, @Nullable ApplicationInfo info) throws GeneralValidationException, IOException {
        if (context != null) {
            if (info != null) {
                StorageStats queryStatsForUid = SystemServices.getStorageStatsManager(context).queryStatsForUid(info.storageUuid, info.uid);
                Intrinsics.checkNotNullExpressionValue(queryStatsForUid, "context.storageStatsMana\u2026fo.storageUuid, info.uid)");
                return new AppStorageInfo(queryStatsForUid.getAppBytes(), queryStatsForUid.getCacheBytes(), queryStatsForUid.getDataBytes());
            }
        }
        // Without a context or app info, all sizes are reported as zero
        return new AppStorageInfo(0, 0, 0, 7, null);
    }
}
