/*
 * Serves app-related RPCs: per-package usage, permission, storage and network figures, launcher
 * icons, installed package labels, notification muting, launching and uninstalling. Each RPC
 * method posts its work to a Handler on the Looper given to the constructor and returns at once.
 * As a result, requests run one after another on that Looper's thread, and each reply is delivered
 * by calling done from there. Data comes from the injected UsageProvider, two lister objects (one
 * keyed by ComponentName, one by package name) and an AppFilter2 that holds per-package
 * notification settings. Small static helpers convert ActivityIdentifier messages to and from
 * ComponentName, keeping package and activity class paired.
 */
package com.taldevo.webphone.services;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.ByteString;
import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.taldevo.common.services.appfilter.AppFilter2;
import com.taldevo.common.services.appfilter.AppFilterProvider;
import com.taldevo.diagnostics.apps.UsageProvider;
import com.taldevo.diagnostics.apps.model.AppInfo;
import com.taldevo.diagnostics.apps.model.NetworkUsage;
import com.taldevo.diagnostics.apps.model.PermissionEntry;
import com.taldevo.diagnostics.apps.model.PermissionStatus;
import com.taldevo.diagnostics.apps.model.ProtectionLevel;
import com.taldevo.diagnostics.apps.model.UsageInterval;
import com.taldevo.diagnostics.apps.model.UsageRecord;
import com.taldevo.proto.rpc.services.apps.ActivityIdentifier;
import com.taldevo.proto.rpc.services.apps.App;
import com.taldevo.proto.rpc.services.apps.AppData;
import com.taldevo.proto.rpc.services.apps.AppDataRequest;
import com.taldevo.proto.rpc.services.apps.AppDataResponse;
import com.taldevo.proto.rpc.services.apps.AppExtraDataRequest;
import com.taldevo.proto.rpc.services.apps.AppExtraDataResponse;
import com.taldevo.proto.rpc.services.apps.AppIconsRequest;
import com.taldevo.proto.rpc.services.apps.AppIconsResponse;
import com.taldevo.proto.rpc.services.apps.AppStartRequest;
import com.taldevo.proto.rpc.services.apps.AppUninstallRequest;
import com.taldevo.proto.rpc.services.apps.Apps;
import com.taldevo.proto.rpc.services.apps.InstalledPackagesResponse;
import com.taldevo.proto.rpc.services.apps.PackageIconsRequest;
import com.taldevo.proto.rpc.services.apps.PackageIconsResponse;
import com.taldevo.proto.rpc.services.apps.PackageNotificationGetMutedPackagesResponse;
import com.taldevo.proto.rpc.services.apps.PackageNotificationSetMuteRequest;
import com.taldevo.proto.rpc.services.apps.RunnableAppListResponse;
import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.services.common.Image;
import com.taldevo.webphone.m.lifecycle.ServiceHost;

import app.log.Logger;
import app.launcher.AppLister;
import app.core.time.UsageSlots;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lifecycle through ServiceHost is immediate: start reports started at once and stop does nothing.
 * The handler, listers and filter are all built in the constructor, so nothing waits for start.
 */
public class AppsService extends Apps implements ServiceHost {
    private static final String TAG = "AppsImpl";

    /**
     * Bound to the Looper passed in; every RPC body is posted here, so bodies run in posting order
     * on that Looper's thread.
     */
    private final Handler handler;
    /**
     * Activity-level lister keyed by ComponentName; used for activity icons, the runnable app list
     * and startApp.
     */
    private final AppLister appLoader;
    /**
     * Package-level lister used for installed package labels and package icons.
     */
    private final app.launcher2.AppLister packageLoader;
    private UsageProvider usageProvider;
    /**
     * Holds the application context set in the constructor; it is the context handed to every
     * UsageProvider call.
     */
    private Context context;
    private AppFilter2 notificationFilter;
    /**
     * Number of past slots walked by getAppExtraData; the loop runs from SLOT_COUNT down to 0
     * inclusive, so 8 yields nine slots.
     */
    public static final int SLOT_COUNT = 8;

