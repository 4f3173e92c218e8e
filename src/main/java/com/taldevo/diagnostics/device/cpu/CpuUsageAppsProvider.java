/*
 * Ranks installed apps by the CPU usage that the Knox ApplicationPolicy reports. After checking
 * GET_KNOX_CPU_INFO, it fetches installed apps from AppDataSource and writes each app's usage into
 * its AppInfo2 object. It then sorts a copy ascending or descending with the matching comparator
 * and trims it to count.
 */
package com.taldevo.diagnostics.device.cpu;

import android.content.Context;

import java.util.List;

import com.taldevo.diagnostics.device.DevicePermission2;
import com.taldevo.diagnostics.device.appdata.AppDataSource;
import com.taldevo.diagnostics.device.appdata.AppInfo2;
import com.taldevo.diagnostics.device.commands.PermissionsValidator2;
import com.taldevo.diagnostics.device.storage.SortOrder;
import com.samsung.android.knox.EnterpriseDeviceManager;
import app.policy.ApplicationPolicy;
import org.jetbrains.annotations.NotNull;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CpuUsageAppsProvider implements CpuUsageAppsSource {
    private final AppDataSource appInfoProvider;
    private final Context context;
    private final PermissionsValidator2 permissionsValidator;

    public CpuUsageAppsProvider(@NotNull Context context, @NotNull AppDataSource appInfoProvider, @NotNull PermissionsValidator2 permissionsValidator) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appInfoProvider, "appInfoProvider");
        Intrinsics.checkNotNullParameter(permissionsValidator, "permissionsValidator");
        this.context = context;
        this.appInfoProvider = appInfoProvider;
        this.permissionsValidator = permissionsValidator;
    }

    @NotNull
    public final ApplicationPolicy getApplicationPolicy() {
        // A fresh policy is obtained from the Knox EnterpriseDeviceManager for this context on
        // every call.
        ApplicationPolicy applicationPolicy = EnterpriseDeviceManager.getInstance(this.context).getApplicationPolicy();
        Intrinsics.checkNotNullExpressionValue(applicationPolicy, "EnterpriseDeviceManager.…ontext).applicationPolicy");
        return applicationPolicy;
    }

    @Override
    @NotNull
    public List<AppInfo2> getKnoxMostCpuUsageApps(int count, @NotNull SortOrder sortOrder) {
        try {
            List<AppInfo2> list;
            Intrinsics.checkNotNullParameter(sortOrder, "sortOrder");
            this.permissionsValidator.validatePermission(DevicePermission2.GET_KNOX_CPU_INFO);
            ApplicationPolicy applicationPolicy = getApplicationPolicy();
            List<AppInfo2> installedApps = this.appInfoProvider.getInstalledApps();
            for (AppInfo2 appInfo : installedApps) {
                // This mutates the AppInfo2 objects returned by the data source, so they keep the
                // usage value after the call.
                appInfo.setCpuUsage(applicationPolicy.getApplicationCpuUsage(appInfo.getPackageName()));
            }
            switch (sortOrder) {
                case ASC:
                    // sortedWith returns a new sorted list and leaves installedApps in its
                    // original order.
                    list = CollectionsKt.sortedWith(installedApps, new CpuUsageAscComparator<>());
                    break;
                case DESC:
                    list = CollectionsKt.sortedWith(installedApps, new CpuUsageDescComparator<>());
                    break;
                default:
                    // Any SortOrder other than ASC or DESC throws here.
                    throw new NoWhenBranchMatchedException();
            }
            // A count of zero or less means no limit. With 10 apps, count 3 returns the first 3
            // sorted entries, while count 0 or 15 returns all 10. The truncated result is a
            // subList view of the sorted copy.
            return (count <= 0 || installedApps.size() <= count) ? list : list.subList(0, count);
        } catch (Throwable thrown) {
            // Every throwable propagates unchanged without being wrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any exception unchanged without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
