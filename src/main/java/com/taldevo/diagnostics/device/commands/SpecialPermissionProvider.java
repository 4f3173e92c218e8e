package com.taldevo.diagnostics.device.commands;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.provider.Settings;

import com.taldevo.diagnostics.device.DevicePermission2;
import com.taldevo.diagnostics.device.GeneralValidationException;
import com.taldevo.diagnostics.device.MissingSystemComponentException;
import com.taldevo.diagnostics.device.PackageNameNotFoundException;
import com.taldevo.diagnostics.device.SystemServices;
import com.taldevo.diagnostics.device.appdata.AppDataSource;
import com.taldevo.diagnostics.device.appdata.AppInfo2;
import com.taldevo.diagnostics.device.appdata.PermissionEntry;
import com.taldevo.diagnostics.device.appdata.SpecialPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Metadata;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = "\0h\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\f\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\b\0\u0018\0 \u000b2\u00020\u0001:\u0001\u000fB\u001f\u0012\u0006\u0010,\u001a\u00020*\u0012\u0006\u0010)\u001a\u00020'\u0012\u0006\u0010/\u001a\u00020-\u00a2\u0006\u0004\b0\u00101J;\u0010\t\u001a\u001e\u0012\u0004\u0012\u00020\u0004\u0012\u0004\u0012\u00020\u00070\u0006j\u000e\u0012\u0004\u0012\u00020\u0004\u0012\u0004\u0012\u00020\u0007`\b2\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H\u0002\u00a2\u0006\u0004\b\t\u0010\nJ3\u0010\u000b\u001a\u001e\u0012\u0004\u0012\u00020\u0004\u0012\u0004\u0012\u00020\u00070\u0006j\u000e\u0012\u0004\u0012\u00020\u0004\u0012\u0004\u0012\u00020\u0007`\b2\u0006\u0010\u0005\u001a\u00020\u0004H\u0002\u00a2\u0006\u0004\b\u000b\u0010\fJ\u001f\u0010\u000f\u001a\u00020\u000e2\u0006\u0010\r\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H\u0002\u00a2\u0006\u0004\b\u000f\u0010\u0010J\u001f\u0010\u0012\u001a\u00020\u00112\u0006\u0010\r\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H\u0002\u00a2\u0006\u0004\b\u0012\u0010\u0013J\u0017\u0010\u0014\u001a\u00020\u00112\u0006\u0010\u0005\u001a\u00020\u0004H\u0002\u00a2\u0006\u0004\b\u0014\u0010\u0015J\u0017\u0010\u0016\u001a\u00020\u00112\u0006\u0010\u0005\u001a\u00020\u0004H\u0002\u00a2\u0006\u0004\b\u0016\u0010\u0015J\u001f\u0010\u0018\u001a\u00020\u000e2\u0006\u0010\u0017\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0004H\u0002\u00a2\u0006\u0004\b\u0018\u0010\u0019J\u001f\u0010\u001a\u001a\u00020\u000e2\u0006\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0004H\u0002\u00a2\u0006\u0004\b\u001a\u0010\u0019J\u001f\u0010\u001b\u001a\u00020\u000e2\u0006\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0004H\u0002\u00a2\u0006\u0004\b\u001b\u0010\u0019J\u0017\u0010\u001c\u001a\u00020\u00112\u0006\u0010\u0005\u001a\u00020\u0004H\u0002\u00a2\u0006\u0004\b\u001c\u0010\u0015J\u0017\u0010\u001d\u001a\u00020\u00112\u0006\u0010\u0005\u001a\u00020\u0004H\u0002\u00a2\u0006\u0004\b\u001d\u0010\u0015J\u0015\u0010 \u001a\b\u0012\u0004\u0012\u00020\u001f0\u001eH\u0016\u00a2\u0006\u0004\b \u0010!J'\u0010%\u001a\u0012\u0012\u0004\u0012\u00020#0\"j\b\u0012\u0004\u0012\u00020#`$2\u0006\u0010\u0005\u001a\u00020\u0004H\0\u00a2\u0006\u0004\b%\u0010&R\u0016\u0010)\u001a\u00020'8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0012\u0010(R\u0016\u0010,\u001a\u00020*8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u000f\u0010+R\u0016\u0010/\u001a\u00020-8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\t\u0010.\u00a8\u00062", d2 = {"Lcom/taldevo/diagnostics/device/i/h/n;", "Lcom/taldevo/diagnostics/device/i/h/m;", "Lcom/taldevo/diagnostics/device/i/a/f;", "permission", "", "packageName", "Ljava/util/HashMap;", "", "Lkotlin/collections/HashMap;", "c", "(Lcom/taldevo/diagnostics/device/i/a/f;Ljava/lang/String;)Ljava/util/HashMap;", "e", "(Ljava/lang/String;)Ljava/util/HashMap;", "permissionType", "", "a", "(Lcom/taldevo/diagnostics/device/i/a/f;Ljava/lang/String;)Z", "", "b", "(Lcom/taldevo/diagnostics/device/i/a/f;Ljava/lang/String;)I", "f", "(Ljava/lang/String;)I", "g", "servicePermission", "l", "(Ljava/lang/String;Ljava/lang/String;)Z", "j", "k", "m", "i", "", "Lcom/taldevo/diagnostics/device/i/a/a;", "d", "()Ljava/util/List;", "Ljava/util/ArrayList;", "Lcom/taldevo/diagnostics/device/i/a/e;", "Lkotlin/collections/ArrayList;", "h", "(Ljava/lang/String;)Ljava/util/ArrayList;", "Lcom/taldevo/diagnostics/device/i/h/i;", "Lcom/taldevo/diagnostics/device/i/h/i;", "permissionValidator", "Landroid/content/Context;", "Landroid/content/Context;", "context", "Lcom/taldevo/diagnostics/device/i/a/b;", "Lcom/taldevo/diagnostics/device/i/a/b;", "appInfoProvider", "<init>", "(Landroid/content/Context;Lcom/taldevo/diagnostics/device/i/h/i;Lcom/taldevo/diagnostics/device/i/a/b;)V", "device_release"}, k = 1, mv = {1, 4, 2})
public final class SpecialPermissionProvider implements AppListSource {
    @NotNull
    public static final String ENABLED_NOTIFICATION_LISTENERS_KEY = "enabled_notification_listeners";
    @NotNull
    public static final Companion Companion = new Companion(null);
    private final Context context;
    private final AppDataSource appInfoProvider;
    private final PermissionsValidator2 permissionValidator;

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u000e\n\0\n\u0002\u0010\0\n\u0002\u0010\u000e\n\u0002\b\u0006\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0007\u0010\u0006R\u001c\u0010\u0003\u001a\u00020\u00028\0@\u0001X\u0081T\u00a2\u0006\f\n\u0004\b\u0003\u0010\u0004\u0012\u0004\b\u0005\u0010\u0006\u00a8\u0006\b", d2 = {"com/taldevo/diagnostics/device/i/h/n$a", "", "", "ENABLED_NOTIFICATION_LISTEN", "Ljava/lang/String;", "getENABLED_NOTIFICATION_LISTEN$device_release$annotations", "()V", "<init>", "device_release"}, k = 1, mv = {1, 4, 2})
    public static final class Companion {
        private Companion() {
        }

