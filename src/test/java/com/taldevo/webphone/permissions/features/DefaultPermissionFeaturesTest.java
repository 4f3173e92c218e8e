/*
 * Builds the default permission features for General, Diagnostics and Phonebook and registers them
 * with a PermissionManager on the main looper. It then checks what they report against
 * Robolectric's shadowed system state. States are read into one sorted map keyed by feature and
 * permission id. The tests cover three cases: the initial and refreshed grant states, a runtime
 * request that starts an activity carrying the permission name, and the overlay request, which
 * opens the system settings and reports the grant once the system allows it. Work the manager
 * posts to the main looper only runs when a test idles it.
 */
package com.taldevo.webphone.permissions.features;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.taldevo.proto.rpc.services.permissions.Feature;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.permissions.state.PermissionStateProvider;
import com.taldevo.webphone.setup.PermissionChecker;

import app.log.AndroidLogger;
import app.log.Logger;
import app.permissions.PermissionManager;
import app.permissions.PermissionManager.GrantState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class DefaultPermissionFeaturesTest {
    private Application app;
    /**
     * Rebuilt before each test, so listeners added by one test do not reach the next.
     */
    private PermissionManager manager;

    @Before
    public void setUp() {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        app = RuntimeEnvironment.getApplication();
        FeatureFlags flags = FeatureFlagsProvider.getFeatures(app);
        // The features read the same flags as the permission checker they are given.
        DefaultPermissionFeatures features = new DefaultPermissionFeatures(app, flags,
                new PermissionChecker(app, flags), new PermissionStateProvider(app));
        manager = new PermissionManager(Looper.getMainLooper());
        // Each feature's permissions are registered under the feature's enum name, which also
        // becomes the prefix of the keys that states() builds.
        for (Feature feature : List.of(Feature.General, Feature.Diagnostics, Feature.Phonebook)) {
            manager.addPermissions(feature.name(), features.createPermissions(feature, Looper.getMainLooper()));
        }
        // Runs whatever the registration posted to the main looper before a test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keys look like "Phonebook/ContactsPermission". The TreeMap keeps them sorted, and Map.equals
     * ignores order, so assertions can compare against Map.of.
     */
    private Map<String, GrantState> states() {
        Map<String, GrantState> states = new TreeMap<>();
        manager.getPermissions(map -> map.forEach((feature, permissions) -> permissions.forEach(
                state -> states.put(feature + "/" + state.permissionId, state.grantState))));
        // The callback may be posted to the main looper; idling runs it so the map is filled
        // before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return states;
    }

    @Test
    public void featuresReportWhatTheSystemGrants() {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // Usage access is refused with MODE_IGNORED for this app's uid and package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        // With nothing granted, overlay reads Rejected, while usage stats and contacts read
        // NotGranted.
        assertEquals(Map.of("Diagnostics/UsageStatsPermission", GrantState.NotGranted,
                "General/OverlayPermission", GrantState.Rejected,
                "Phonebook/ContactsPermission", GrantState.NotGranted), states());

        // Every permission is granted in the system: overlay through the shadowed settings, usage
        // stats through the app op, contacts as a runtime grant.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // refreshAll makes the manager read the system state again, and states() idles the looper
        // before the comparison.
        manager.refreshAll();

        assertEquals(Map.of("Diagnostics/UsageStatsPermission", GrantState.Granted,
                "General/OverlayPermission", GrantState.Granted,
                "Phonebook/ContactsPermission", GrantState.Granted), states());
    }

    @Test
    public void runtimeRequestOpensTheHomeScreenAskingForThePermission() {
        List<PermissionManager.RequestResult> results = new ArrayList<>();
        manager.requestPermission(Feature.Phonebook.name(), "ContactsPermission", results::add);
        shadowOf(Looper.getMainLooper()).idle();

        // The request is answered by starting an activity whose intent carries the permission name
        // in its "bundle" extra.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Manifest.permission.READ_CONTACTS,
                started.getBundleExtra("bundle").getString("requestPermissionName"));
        // The callback reports Ok as soon as the request is made, before any grant.
        assertEquals(List.of(PermissionManager.RequestResult.Ok), results);
    }

    @Test
    public void overlayRequestOpensTheSettingsAndReportsTheGrant() {
        // Registers a settings activity for the overlay intent so that the intent resolves in the
        // test's package manager.
        Intent settings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + app.getPackageName()));
        ResolveInfo settingsScreen = new ResolveInfo();
        settingsScreen.activityInfo = new ActivityInfo();
        settingsScreen.activityInfo.applicationInfo = new ApplicationInfo();
        settingsScreen.activityInfo.packageName = "com.android.settings";
        settingsScreen.activityInfo.name = "OverlaySettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(settings, settingsScreen);
        List<String> changes = new ArrayList<>();
        // Records each change as "feature/id state". Calling done tells the manager this listener
        // has finished with the change.
        manager.addListener((feature, state, done) -> {
            changes.add(feature + "/" + state.permissionId + " " + state.grantState);
            done.call();
        }, PermissionManager.ListenerPriority.High);
        // No result callback here; the outcome is observed through the listener instead.
        manager.requestPermission(Feature.General.name(), "OverlayPermission", null);
        shadowOf(Looper.getMainLooper()).idle();
        // The request opens the overlay settings screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        // Overlay is granted both through the shadowed settings flag and the system-alert-window
        // app op. Idling then lets the manager notice the change and notify its listeners.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one change arrives: the overlay permission, now Granted.
        assertEquals(List.of("General/OverlayPermission Granted"), changes);
    }

    @Test
    public void overlayRequestFinishesWithOk() {
        List<PermissionManager.RequestResult> results = new ArrayList<>();
        // No settings activity is registered for the intent in this test, yet the request still
        // reports Ok.
        manager.requestPermission(Feature.General.name(), "OverlayPermission", results::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(PermissionManager.RequestResult.Ok), results);
    }
}
