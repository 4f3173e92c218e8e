package com.taldevo.diagnostics.device.appdata;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

/**
 * A launchable app. cpuUsage and permissions are filled in later by the providers that report
 * them.
 */
public final class AppInfo2 {
    private final int uid;
    @NotNull
    private final String label;
    @NotNull
    private final String packageName;
    @NotNull
    private final String activityName;
    private final boolean isSystemApp;
    private final long firstInstallTime;
    private long cpuUsage;
    @NotNull
    private ArrayList<PermissionEntry> permissions;

    public AppInfo2(int uid, @NotNull String label, @NotNull String packageName, @NotNull String activityName, boolean isSystemApp, long firstInstallTime, long cpuUsage, @NotNull ArrayList<PermissionEntry> permissions) {
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(activityName, "activityName");
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        this.uid = uid;
        this.label = label;
        this.packageName = packageName;
        this.activityName = activityName;
        this.isSystemApp = isSystemApp;
        this.firstInstallTime = firstInstallTime;
        this.cpuUsage = cpuUsage;
        this.permissions = permissions;
    }

    // Bit 0x40 of the mask means cpuUsage was not given and is 0; bit 0x80 means permissions was
    // not given and is an empty list.
    public AppInfo2(int uid, String label, String packageName, String activityName, boolean isSystemApp, long firstInstallTime, long cpuUsage, ArrayList<PermissionEntry> permissions, int mask, DefaultConstructorMarker marker) {
        this(uid, label, packageName, activityName, isSystemApp, firstInstallTime, (mask & 0x40) != 0 ? 0 : cpuUsage, (mask & 0x80) != 0 ? new ArrayList<>() : permissions);
    }

    @NotNull
    public final String getPackageName() {
        return this.packageName;
    }

    public final boolean isSystemApp() {
        return this.isSystemApp;
    }

    public final long getCpuUsage() {
        return this.cpuUsage;
    }

    public final void setCpuUsage(long cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public final void setPermissions(@NotNull ArrayList<PermissionEntry> permissions) {
        Intrinsics.checkNotNullParameter(permissions, "<set-?>");
        this.permissions = permissions;
    }

    /**
     * The list holds only the special permissions that the app requests.
     */
    public final boolean getHasSpecialPermission() {
        return !this.permissions.isEmpty();
    }
}
