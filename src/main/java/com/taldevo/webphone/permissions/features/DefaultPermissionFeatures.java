/*
 * Maps each protocol Feature to the permission objects that must be granted for it, each one named
 * by the PermissionId name the PC protocol uses. createPermissions builds a fresh list on each
 * call. It picks the permission class by feature and skips those the FeatureFlags turn off. All
 * permissions made in one call share a single request router. When a UserPermissions holder was
 * given, each Permission2 in the list is then swapped for a UserConsentPermission that reads
 * consent from the PermissionStateProvider, and that wrapper is also registered in the holder so
 * the session can stop it later.
 */
package com.taldevo.webphone.permissions.features;

import android.Manifest;
import android.content.Context;
import android.os.Looper;

import com.taldevo.proto.rpc.services.permissions.Feature;
import com.taldevo.proto.rpc.services.permissions.PermissionId;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.permissions.AccessibilityPermission;
import com.taldevo.webphone.permissions.NotificationPermission;
import com.taldevo.webphone.permissions.OverlayPermission;
import com.taldevo.webphone.permissions.UsageStatsPermission;
import com.taldevo.webphone.permissions.UserConsentPermission;
import com.taldevo.webphone.permissions.WriteSettingsPermission;
import com.taldevo.webphone.permissions.feature.PermissionFeatures;
import com.taldevo.webphone.permissions.request.PermissionRequestFactory;
import com.taldevo.webphone.permissions.request.PermissionRequestRouter;
import com.taldevo.webphone.permissions.state.PermissionStateProvider;
import com.taldevo.webphone.permissions.user.UserPermissions;
import com.taldevo.webphone.setup.PermissionChecker;

import app.permissions.PermissionManager;
import app.permissions.PermissionManager.PermissionPriority;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions each feature the PC can use needs, under the ids of the permissions protocol.
 * Each one reads its state from the system (runtime grants, notification access, accessibility
 * service, usage access, overlay, write-settings); flags turn off what the build does not ship.
 */
public class DefaultPermissionFeatures implements PermissionFeatures {
    /**
     * Notification shown for a request made while the app may not open a screen.
     */
    private static final int REQUEST_NOTIFICATION_ID = 106;

    private final Context context;
    private final FeatureFlags features;
    private final PermissionChecker checker;
    private final PermissionStateProvider stateProvider;
    private final UserPermissions userPermissions;

    public DefaultPermissionFeatures(Context context, FeatureFlags features, PermissionChecker checker,
                                     PermissionStateProvider stateProvider) {
        // Passes null as userPermissions, so permissions from an instance built this way are
        // returned without consent wrapping and nothing is registered.
        this(null, context, features, checker, stateProvider);
    }

    /**
     * With userPermissions, each special-access permission also needs the user's consent
     * (UserConsentPermission), and is held in userPermissions until the session releases it.
     */
    public DefaultPermissionFeatures(UserPermissions userPermissions, Context context, FeatureFlags features,
                                     PermissionChecker checker, PermissionStateProvider stateProvider) {
        this.userPermissions = userPermissions;
        this.context = context;
        this.features = features;
        this.checker = checker;
        this.stateProvider = stateProvider;
    }

    @Override
    public List<PermissionManager.Permission> createPermissions(Feature feature, Looper looper) {
        // A new list on every call; a feature with no case, or whose flag is off, gets this list
        // back empty.
        List<PermissionManager.Permission> permissions = new ArrayList<>();
        // One router per call, shared by the runtime, overlay and consent permissions made below,
        // all with the same REQUEST_NOTIFICATION_ID.
        PermissionRequestRouter router = new PermissionRequestFactory(context).create(REQUEST_NOTIFICATION_ID);
        // The feature's enum name is the tag each RuntimePermission gets, for example Feature.Sms
        // gives "Sms".
        String tag = feature.name();
        switch (feature) {
            case Diagnostics:
                // Usage access is marked Optional, as accessibility is below, while the other
                // features here are Mandatory.
                permissions.add(new UsageStatsPermission(context, PermissionId.UsageStatsPermission.name(),
                        PermissionPriority.Optional, looper));
                break;
            case Mirroring:
                // Control of the phone from the PC goes through the accessibility input service.
                if (features.isAccessibilityService()) {
                    permissions.add(new AccessibilityPermission(context, PermissionId.AccessibilityPermission.name(),
                            PermissionPriority.Optional, looper));
                }
                break;
            case Rotation:
                permissions.add(new WriteSettingsPermission(context, PermissionId.WriteSettingsPermission.name(),
                        PermissionPriority.Mandatory, looper));
                break;
            case Phonebook:
                permissions.add(runtime(PermissionId.ContactsPermission, new String[]{Manifest.permission.READ_CONTACTS}, tag, router));
                break;
            case Sms:
                if (features.isSms()) {
                    // The SMS permission names come from PermissionChecker rather than being fixed
                    // here, as do the call-log and storage names below.
                    permissions.add(runtime(PermissionId.SmsPermission, checker.getSmsPermissions(), tag, router));
                }
                break;
            case Notifications:
            // Both notification features fall through to one NotificationPermission, the only
            // permission built here that also gets stateProvider.
            case NotificationsAction:
                permissions.add(new NotificationPermission(context, PermissionId.NotificationPermission.name(),
                        PermissionPriority.Mandatory, stateProvider, looper));
                break;
            case MissedCalls:
                permissions.add(runtime(PermissionId.CallLogPermission, checker.getCallLogPermissions(), tag, router));
                break;
            case Storage:
                permissions.add(runtime(PermissionId.StoragePermission, checker.getStoragePermissions(), tag, router));
                break;
            case BtPairing:
                // Finding Bluetooth devices needs location access.
                permissions.add(runtime(PermissionId.BluetoothPermission, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, tag, router));
                break;
            case General:
                // Needed to open the app's screens from the background.
                if (features.isOverlayPermissionToStartActivityRequired()) {
                    permissions.add(new OverlayPermission(context, router, PermissionId.OverlayPermission.name(),
                            looper, PermissionPriority.Mandatory));
                }
                break;
            default:
                break;
        }
        // Wrapping runs after the switch, so one loop covers every case; only Permission2
        // instances are wrapped, and any other permission stays as it is.
        if (userPermissions != null) {
            for (int i = 0; i < permissions.size(); i++) {
                if (permissions.get(i) instanceof PermissionManager.Permission2) {
                    // The wrapper keeps the inner permission's id, so the PC still sees for
                    // example "WriteSettingsPermission"; it gets the same router and looper.
                    PermissionManager.Permission2 consented = new UserConsentPermission(context, permissions.get(i).getId(),
                            stateProvider, (PermissionManager.Permission2) permissions.get(i), router, looper);
                    userPermissions.add(consented);
                    // Setting at index i keeps the list's order and size. The caller gets the
                    // wrapper, and userPermissions holds the same object, so its release stops
                    // this one.
                    permissions.set(i, consented);
                }
            }
        }
        return permissions;
    }

    /**
     * Every runtime group is Mandatory and carries the feature tag; id.name() turns
     * PermissionId.ContactsPermission into "ContactsPermission".
     */
    private PermissionManager.Permission runtime(PermissionId id, String[] permissions, String featureTag, PermissionRequestRouter router) {
        return new RuntimePermission(context, id.name(), permissions, featureTag, PermissionPriority.Mandatory, router);
    }
}