    public AppsService(
        Context context,
        UsageProvider usageProvider,
        Looper looper
    ) {
        handler = new Handler(looper);
        this.appLoader = new AppLister(context);
        this.packageLoader = new app.launcher2.AppLister(context);
        this.usageProvider = usageProvider;
        // Stored as the application context, while the listers and the filter receive the context
        // exactly as passed.
        this.context = context.getApplicationContext();
        notificationFilter = AppFilterProvider.get(context);
    }

    /**
     * Builds one ComponentName per identifier, in request order; an empty list gives an empty
     * result.
     */
    private static List<ComponentName> toComponentNames(List<ActivityIdentifier> aids) {
        List<ComponentName> result = new ArrayList<>();
        for (ActivityIdentifier aid : aids) {
            result.add(new ComponentName(aid.getPackage(), aid.getActivity()));
        }
        return result;
    }

    private static ComponentName toComponentName(ActivityIdentifier aid) {
        return new ComponentName(aid.getPackage(), aid.getActivity());
    }

    /**
     * Inverse of toComponentName: the class name becomes the activity and the package name becomes
     * the package.
     */
    private static ActivityIdentifier toActivityIdentifier(ComponentName componentName) {
        return ActivityIdentifier.newBuilder()
            .setActivity(componentName.getClassName())
            .setPackage(componentName.getPackageName())
            .build();
    }

    @Override
    public void start(StartCallback callback) {
        callback.onStarted();
    }

    @Override
    public void stop() {
        // do nothing
    }

