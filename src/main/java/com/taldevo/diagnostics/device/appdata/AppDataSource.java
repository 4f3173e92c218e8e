package com.taldevo.diagnostics.device.appdata;

import android.content.Context;
import android.content.pm.PackageManager;

import com.taldevo.diagnostics.device.GeneralValidationException;
import com.taldevo.diagnostics.device.MissingSystemComponentException;
import com.taldevo.diagnostics.device.PackageNameNotFoundException;
import com.taldevo.diagnostics.device.StorageDeviceNotFound;

import java.util.List;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = "\0$\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\b\u0003\b`\u0018\u00002\u00020\u0001J\u001f\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H&\u00a2\u0006\u0004\b\u0007\u0010\bJ\u0015\u0010\n\u001a\b\u0012\u0004\u0012\u00020\u00040\tH&\u00a2\u0006\u0004\b\n\u0010\u000b\u00a8\u0006\f", d2 = {"Lcom/taldevo/diagnostics/device/i/a/b;", "", "Landroid/content/Context;", "context", "Lcom/taldevo/diagnostics/device/i/a/a;", "app", "Lcom/taldevo/diagnostics/device/i/a/g;", "b", "(Landroid/content/Context;Lcom/taldevo/diagnostics/device/i/a/a;)Lcom/taldevo/diagnostics/device/i/a/g;", "", "a", "()Ljava/util/List;", "device_release"}, k = 1, mv = {1, 4, 2})
public interface AppDataSource {
    @NotNull
    List<AppInfo2> getInstalledApps() throws PackageManager.NameNotFoundException, MissingSystemComponentException;

    @NotNull
    AppStorageInfo getAppStorageInfo(@NotNull Context context, @NotNull AppInfo2 app) throws GeneralValidationException, PackageNameNotFoundException, StorageDeviceNotFound;
}
