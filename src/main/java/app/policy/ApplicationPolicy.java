/*
 * Declares an application-policy API over package names, components, intents and user ids: list
 * editors, per-package and per-list checks, setters, measurement getters, and int and string
 * constants. Each method body throws RuntimeException except getApplicationCpuUsage, which returns
 * 0 for any input. The class has no instance fields, only static constants, so its methods share
 * no state and need no call order. Its one constructor is package-private and throws too.
 */
package app.policy;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import app.AdminInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApplicationPolicy {
    /**
     * Package-private, so code outside app.policy cannot call it. It throws, and a subclass
     * constructor must chain to it, so subclass construction fails as well.
     */
    ApplicationPolicy() {
        throw new RuntimeException("Stub!");
    }

    /**
     * The body throws before reading packages, so null, empty or duplicate-filled lists all end in
     * the same RuntimeException; nothing is added.
     */
    public boolean addPackagesToBlacklist(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    /**
     * No count is computed: the call throws, so neither 0 nor a negative ERROR_ code ever comes
     * back from it.
     */
    public int getAppCount() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Answers as the Knox stand-in does, for a device without Knox: no usage is measured, so 0.
     */
    public long getApplicationCpuUsage(String packageName) {
        // packageName is never read, so null, empty and unknown names all give 0L. Callers cannot
        // tell from the value alone whether anything was measured.
        return 0L;
    }

    public boolean isAppRestricted(String packageName) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Same shape as addPackagesToBlacklist: one list in, a boolean out, and the call throws before
     * any entry is looked at.
     */
    public boolean addPackagesToWhitelist(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public long getAppDataSize(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppRunning(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public boolean setAppsEnabled(List<String> packages, boolean enable) {
        throw new RuntimeException("Stub!");
    }

    public String getAppLabel(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppHidden(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public List<String> getUnsupportedPackages(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public List<UsageStats2> getAppUsageStats() {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppBlocked(String packageName) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Throws, so the blacklist is not changed; no false result is returned to signal a missing
     * entry.
     */
    public boolean removePackagesFromBlacklist(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public int getBlockedAppCount() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Takes both an Intent and a ComponentName but throws before reading either, so passing null
     * for one of them changes nothing.
     */
    public boolean canLaunchIntent(Intent intent, ComponentName component) {
        throw new RuntimeException("Stub!");
    }

    public boolean removePackagesFromWhitelist(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Throws rather than returning a Bundle, so callers get no empty or null Bundle as a fallback.
     */
    public Bundle getAppConfig(ComponentName component, String packageName) {
        throw new RuntimeException("Stub!");
    }

    /**
     * An int result drawn from the constants below would be possible by type, but the call throws,
     * so no STATUS_ or ERROR_ value is produced.
     */
    public int getAppStatusCode(AdminInfo adminInfo) {
        throw new RuntimeException("Stub!");
    }

    public boolean setAppsHidden(List<String> packages, boolean hide) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppInstalled(String packageName) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Takes a user id and a name and returns int; it throws before using either.
     */
    public int setAppPermission(int userId, String name) {
        throw new RuntimeException("Stub!");
    }

    /**
     * IntRange puts no order on start and end, so a range such as start 10, end 2 is a valid
     * argument by type; this method throws without checking any range.
     */
    public boolean setAppRanges(String packageName, List<IntRange> ranges) {
        throw new RuntimeException("Stub!");
    }

    /**
     * The boolean flag is never read; both true and false end in the same RuntimeException.
     */
    public String[] getBlockedApps(boolean flag) {
        throw new RuntimeException("Stub!");
    }

    public int getAppPermission(int userId, String permissionCode) {
        throw new RuntimeException("Stub!");
    }

    public int setAppsPermission(AdminInfo adminInfo, List<String> packages, int mode) {
        throw new RuntimeException("Stub!");
    }

    public long getLastUsedTime(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppsUninstallable(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    /**
     * The signature bytes and expected package name are not compared or stored; the call throws
     * first.
     */
    public boolean setAppSignature(String expectedPackageName, byte[] signature) {
        throw new RuntimeException("Stub!");
    }

    public int getAppVersion(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppsAllowed(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public boolean setAppAlias(String packageName, String appAlias) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppSystemApp(String alias) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppsEnabled(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Pairs with setAppStartPrevention, enableAppStartPrevention and disableAppStartPrevention
     * further down; since each of them throws, no call order among them changes the outcome.
     */
    public boolean isAppStartPrevented() {
        throw new RuntimeException("Stub!");
    }

    public int getAppListSize() {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppsHidden(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public boolean isFocusChangeEnabled() {
        throw new RuntimeException("Stub!");
    }

    public String getAppSource(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppsBlocked(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public boolean isStopPrevented() {
        throw new RuntimeException("Stub!");
    }

    public int getAppState(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppsRestricted(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppInstallAllowed() {
        throw new RuntimeException("Stub!");
    }

    /**
     * getTimedMeasurementArray has the same signature; both throw, so neither yields an array,
     * empty or not.
     */
    public TimedMeasurement[] getTimedMeasurements() {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppsPermitted(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppUninstallAllowed() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Throws, so an Intent is never resolved to a component here.
     */
    public ComponentName getComponentForIntent(Intent intent) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppsInstallable(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppUpdateAllowed() {
        throw new RuntimeException("Stub!");
    }

    /**
     * The boolean flag is not read; the call throws for any package name.
     */
    public List<ComponentName> getComponentsForPackage(String packageName, boolean flag) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppsRemovable(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppEnableAllowed() {
        throw new RuntimeException("Stub!");
    }

    public String[] getInstalledPackages() {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppsStartable(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    /**
     * getAppMeasurementsByUser and getAppMeasurementsForUser take the same user id; all three
     * throw, so no Measurement list, including an empty one, is returned by any of them.
     */
    public List<Measurement> getAppMeasurements(int userId, boolean showCpuLoad) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppDisableAllowed() {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppsStoppable(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppHideAllowed() {
        throw new RuntimeException("Stub!");
    }

    public List<Measurement> getAppMeasurementsByUser(int userId) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppsClearable(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppClearDataAllowed() {
        throw new RuntimeException("Stub!");
    }

    public List<Measurement> getAppMeasurementsForUser(int userId, boolean includeSystem) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppsUpdatable(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppForceStopAllowed() {
        throw new RuntimeException("Stub!");
    }

    /**
     * The whitelist and blacklist getters throw, so there is no list to check after
     * addPackagesToWhitelist or addPackagesToBlacklist.
     */
    public List<String> getWhitelistedPackages() {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppsForceStoppable(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppSettingsAllowed() {
        throw new RuntimeException("Stub!");
    }

    public List<String> getBlacklistedPackages() {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppsSettingsChangeable(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppPermissionsAllowed() {
        throw new RuntimeException("Stub!");
    }

    public List<String> getPackagesForUser(int userId) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppsPermissionsChangeable(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public boolean isAppNotificationsAllowed() {
        throw new RuntimeException("Stub!");
    }

    public List<String> getHiddenPackages() {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageInstalled(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public List<String> getDisabledPackages() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Returns boolean by signature, but the call throws, so false is never seen as a failure
     * signal.
     */
    public boolean setComponentEnabled(ComponentName component, boolean enabled) {
        throw new RuntimeException("Stub!");
    }

    public boolean addPackage(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public boolean setPackageAlias(String packageName, String alias) {
        throw new RuntimeException("Stub!");
    }

    public List<String> getRunningPackages() {
        throw new RuntimeException("Stub!");
    }

    /**
     * A void method that throws: a normal return never happens, so callers cannot take a return as
     * proof the data was cleared.
     */
    public void clearAppData(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public boolean removePackage(String packageName) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Throws, so no policy is reset; clearAppRules behaves the same way.
     */
    public void resetAppPolicy() {
        throw new RuntimeException("Stub!");
    }

    public List<String> getStoppedPackages() {
        throw new RuntimeException("Stub!");
    }

    public void forceStopApp(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public boolean setPackageEnabled(String packageName, boolean enabled) {
        throw new RuntimeException("Stub!");
    }

    public void clearAppRules() {
        throw new RuntimeException("Stub!");
    }

    public List<String> getEnabledPackages() {
        throw new RuntimeException("Stub!");
    }

    public boolean isUserAppAllowed(int userId) {
        throw new RuntimeException("Stub!");
    }

    public boolean hasPackage(String packageName) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Pairs with disableAppFocusListener, setAppFocusListener and isFocusListenerEnabled; each
     * throws, so enabling first and querying after still ends in an exception.
     */
    public void enableAppFocusListener() {
        throw new RuntimeException("Stub!");
    }

    public List<String> getSystemPackages() {
        throw new RuntimeException("Stub!");
    }

    public boolean isUserAppBlocked(int userId) {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageBlocked(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public void disableAppFocusListener() {
        throw new RuntimeException("Stub!");
    }

    public List<String> getUserPackages() {
        throw new RuntimeException("Stub!");
    }

    public void notifyAppEvent(ComponentName component, String packageName, Bundle bundle) {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageAllowed(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public void enableAppStartPrevention() {
        throw new RuntimeException("Stub!");
    }

    public List<String> getPackageList() {
        throw new RuntimeException("Stub!");
    }

    /**
     * The array is not filtered or copied and restrict is not read; the call throws for any input,
     * including null or an empty array.
     */
    public String[] filterPackageNames(String[] packageNames, boolean restrict) {
        throw new RuntimeException("Stub!");
    }

    public boolean setPackageHidden(String packageName, boolean enable) {
        throw new RuntimeException("Stub!");
    }

    public void disableAppStartPrevention() {
        throw new RuntimeException("Stub!");
    }

    public List<String> getAllowedPackages() {
        throw new RuntimeException("Stub!");
    }

    public void unhidePackage(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public boolean setPackagePermission(String packageName, String permissionCode) {
        throw new RuntimeException("Stub!");
    }

    public void enableAppStopPrevention() {
        throw new RuntimeException("Stub!");
    }

    public List<String> getRestrictedPackages() {
        throw new RuntimeException("Stub!");
    }

    /**
     * A void call that throws, so returning normally never means the app was removed.
     */
    public void uninstallApp(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageListEnabled(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public void disableAppStopPrevention() {
        throw new RuntimeException("Stub!");
    }

    public List<String> getPermittedPackages() {
        throw new RuntimeException("Stub!");
    }

    public boolean isUserAppStartable(int userId) {
        throw new RuntimeException("Stub!");
    }

    public boolean setIntentAllowed(Intent intent, ComponentName component) {
        throw new RuntimeException("Stub!");
    }

    public int getAppRestrictions(AdminInfo adminInfo) {
        throw new RuntimeException("Stub!");
    }

    public TimedMeasurement[] getTimedMeasurementArray() {
        throw new RuntimeException("Stub!");
    }

    /**
     * The mode argument is not checked against MODE_ALLOWED through MODE_RESTRICTED; values such
     * as 0 or 99 reach the same throw.
     */
    public int setAppRestrictionMode(int mode, AdminInfo adminInfo) {
        throw new RuntimeException("Stub!");
    }

    public int getAppRestrictionMode(int mode, AdminInfo adminInfo) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Takes a boolean, an AdminInfo and a Bundle; it throws before reading any of them.
     */
    public int reportAppFocus(boolean result, AdminInfo adminInfo, Bundle data) {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageClearable(String name) {
        throw new RuntimeException("Stub!");
    }

    /**
     * ComponentIntent construction throws too, so no record of that type can be built to fill this
     * list.
     */
    public List<ComponentIntent> getAppUsageRecords() {
        throw new RuntimeException("Stub!");
    }

    public List<String> getInstallablePackages() {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageForceStoppable(String componentName) {
        throw new RuntimeException("Stub!");
    }

    /**
     * A key type of AppWidgetProviderInfo and a value type of ArrayList<Integer> are declared by
     * type only; the call throws for any pkgName.
     */
    public Map<AppWidgetProviderInfo, ArrayList<Integer>> getAppUsageMap(String pkgName) {
        throw new RuntimeException("Stub!");
    }

    public List<String> getRemovablePackages() {
        throw new RuntimeException("Stub!");
    }

    public List<String> getUpdatablePackages() {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageListBlocked(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    /**
     * getAppRuleRecords, getAppPolicies, getAppRuleList and getAppRuleEntries share this
     * List<AppRule> return type; all five throw, and AppRule construction throws as well.
     */
    public List<AppRule> getAppRules() {
        throw new RuntimeException("Stub!");
    }

    public List<String> getUserPackageList(int userId) {
        throw new RuntimeException("Stub!");
    }

    public boolean setPackageFlag(String packageName, String flags) {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageListAllowed(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public List<AppRule> getAppRuleRecords() {
        throw new RuntimeException("Stub!");
    }

    public List<String> getPackageNames() {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageSettingsChangeable(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageListHidden(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public List<AppRule> getAppPolicies() {
        throw new RuntimeException("Stub!");
    }

    public List<String> getPackageIds() {
        throw new RuntimeException("Stub!");
    }

    public boolean setPackageRestricted(String packageName, boolean enable) {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageListRestricted(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public String[] getAppStatusArray() {
        throw new RuntimeException("Stub!");
    }

    public List<String> getPackageListForUser(String name, int userId) {
        throw new RuntimeException("Stub!");
    }

    public List<String> filterPackageList(List<String> names) {
        throw new RuntimeException("Stub!");
    }

    public List<AppRule> getAppRuleList() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Returns IntRange values by type; filter is not read before the throw.
     */
    public List<IntRange> getAppBundles(String filter) {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageUninstallable(String componentName) {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageListPermitted(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public List<AppRule> getAppRuleEntries() {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageStartable(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageStoppable(String componentName) {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageListInstallable(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public String[] getPackageArray() {
        throw new RuntimeException("Stub!");
    }

    public boolean setPackageListEnabled(List<String> packages, boolean enable) {
        throw new RuntimeException("Stub!");
    }

    public boolean setPackageShown(String packageName, boolean enable) {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageListRemovable(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public String[] getPackageNameArray() {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageUpdatable(String packageName) {
        throw new RuntimeException("Stub!");
    }

    /**
     * The start, end, duration and usage time getters return long; all four throw, so no time
     * value, zero or otherwise, is produced.
     */
    public long getPackageUsageTime(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageSystem(String name) {
        throw new RuntimeException("Stub!");
    }

    public boolean setPackageListHidden(List<String> packages, boolean enable) {
        throw new RuntimeException("Stub!");
    }

    public long getPackageStartTime(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public boolean isFocusListenerEnabled(boolean focus) {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageListClearable(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public boolean isComponentEnabled(ComponentName component) {
        throw new RuntimeException("Stub!");
    }

    /**
     * setAppStopPrevention and setAppFocusListener use the same boolean-in, boolean-out shape;
     * each throws before reading its argument.
     */
    public boolean setAppStartPrevention(boolean enabled) {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageListForceStoppable(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public long getPackageEndTime(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public boolean setAppStopPrevention(boolean enabled) {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageListSettingsChangeable(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public long getPackageDuration(String packageName) {
        throw new RuntimeException("Stub!");
    }

    public boolean setAppFocusListener(boolean enabled) {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageListUpdatable(List<String> packages) {
        throw new RuntimeException("Stub!");
    }

    public boolean setPackageListRestricted(List<String> packages, boolean enable) {
        throw new RuntimeException("Stub!");
    }

    public boolean isPackageSystemOwned(String packageName) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Last of the per-package checks; like isPackageSystemOwned above, it throws for any name,
     * null included.
     */
    public boolean isPackageDisabled(String packageName) {
        throw new RuntimeException("Stub!");
    }

    /**
     * The ERROR_ codes are negative and distinct, from -1 down to -6, so none of them collides
     * with the zero and positive codes below.
     */
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_INVALID_PARAMETER = -2;
    public static final int ERROR_PERMISSION_DENIED = -3;
    public static final int ERROR_NOT_SUPPORTED = -4;
    public static final int ERROR_NOT_FOUND = -5;
    public static final int ERROR_ALREADY_EXISTS = -6;

    /**
     * The EXTRA_ and ACTION_ strings are full dotted keys and action names. Intent extras and
     * actions match by exact string, so they must be used as written.
     */
    public static final String EXTRA_APPLICATION_PACKAGE_NAME = "com.samsung.android.knox.intent.extra.APPLICATION_PACKAGE_NAME";
    public static final String EXTRA_USER_ID = "com.samsung.android.knox.intent.extra.USER_ID";
    public static final String EXTRA_ERROR_TYPE = "com.samsung.android.knox.intent.extra.ERROR_TYPE";
    public static final String EXTRA_ERROR_REASON = "com.samsung.android.knox.intent.extra.ERROR_REASON";
    public static final String EXTRA_ERROR_CLASS = "com.samsung.android.knox.intent.extra.ERROR_CLASS";
    public static final String ACTION_PREVENT_APPLICATION_START = "com.samsung.android.knox.intent.action.PREVENT_APPLICATION_START";
    public static final String ACTION_PREVENT_APPLICATION_STOP = "com.samsung.android.knox.intent.action.PREVENT_APPLICATION_STOP";
    /**
     * These nine Intent-typed constants hold null; dereferencing any of them throws
     * NullPointerException.
     */
    public static final Intent ACTION_APPLICATION_CONFIG = null;
    public static final Intent ACTION_APPLICATION_INSTALL = null;
    public static final Intent ACTION_APPLICATION_UNINSTALL = null;
    public static final Intent ACTION_APPLICATION_UPDATE = null;
    public static final Intent ACTION_APPLICATION_ENABLE = null;
    public static final Intent ACTION_APPLICATION_DISABLE = null;
    public static final Intent ACTION_APPLICATION_HIDE = null;
    public static final Intent ACTION_ALLOW_APPLICATION_START = null;
    public static final Intent ACTION_ALLOW_APPLICATION_STOP = null;
    public static final String EXTRA_APPLICATION_FOCUS_COMPONENT_NAME = "com.samsung.android.knox.intent.extra.APPLICATION_FOCUS_COMPONENT_NAME";
    public static final String EXTRA_APPLICATION_FOCUS_STATUS = "com.samsung.android.knox.intent.extra.APPLICATION_FOCUS_STATUS";
    public static final String ACTION_APPLICATION_FOCUS_CHANGE = "com.samsung.android.knox.intent.action.APPLICATION_FOCUS_CHANGE";

    /**
     * FOCUS_NOT_CHANGED, RESULT_OK, TYPE_NONE and STATE_DEFAULT are all 0, and FOCUS_CHANGED,
     * RESULT_ERROR, TYPE_PACKAGE, STATUS_SUCCESS and MODE_ALLOWED are all 1. An int alone does not
     * show which family it belongs to, so compare it only with constants of the expected family.
     */
    public static final int FOCUS_NOT_CHANGED = 0;
    public static final int FOCUS_CHANGED = 1;
    /**
     * RESULT_OK is 0 and RESULT_ERROR is 1, while STATUS_SUCCESS is 1. The value 1 therefore means
     * error under RESULT_ but success under STATUS_.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PACKAGE = 1;
    public static final int TYPE_COMPONENT = 2;
    public static final int STATE_DEFAULT = 0;
    /**
     * A short plain key, unlike the dotted EXTRA_ strings above.
     */
    public static final String PROXY_FLAGS_KEY = "proxy-flags";
    /**
     * STATUS_ runs from 1 to 4 with no 0, so zero is never a valid status value here.
     */
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILURE = 2;
    public static final int STATUS_PENDING = 3;
    public static final int STATUS_CANCELLED = 4;
    /**
     * MODE_ runs from 1 to 3; the int mode parameters of setAppRestrictionMode and
     * getAppRestrictionMode share this type, but nothing checks the range.
     */
    public static final int MODE_ALLOWED = 1;
    public static final int MODE_BLOCKED = 2;
    public static final int MODE_RESTRICTED = 3;
}