    @Override
    public void getAppData(
        RpcController controller,
        AppDataRequest request,
        RpcCallback<AppDataResponse> done
    ) {
        handler.post(() -> {
            Logger.debug(TAG, "getAppsData start");
            AppDataResponse.Builder response = AppDataResponse.newBuilder();
            // Fetched once per request for the weekly interval, then looked up for every requested
            // package instead of being queried per package.
            Map<String, UsageRecord> usageEntries = usageProvider.getUsageByPackage(context, UsageInterval.WEEK);
            for (String packageName : request.getPackageNamesList()) {
                UsageRecord usageRecord = null;
                if (usageEntries.containsKey(packageName)) {
                    usageRecord = usageEntries.get(packageName);
                }

                // A package with no record in the weekly map reports a last usage of 0.
                long lastUsage = 0;
                if (usageRecord != null) {
                    lastUsage = usageRecord.getLastUsage();
                }

                // Collects only dangerous-protection permissions, whatever their grant status, and
                // keeps just their names.
                List<PermissionEntry> permissions =
                    usageProvider.getPermissions(
                        context,
                        packageName,
                        PermissionStatus.ALL,
                        ProtectionLevel.PROTECTION_DANGEROUS
                    );
                List<String> permissionNames = new ArrayList<>();
                for (PermissionEntry permission : permissions) {
                    permissionNames.add(permission.getName());
                }
                long storage = 0;

                // Storage stats are read only on API 26 (O) and later. On older releases, or when
                // the call throws, storage stays 0 and the message is logged, so the package still
                // gets an entry.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        storage = usageProvider.getStorageStats(context, packageName).getBytes();
                    } catch (Exception e) {
                        Logger.error(TAG, e.getMessage());
                    }
                }
                // A null AppInfo is treated as a non-system app.
                AppInfo appInfo = usageProvider.getAppInfo(context, packageName);
                boolean isSystem = false;
                if (appInfo != null) {
                    isSystem = appInfo.isSystemApp();
                }
                // Adds one entry per requested package name, keyed by that name; a name repeated
                // in the request produces a repeated entry.
                response.addAidToAppData(
                    AppDataResponse.KeyValuePair.newBuilder()
                        .setKey(packageName)
                        .setValue(
                            AppData.newBuilder()
                                .setLastUsage(lastUsage)
                                .addAllPermissions(permissionNames)
                                .setStorage(storage)
                                .setIsSystem(isSystem)
                                .build()
                        )
                );
            }
            done.run(response.build());
            Logger.debug(TAG, "getAppsData end");
        });
    }

    @Override
    public void getAppExtraData(
        RpcController controller,
        AppExtraDataRequest request,
        RpcCallback<AppExtraDataResponse> done
    ) {
        handler.post(() -> {
            Logger.debug(TAG, "getAppExtraData start");
            AppExtraDataResponse.Builder response = AppExtraDataResponse.newBuilder();

            // Networking Info
            String packageName = request.getPackageName();
            // Walks slot indices from 8 down to 0. For each index, the slot start from UsageSlots
            // is used both to query network usage and to build the key. The wifi and mobile lists
            // therefore get nine entries each, with matching keys in the same order.
            for (int i = SLOT_COUNT; i >= 0; i--) {
                long slot = UsageSlots.getSlotStart(i);
                NetworkUsage networkUsage = usageProvider.getNetworkUsage(context, packageName, slot);
                String slotKey = UsageSlots.getSlotKey(slot);
                response.addWifiInfo(
                    AppExtraDataResponse.KeyValuePair.newBuilder()
                        .setKey(slotKey)
                        .setValue(networkUsage.getWifi())
                        .build()
                );
                response.addMobileDataInfo(
                    AppExtraDataResponse.KeyValuePair.newBuilder()
                        .setKey(slotKey)
                        .setValue(networkUsage.getMobile())
                        .build()
                );
            }

            // App Usage Info
            Map<String, Long> usageInfo = null;
            // A failure reading usage info is logged and leaves usageInfo null, so no usage
            // entries are added; the network entries built above are still returned.
            try {
                usageInfo = usageProvider.getUsageInfo(context, packageName);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }

            if (usageInfo != null) {
                for (Map.Entry<String, Long> entry : usageInfo.entrySet()) {
                    response.addUsageInfo(
                        AppExtraDataResponse.KeyValuePair.newBuilder()
                            .setKey(entry.getKey())
                            .setValue(entry.getValue())
                            .build()
                    );
                }
            }

            done.run(response.build());

            Logger.debug(TAG, "getAppExtraData end");
        });
    }

    @Override
    public void getAppIcons(
        RpcController controller,
        AppIconsRequest request,
        RpcCallback<AppIconsResponse> done
    ) {
        handler.post(() -> {
            Logger.debug(TAG, "getAppsIcons start");
            AppIconsResponse.Builder response = AppIconsResponse.newBuilder();
            // The response holds one entry per icon the lister returns, not one per requested
            // identifier.
            Map<ComponentName, byte[]> icons = appLoader.getIcons(toComponentNames(request.getAidsList()));
            for (Map.Entry<ComponentName, byte[]> icon : icons.entrySet()) {
                // Each key is the ComponentName converted back to an ActivityIdentifier. The bytes
                // are copied into a ByteString and labelled PNG without being inspected.
                response.addAidToIcons(
                    AppIconsResponse.KeyValuePair.newBuilder()
                        .setKey(toActivityIdentifier(icon.getKey()))
                        .setValue(
                            Image.newBuilder()
                                .setData(ByteString.copyFrom(icon.getValue()))
                                .setType(Image.MimeType.PNG)
                                .build()
                        )
                );
            }
            done.run(response.build());
            Logger.debug(TAG, "getAppsIcons end");
        });
    }

    @Override
    public void getInstalledPackages(
        RpcController controller,
        Empty request,
        RpcCallback<InstalledPackagesResponse> done
    ) {
        handler.post(() -> {
            Logger.debug(TAG, "getInstalledPackages start");
            InstalledPackagesResponse.Builder response = InstalledPackagesResponse.newBuilder();
            // Maps package name to app label; packages are added in the map's iteration order.
            Map<String, String> appLabels = packageLoader.getAppLabels();
            for (Map.Entry<String, String> appLabel : appLabels.entrySet()) {
                response.addPackages(
                    InstalledPackagesResponse.PackageInfo.newBuilder()
                        .setPackageName(appLabel.getKey())
                        .setAppName(appLabel.getValue())
                        .build()
                );
            }
            done.run(response.build());
            Logger.debug(TAG, "getInstalledPackages end");
        });
    }

    @Override
    public void getPackageIcons(
        RpcController controller,
        PackageIconsRequest request,
        RpcCallback<PackageIconsResponse> done
    ) {
        handler.post(() -> {
            Logger.debug(TAG, "getPackagesIcons start");
            PackageIconsResponse.Builder response = PackageIconsResponse.newBuilder();
            // As with activity icons, only packages for which the lister returns bytes appear in
            // the response, keyed by package name.
            Map<String, byte[]> map = packageLoader.loadIcons(request.getPackageNamesList());
            for (Map.Entry<String, byte[]> entry : map.entrySet()) {
                Image.Builder image = Image.newBuilder()
                    .setData(ByteString.copyFrom(entry.getValue()))
                    .setType(Image.MimeType.PNG);

                response.addPackageToIcons(
                    PackageIconsResponse.KeyValuePair.newBuilder()
                        .setKey(entry.getKey())
                        .setValue(image)
                        .build()
                );
            }
            done.run(response.build());
            Logger.debug(TAG, "getPackagesIcons end");
        });
    }

    @Override
    public void getPackageNotificationMuted(
        RpcController controller,
        Empty request,
        RpcCallback<PackageNotificationGetMutedPackagesResponse> done
    ) {
        handler.post(() -> {
            Logger.debug(TAG, "getPackageNotificationMuted start");
            PackageNotificationGetMutedPackagesResponse.Builder response =
                PackageNotificationGetMutedPackagesResponse.newBuilder();
            List<String> mutedPackages = new ArrayList<>();
            // Returns the filter's muted-package list unchanged; this reply has no failure path.
            mutedPackages = notificationFilter.getMutedPackages();
            response.addAllPackageNames(mutedPackages);
            done.run(response.build());
        });
    }

    @Override
    public void getRunnableAppList(
        RpcController controller,
        Empty request,
        RpcCallback<RunnableAppListResponse> done) {
        handler.post(() -> {
            Logger.debug(TAG, "getAppList start");
            RunnableAppListResponse.Builder response = RunnableAppListResponse.newBuilder();
            List<AppLister.AppEntry> appEntries = appLoader.getApps();
            for (AppLister.AppEntry app : appEntries) {
                response.addApps(App.newBuilder()
                    .setAid(toActivityIdentifier(app.componentName))
                    .setName(app.label)
                    .build());
            }
            done.run(response.build());
            Logger.debug(TAG, "getAppList end");
        });
    }

    @Override
    public void setPackageNotificationMute(
        RpcController controller,
        PackageNotificationSetMuteRequest request,
        RpcCallback<Empty> done
    ) {
        handler.post(() -> {
            Logger.debug(TAG, "setPackageNotificationMute: " + request.getPackageName() + " " + request.getIsAllowed());
            // isAllowed is passed to the shared filter as the enabled flag. The empty reply is
            // sent only after that call returns.
            notificationFilter.setAppEnabled(
                request.getPackageName(), request.getIsAllowed()
            );
            done.run(Empty.getDefaultInstance());
        });
    }

    @Override
    public void startApp(
        RpcController controller,
        AppStartRequest request,
        RpcCallback<Empty> done
    ) {
        handler.post(() -> {
            Logger.debug(TAG, "startApp");
            // On success the reply is Empty. When the lister returns false, controller.setFailed
            // is called with the identifier in the message, and done is not run.
            if (appLoader.startApp(toComponentName(request.getAid()))) {
                done.run(Empty.getDefaultInstance());
            } else {
                controller.setFailed("Failed starting app - activity identifier: " + request.getAid() + " might not exist");
            }
        });
    }

    @Override
    public void uninstallApp(
        RpcController controller,
        AppUninstallRequest request,
        RpcCallback<Empty> done
    ) {
        handler.post(() -> {
            Logger.debug(TAG, "uninstallApp");
            // If uninstall throws, the error is logged and the controller is marked failed; done
            // below runs in either case.
            try {
                usageProvider.uninstall(context, request.getPackageName());
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
                controller.setFailed("Failed uninstalling app - activity identifier: " +
                    request.getPackageName() + " might not exist");
            }
            done.run(Empty.getDefaultInstance());
        });
    }
}