        @kotlin.Deprecated(message = "String is deprecated. In the future could return empty list from Settings.Secure.getString()")
        public static void getEnabledNotificationListenerAnnotations() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public SpecialPermissionProvider(@NotNull Context context, @NotNull PermissionsValidator2 permissionValidator, @NotNull AppDataSource appInfoProvider) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(permissionValidator, "permissionValidator");
        Intrinsics.checkNotNullParameter(appInfoProvider, "appInfoProvider");
        this.context = context;
        this.permissionValidator = permissionValidator;
        this.appInfoProvider = appInfoProvider;
    }

    private final boolean isSpecialPermissionRequested(SpecialPermission permissionType, String packageName) throws MissingSystemComponentException, PackageNameNotFoundException {
        switch (permissionType) {
            case NOTIFICATION_LISTENER:
                return hasServiceWithPermission("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", packageName);
            case DRAW_OVERLAY:
                return isPermissionRequested("android.permission.SYSTEM_ALERT_WINDOW", packageName);
            case ACCESSIBILITY:
                return hasServiceWithPermission("android.permission.BIND_ACCESSIBILITY_SERVICE", packageName);
            case USAGE:
                return isPermissionRequested("android.permission.PACKAGE_USAGE_STATS", packageName);
            case LOCATION:
                return isPermissionRequested("android.permission.ACCESS_COARSE_LOCATION", packageName) || isPermissionRequested("android.permission.ACCESS_FINE_LOCATION", packageName);
            case BATTERY_OPTIMIZATION_IGNORE:
                return isPermissionRequested("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", packageName);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    private final int getSpecialPermissionState(SpecialPermission permissionType, String packageName) throws MissingSystemComponentException, PackageNameNotFoundException {
        int state;
        switch (permissionType) {
            case DRAW_OVERLAY:
            case USAGE:
                state = 0;
                break;
            case LOCATION:
                state = getLocationState(packageName);
                break;
            case NOTIFICATION_LISTENER:
                state = getNotificationListenerState(packageName);
                break;
            case ACCESSIBILITY:
                state = getAccessibilityState(packageName);
                break;
            case BATTERY_OPTIMIZATION_IGNORE:
                state = getBatteryOptimizationState(packageName);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return state;
    }

    private final HashMap<String, Object> getSpecialPermissionExtras(SpecialPermission permission, String packageName) throws MissingSystemComponentException, PackageNameNotFoundException {
        HashMap<String, Object> hashMap;
        switch (permission) {
            case LOCATION:
                hashMap = getLocationExtras(packageName);
                break;
            default:
                hashMap = new HashMap<>();
                break;
        }
        return hashMap;
    }

    private final HashMap<String, Object> getLocationExtras(String packageName) throws MissingSystemComponentException, PackageNameNotFoundException {
        HashMap<String, Object> map = new HashMap<>();
        if (Build.VERSION.SDK_INT >= 29) {
            map.put("location_background_allowed", Boolean.valueOf(isPermissionGranted("android.permission.ACCESS_BACKGROUND_LOCATION", packageName)));
        } else {
            map.put("location_background_allowed", Boolean.TRUE);
        }
        if (isPermissionGranted("android.permission.ACCESS_FINE_LOCATION", packageName)) {
            map.put("location_accuracy", "precise");
        } else if (isPermissionGranted("android.permission.ACCESS_COARSE_LOCATION", packageName)) {
            map.put("location_accuracy", "proximate");
        }
        return map;
    }

    private final int getBatteryOptimizationState(String packageName) throws MissingSystemComponentException, PackageNameNotFoundException {
        return isPermissionGranted("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", packageName) ? 2 : 1;
    }

    private final int getLocationState(String packageName) throws MissingSystemComponentException, PackageNameNotFoundException {
        boolean notGranted = true;
        if (isPermissionGranted("android.permission.ACCESS_FINE_LOCATION", packageName) || isPermissionGranted("android.permission.ACCESS_COARSE_LOCATION", packageName)) {
            notGranted = false;
        }
        return !notGranted ? 2 : 1;
    }

    private final int getAccessibilityState(String packageName) throws MissingSystemComponentException {
        boolean enabled;
        ContentResolver contentResolver = SystemServices.getContentResolver(this.context);
        String string = Settings.Secure.getString(contentResolver, "enabled_accessibility_services");
        if (string == null || !isPackageListed(string, packageName)) {
            enabled = false;
        } else {
            enabled = true;
        }
        if (enabled) {
            return 2;
        }
        return 1;
    }

    private final boolean isPermissionRequested(String permission, String packageName) throws MissingSystemComponentException, PackageNameNotFoundException {
        try {
            PackageManager packageManager = SystemServices.getPackageManager(this.context);
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 4096);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions == null) {
                return false;
            }
            int length = requestedPermissions.length;
            boolean found = false;
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                } else if (Intrinsics.areEqual(requestedPermissions[index], permission)) {
                    found = true;
                    break;
                } else {
                    index++;
                }
            }
            return found;
        } catch (PackageManager.NameNotFoundException exception) {
            throw new PackageNameNotFoundException("Package " + packageName + " not found");
        }
    }

    private final boolean isPermissionGranted(String permission, String packageName) throws MissingSystemComponentException, PackageNameNotFoundException {
        try {
            PackageManager packageManager = SystemServices.getPackageManager(this.context);
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 4096);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions == null) {
                return false;
            }
            int length = requestedPermissions.length;
            for (int index = 0; index < length; index++) {
                if (Intrinsics.areEqual(requestedPermissions[index], permission)) {
                    // flag 2 marks the requested permission as granted
                    return (packageInfo.requestedPermissionsFlags[index] & 2) > 0;
                }
            }
            return false;
        } catch (PackageManager.NameNotFoundException exception) {
            throw new PackageNameNotFoundException("Package " + packageName + " not found");
        }
    }

    private final boolean hasServiceWithPermission(String servicePermission, String packageName) throws MissingSystemComponentException, PackageNameNotFoundException {
        try {
            PackageManager packageManager = SystemServices.getPackageManager(this.context);
            ServiceInfo[] services = packageManager.getPackageInfo(packageName, 4).services;
            if (services == null) {
                return false;
            }
            int length = services.length;
            boolean found = false;
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                } else if (Intrinsics.areEqual(services[index].permission, servicePermission)) {
                    found = true;
                    break;
                } else {
                    index++;
                }
            }
            return found;
        } catch (PackageManager.NameNotFoundException exception) {
            throw new PackageNameNotFoundException("Package " + packageName + " not found");
        }
    }

    private final int getNotificationListenerState(String packageName) throws MissingSystemComponentException {
        boolean enabled;
        ContentResolver contentResolver = SystemServices.getContentResolver(this.context);
        String string = Settings.Secure.getString(contentResolver, ENABLED_NOTIFICATION_LISTENERS_KEY);
        if (string == null || !isPackageListed(string, packageName)) {
            enabled = false;
        } else {
            enabled = true;
        }
        if (enabled) {
            return 2;
        }
        return 1;
    }

    @Override
    @NotNull
    public List<AppInfo2> getApps() {
        try {
            this.permissionValidator.validatePermission(DevicePermission2.GET_SPECIAL_PERMISSION);
            ArrayList arrayList = new ArrayList();
            for (Object item : this.appInfoProvider.getInstalledApps()) {
                AppInfo2 appInfo = (AppInfo2) item;
                appInfo.setPermissions(getSpecialPermissions(appInfo.getPackageName()));
                if (appInfo.getHasSpecialPermission()) {
                    arrayList.add(item);
                }
            }
            return arrayList;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @NotNull
    public final ArrayList<PermissionEntry> getSpecialPermissions(@NotNull String packageName) throws GeneralValidationException, PackageNameNotFoundException {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        this.permissionValidator.validatePermission(DevicePermission2.GET_SPECIAL_PERMISSION);
        ArrayList<PermissionEntry> arrayList = new ArrayList<>();
        for (SpecialPermission permission : SpecialPermission.values()) {
            boolean requested = isSpecialPermissionRequested(permission, packageName);
            if (requested) {
                arrayList.add(new PermissionEntry(requested, getSpecialPermissionState(permission, packageName), permission, getSpecialPermissionExtras(permission, packageName)));
            }
        }
        return arrayList;
    }

    // Checks whether a colon-separated list of component names has one in the given package
    private static boolean isPackageListed(String list, String packageName) {
        for (String entry : list.split(":")) {
            if (entry.startsWith(packageName + "/")) {
                return true;
            }
        }
        return false;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
