package com.taldevo.webphone.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.ILocalOnlyHotspotCallback;
import android.net.wifi.IWifiManager;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Size;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.WebPhoneApplication;
import com.taldevo.webphone.app.main.boarding.intro.IntroActivity;
import com.android.internal.telephony.ISms;
import com.taldevo.webphone.services.notifications.NotificationListenerService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Proxy;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The start command's run (not a test: surefire does not pick it up). See {@link Start}. It runs
 * the manifest's own Application, not the tests' subclass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WebPhoneApplication.class, shadows = {HostCamera.StillCapture.class, HostCamera.JpegPicture.class,
        PhoneStores.SentBox.class, PhoneData.NotificationServiceHost.class})
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        declareCamera(app);
        prepareHost(app);
        boolean setUp = Boolean.getBoolean("start.setUp");
        NotificationListenerService listener = null;
        if (Boolean.getBoolean("start.granted") || setUp) {
            listener = grantAsTheUser(app);
        }
        PhoneData.start(app, listener);
        say("application " + app.getClass().getName() + " created");
        String name = System.getProperty("start.component", "");
        if (name.isEmpty()) {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            name = launch.getComponent().getClassName();
            say("launcher activity " + name);
        }
        Class<?> type;
        try {
            type = Class.forName(name);
        } catch (ClassNotFoundException e) {
            say(name + " is not in the build yet (README: what is still outside the build)");
            return;
        }
        if (Boolean.getBoolean("start.signIn") || setUp) {
            signIn(app);
        }
        if (setUp) {
            passedSetup(app);
        }
        Intent intent = new Intent().setClassName(app, name).putExtras(extras());
        String action = System.getProperty("start.action", "");
        if (!action.isEmpty()) {
            intent.setAction(action);
        }
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty()) {
            intent.setData(Uri.parse(data));
        }
        long ms = Long.parseLong(System.getProperty("start.ms", "3000"));
        if (Activity.class.isAssignableFrom(type)) {
            Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
            say("started activity " + name);
            idle(ms);
            for (String text : System.getProperty("start.clicks", "").split("\n")) {
                if (text.isEmpty()) {
                    continue;
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                View target = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
                if (target == null) {
                    target = find(activity.getWindow().getDecorView(), text);
                }
                if (target == null) {
                    say("no view shows \"" + text + "\"");
                    break;
                }
                target.performClick();
                say("clicked \"" + text + "\"");
                idle(ms);
                allowRequestedPermissions(activity);
                Intent next = shadowOf(app).getNextStartedActivity();
                String pick = System.getProperty("start.pick", "");
                if (next != null && Intent.ACTION_GET_CONTENT.equals(next.getAction()) && !pick.isEmpty()) {
                    shadowOf(activity).receiveResult(next, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(pick))));
                    say("picked " + pick + " in the system's file picker");
                    idle(ms);
                } else if (next != null && next.getComponent() != null) {
                    Class<?> nextType = Class.forName(next.getComponent().getClassName());
                    activity = Robolectric.buildActivity(nextType.asSubclass(Activity.class), next).setup().get();
                    say("followed to activity " + nextType.getName());
                    idle(ms);
                }
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                printTexts(dialog.getWindow().getDecorView());
                say("(a dialog over the screen)");
            }
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            screenshot(root, activity.getClass().getSimpleName());
        } else if (Service.class.isAssignableFrom(type)) {
            Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
            say("started service " + name);
            idle(ms);
        } else if (BroadcastReceiver.class.isAssignableFrom(type)) {
            // At foreground priority, as Android hands on a high-priority push (Robolectric's bindService, which
            // the push library tries otherwise, reaches no service).
            app.sendBroadcast(intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND));
            say("sent broadcast to receiver " + name);
            idle(ms);
        } else {
            say(name + " is not an Activity, Service or BroadcastReceiver");
            return;
        }
        startServices(app, ms);
        String open = System.getProperty("start.open", "");
        if (!open.isEmpty()) {
            Activity opened = Robolectric.buildActivity(Class.forName(open).asSubclass(Activity.class),
                    new Intent().setClassName(app, open)).setup().get();
            say("then opened activity " + open);
            idle(ms);
            printTexts(opened.getWindow().getDecorView());
            screenshot(opened.getWindow().getDecorView(), opened.getClass().getSimpleName());
        }
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            Bundle shown = posted.getNotification().extras;
            say("notification: " + shown.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + shown.getCharSequence(Notification.EXTRA_TEXT));
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            say("it started activity " + next.getComponent());
        }
    }

    /** Starts the services that the run asked to start, one instance each, as Android does. */
    private static void startServices(Application app, long ms) throws Exception {
        Map<String, ServiceController<? extends Service>> running = new HashMap<>();
        int startId = 1;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                started = shadowOf(app).getNextStartedService()) {
            // An intent without a component goes to the manifest's service that takes it.
            String name = started.getComponent() != null ? started.getComponent().getClassName()
                    : app.getPackageManager().resolveService(started, 0).serviceInfo.name;
            ServiceController<? extends Service> service = running.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
                running.put(name, service);
            }
            service.withIntent(started).startCommand(0, ++startId);
            say("the app started service " + name + (started.getAction() == null ? "" : " (" + started.getAction() + ")"));
            idle(ms);
        }
    }

    /** What setup leaves once the user went through it (--set-up): its steps passed, the battery optimisation exemption given. */
    public static void passedSetup(Application app) {
        AppPreferences.setWelcomeOnboarding(app, true);
        AppPreferences.setPermissionsOnboarding(app, true);
        AppPreferences.setSimplePermissionsOnboarding(app, true);
        AppPreferences.setNotifPermissionsOnboarding(app, true);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    /** The user's first step: "Get started" on the intro, which signs in and registers the device. */
    private static void signIn(Application app) throws Exception {
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        find(intro.getWindow().getDecorView(), app.getString(R.string.get_started)).performClick();
        for (int i = 0; i < 200 && !intro.isFinishing(); i++) {
            idle(50);
        }
        say(intro.isFinishing() ? "signed in and registered through the intro" : "the intro's sign-in did not finish");
        shadowOf(app).clearNextStartedActivities();
    }

    private static ShadowActivity.PermissionsRequest answered;

    /** The system's permission dialog, answered "Allow" as a user would. */
    private static void allowRequestedPermissions(Activity activity) throws InterruptedException {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        say("allowed " + String.join(", ", request.requestedPermissions));
        idle(500);
    }

    /** The internal format of the camera's JPEG output (graphics.h). */
    private static final int HAL_PIXEL_FORMAT_BLOB = 0x21;

    /** The host part of the start: the phone's back camera, which the QR scanner and the support session open. */
    public static void declareCamera(Application app) {
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(1280, 720)).addOutputSize(HAL_PIXEL_FORMAT_BLOB, new Size(1280, 720)).build());
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * The rest of the host part of the start, shared with the tests that run the RPC services: a
     * telephony service that sends SMS, the battery's sticky broadcast and the Wi-Fi service's
     * local-only hotspots.
     */
    public static void prepareHost(Application app) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setIsSmsCapable(true);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceSmsCapable(true);
        // The phone's SMS service, which SmsManager asks for the subscription; ShadowSmsManager
        // takes what is sent.
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sServiceHandleCacheEnabled", true);
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", ReflectionHelpers.createNullProxy(ISms.class));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
        startsHotspots(app.getSystemService(WifiManager.class));
        // The machine's memory as the phone's RAM, which ActivityManager reports empty here.
        com.sun.management.OperatingSystemMXBean machine = (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = machine.getTotalMemorySize();
        memory.availMem = machine.getFreeMemorySize();
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
    }

    /**
     * What a user grants in setup (the start's --granted): the manifest's permissions, and
     * notification access, with the notification listener bound as Android binds it then.
     * Returns the bound listener.
     */
    public static NotificationListenerService grantAsTheUser(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        ComponentName listener = new ComponentName(app, NotificationListenerService.class);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationListenerAccessGranted(listener, true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", listener.flattenToString());
        NotificationListenerService service = Robolectric.buildService(NotificationListenerService.class,
                new Intent(android.service.notification.NotificationListenerService.SERVICE_INTERFACE).setComponent(listener))
                .create().bind().get();
        service.onListenerConnected();
        return service;
    }

    /**
     * The Wi-Fi service's part of a local-only hotspot, which Robolectric doesn't have: it starts
     * one with a new network name and passphrase, as Android does. Other calls go to Robolectric's.
     */
    private static void startsHotspots(WifiManager wifi) {
        Object robolectric = ReflectionHelpers.getField(wifi, "mService");
        SecureRandom random = new SecureRandom();
        ReflectionHelpers.setField(wifi, "mService", Proxy.newProxyInstance(StartApp.class.getClassLoader(),
                new Class<?>[]{IWifiManager.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("startLocalOnlyHotspot")) {
                        return method.invoke(robolectric, args);
                    }
                    ((ILocalOnlyHotspotCallback) args[0]).onHotspotStarted(new SoftApConfiguration.Builder()
                            .setSsid("AndroidShare_" + (1000 + random.nextInt(9000)))
                            .setPassphrase(Long.toString(random.nextLong() & Long.MAX_VALUE, 36),
                                    SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).build());
                    return 0;
                }));
    }

    private static Bundle extras() {
        Bundle bundle = new Bundle();
        for (String pair : System.getProperty("start.extras", "").split("\n")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (value.equals("true") || value.equals("false")) {
                bundle.putBoolean(key, Boolean.parseBoolean(value));
            } else {
                bundle.putString(key, value);
            }
        }
        return bundle;
    }

    /** Runs the main looper for about ms of real time, so that replies from other threads arrive. */
    private static void idle(long ms) throws InterruptedException {
        for (long left = ms; left > 0; left -= 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The clickable view that shows text (or is described by it), as a user would find it. */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (shown != null && shown.toString().trim().equalsIgnoreCase(text)) {
            View clickable = view;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable.isClickable() ? clickable : view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                say("screen text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void screenshot(View root, String name) throws Exception {
        if (!Boolean.getBoolean("start.screenshot") || root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("screenshot " + file.getPath());
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
