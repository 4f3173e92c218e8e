package com.taldevo.webphone.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.net.wifi.ILocalOnlyHotspotCallback;
import android.net.wifi.IWifiManager;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.util.Size;
import android.service.notification.StatusBarNotification;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.signal.Configuration2;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.WebPhoneApplication;
import com.taldevo.webphone.app.main.boarding.intro.IntroActivity;
import com.android.internal.telephony.ISms;
import com.taldevo.webphone.services.notifications.NotificationListenerService;
import app.common.notifications.NotificationIntents;
import input.accessibility.InputService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import me.pushy.sdk.Pushy;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.tls.Certificates;
import okhttp3.tls.HandshakeCertificates;

/**
 * The start command's run (not a test: surefire does not pick it up). See {@link Start}. It runs
 * the manifest's own Application, not the tests' subclass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WebPhoneApplication.class, shadows = {HostCamera.StillCapture.class, HostCamera.JpegPicture.class,
        PhoneStores.SentBox.class, PhoneData.NotificationServiceHost.class, HostMirroring.Shown.class,
        HostCamera.PreviewSurface.class, HostCamera.VideoSurface.class, HostCamera.Preview.class})
public class StartApp {

    /** The screens the run has open, the one in front first, each started as Android starts it. */
    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** The screens started for a result, with the intent that started each, which get their result back when they finish. */
    private final Map<Activity, Intent> startedForResult = new HashMap<>();
    /** The services the run started, one instance each. */
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private int startId;
    private int toastsSeen;
    private final HostCompanion companion = new HostCompanion();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        declareCamera(app);
        prepareHost(app);
        declareOverlaySettings(app);
        String storage = System.getProperty("start.storage", "");
        if (!storage.isEmpty()) {
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(storage).toAbsolutePath());
        }
        grantInstallTimePermissions(app);
        boolean setUp = Boolean.getBoolean("start.setUp");
        NotificationListenerService listener = null;
        if (Boolean.getBoolean("start.granted") || setUp) {
            listener = grantAsTheUser(app);
            HostMirroring.turnOnAccessibilityService(app);
            say("turned on the accessibility service " + InputService.class.getName());
        }
        String camera = System.getProperty("start.camera", "");
        if (!camera.isEmpty()) {
            HostCamera.pointedAt = ImageIO.read(new File(camera));
            say("the camera is pointed at " + camera);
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
            show(intent, null, "started activity ", ms);
        } else if (Service.class.isAssignableFrom(type)) {
            startService(app, intent, "started service ");
            runFollowing(app, ms);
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
        settle(app, ms);
        String open = System.getProperty("start.open", "");
        if (!open.isEmpty()) {
            show(new Intent().setClassName(app, open), null, "then opened activity ", ms);
            settle(app, ms);
        }
        for (String step : System.getProperty("start.actions", "").split("\n")) {
            int colon = step.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String text = step.substring(colon + 1);
            boolean done = step.startsWith("click:") ? click(text) : step.startsWith("type:") ? type(text) : tap(app, text);
            if (!done) {
                break;
            }
            runFollowing(app, ms);
        }
        Dialog dialog = dialogInFront();
        if (dialog != null) {
            printTexts(dialog.getWindow().getDecorView());
            say("(a dialog over the screen)");
        }
        if (!screens.isEmpty()) {
            View root = front().getWindow().getDecorView();
            say("the screen in front: " + front().getClass().getName());
            printTexts(root);
            screenshot(root, front().getClass().getSimpleName());
        }
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            Bundle shown = posted.getNotification().extras;
            say("notification: " + shown.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + shown.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /** The screen in front, or null. */
    static Activity front() {
        return screens.isEmpty() ? null : screens.peek().get();
    }

    /**
     * Puts the Activity of the intent in front, as Android does: the one in front before is paused
     * and stopped. forResult, if given, is the intent it was started with for a result.
     */
    private void show(Intent intent, Intent forResult, String saying, long ms) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
        screens.push(screen);
        if (forResult != null) {
            startedForResult.put(screen.get(), forResult);
        }
        screen.setup();
        say(saying + type.getName());
        idle(ms);
    }

    /**
     * What Android and the user do with what the app started, until nothing new comes: the services
     * it started run, a permission request or the battery-optimization exemption is answered
     * "Allow" (with --deny "Deny"), the file picker answers with
     * --pick's file, a companion-device request gets its device and chooser (HostCompanion), on the
     * notification-access settings screen the user turns access on (with --deny leaves it off), an Activity of the app comes in front, and a screen that finished goes, the one
     * below coming back with its result.
     */
    private void settle(Application app, long ms) throws Exception {
        for (boolean moved = true; moved; ) {
            moved = false;
            for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                    started = shadowOf(app).getNextStartedService()) {
                startService(app, started, "the app started service ");
                idle(ms);
                moved = true;
            }
            if (!screens.isEmpty() && companion.answerRequest(front(), StartApp::say)) {
                idle(ms);
                moved = true;
            }
            // Robolectric hands the started Activities back newest first.
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            Object instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
            for (ShadowActivity.IntentForResult next; (next = ReflectionHelpers.callInstanceMethod(instrumentation,
                    "getNextStartedActivityForResult")) != null; ) {
                ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivity");
                started.add(0, next);
            }
            for (ShadowActivity.IntentForResult next : started) {
                follow(app, next, ms);
                moved = true;
            }
            if (!screens.isEmpty() && front().isFinishing()) {
                ActivityController<? extends Activity> finished = screens.pop();
                finished.pause().stop().destroy();
                say("activity " + finished.get().getClass().getName() + " finished (result " + shadowOf(finished.get()).getResultCode() + ")");
                if (screens.isEmpty()) {
                    break;
                }
                screens.peek().restart().resume();
                if (startedForResult.containsKey(finished.get())) {
                    shadowOf(front()).receiveResult(startedForResult.remove(finished.get()), shadowOf(finished.get()).getResultCode(),
                            shadowOf(finished.get()).getResultIntent());
                }
                idle(ms);
                moved = true;
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void follow(Application app, ShadowActivity.IntentForResult next, long ms) throws Exception {
        Intent intent = next.intent;
        String pick = System.getProperty("start.pick", "");
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        boolean deny = Boolean.getBoolean("start.deny");
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            answerRequestedPermissions(app, intent, deny);
        } else if (HostMirroring.asksScreenCapture(app, intent)) {
            shadowOf(front()).receiveResult(intent, Activity.RESULT_OK, HostMirroring.startNow(what -> say("the screen capture " + what)));
            say("answered the system's screen-capture consent: Start now");
        } else if (Intent.ACTION_GET_CONTENT.equals(intent.getAction()) && !pick.isEmpty()) {
            shadowOf(front()).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(pick))));
            say("picked " + pick + " in the system's file picker");
        } else if (target != null && app.getPackageName().equals(target.activityInfo.packageName)) {
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && !screens.isEmpty()
                    && intent.filterEquals(screens.peekLast().get().getIntent())) {
                // A new-task start of the task's root intent brings the task forward, as Android does, with no new instance.
                say("brought the app's task forward (" + target.activityInfo.name + ")");
                return;
            }
            show(new Intent(intent).setClassName(app, target.activityInfo.name), next.requestCode >= 0 ? intent : null,
                    "followed to activity ", ms);
            return;
        } else {
            int result = Activity.RESULT_CANCELED;
            if (Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(intent.getAction())) {
                // The system's dialog that lets the app run in the background, answered as a permission request.
                shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), !deny);
                say((deny ? "denied" : "allowed") + " running in the background (battery optimization)");
                result = deny ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
            } else if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
                // The user turns "display over other apps" on (or leaves it off) and comes back.
                ShadowSettings.setCanDrawOverlays(!deny);
                shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                        Process.myUid(), app.getPackageName(), deny ? AppOpsManager.MODE_ERRORED : AppOpsManager.MODE_ALLOWED);
                say((deny ? "left off" : "turned on") + " display over other apps (overlay permission)");
            } else if (HostCompanion.isChooser(intent)) {
                result = HostCompanion.choose(app, deny, StartApp::say);
            } else if (Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.equals(intent.getAction())) {
                // The user turns the app's notification access on (or leaves it off) and comes back.
                if (!deny && !NotificationIntents.isNotificationAccessGranted(app)) {
                    turnOnNotificationAccess(app);
                }
                say((deny ? "left off" : "turned on") + " the app's notification access (notification listener settings)");
            } else {
                // A screen of the system that the start does not play.
                say("it started activity " + intent + " (not played here: the user comes back)");
            }
            if (!screens.isEmpty()) {
                screens.peek().pause().stop().restart().resume();
                if (next.requestCode >= 0) {
                    shadowOf(front()).receiveResult(intent, result, null);
                } else if (HostCompanion.isChooser(intent)) {
                    // The app started the chooser through the IntentSender it was handed, for a result.
                    shadowOf(front()).callOnActivityResult(shadowOf(front()).getLastIntentSenderRequest().requestCode, result, null);
                }
            }
        }
        idle(500);
    }

    /**
     * Runs the looper for ms as idle does, and meanwhile follows what the app starts as it comes (settle),
     * as the phone shows an Activity that a running service starts (the screen-capture consent of mirroring).
     */
    private void runFollowing(Application app, long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            idle(200);
            settle(app, 500);
        }
    }

    /** Starts the service of the intent, or hands the intent to its running instance, as Android does. */
    private void startService(Application app, Intent started, String saying) throws Exception {
        // An intent without a component goes to the manifest's service that takes it.
        String name = started.getComponent() != null ? started.getComponent().getClassName()
                : app.getPackageManager().resolveService(started, 0).serviceInfo.name;
        ServiceController<? extends Service> service = running.get(name);
        if (service == null) {
            service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
            running.put(name, service);
        }
        service.withIntent(started).startCommand(0, ++startId);
        say(saying + name + (started.getAction() == null ? "" : " (" + started.getAction() + ")"));
    }

    /**
     * The window in front that holds what lookup finds: a dialog shown over the screen in front, or
     * else that screen, once the user closed the dialog with Back where it lets them.
     */
    private View windowWith(Function<View, View> lookup) {
        Dialog dialog = dialogInFront();
        if (dialog != null && (lookup.apply(dialog.getWindow().getDecorView()) != null || !shadowOf(dialog).isCancelable())) {
            return dialog.getWindow().getDecorView();
        }
        if (dialog != null) {
            dialog.cancel();
            say("closed the dialog over the screen (Back)");
        }
        return screens.isEmpty() ? null : front().getWindow().getDecorView();
    }

    /** The dialog shown over the screen in front (or over no screen), if any. */
    private Dialog dialogInFront() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context owner = dialog.getContext();
        while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return !(owner instanceof Activity) || owner == front() ? dialog : null;
    }

    /**
     * The user's tap on what shows text: a link in a text is that link's, a row of a list is the
     * list's item click (unless a view in it takes its own tap), a menu item the menu's; a disabled
     * view takes no tap. False when nothing shows text.
     */
    private boolean click(String text) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            for (int i = 0; i < popup.getMenu().size(); i++) {
                MenuItem item = popup.getMenu().getItem(i);
                if (item.isVisible() && text.equalsIgnoreCase(String.valueOf(item.getTitle()))) {
                    popup.dismiss();
                    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                    say("chose \"" + text + "\" in the menu");
                    return true;
                }
            }
        }
        View root = windowWith(window -> find(window, text));
        View shown = root == null ? null : find(root, text);
        if (shown == null) {
            say("no view shows \"" + text + "\"");
            return false;
        }
        ClickableSpan link = link(shown, text);
        if (link != null) {
            link.onClick(shown);
            say("clicked the link \"" + text + "\"");
            return true;
        }
        // A view in a list row that takes its own tap gets it; the row's item click only when none does.
        for (View view = shown; view.getParent() instanceof View && !view.isClickable(); view = (View) view.getParent()) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                say("clicked the row \"" + text + "\"");
                return true;
            }
        }
        View target = clickable(shown);
        if (!target.isEnabled()) {
            say("\"" + text + "\" is disabled: the click does nothing");
        } else {
            target.performClick();
            say("clicked \"" + text + "\"");
        }
        return true;
    }

    /** The view that takes a tap on shown: shown, or the nearest clickable view around it. */
    private static View clickable(View shown) {
        for (View view = shown; ; view = (View) view.getParent()) {
            if (view.isClickable()) {
                return view;
            }
            if (!(view.getParent() instanceof View)) {
                return shown;
            }
        }
    }

    /** What the user reads elsewhere and types (--type=-), such as a code that a stand-in prints. */
    private static final BufferedReader typedLines = new BufferedReader(new InputStreamReader(System.in));

    /**
     * Types text, a key at a time, into the focused field of the window in front, or else its first
     * empty field; "-" types the next line of standard input.
     */
    private boolean type(String text) throws IOException {
        if (text.equals("-")) {
            say("waiting for a line to type on standard input");
            text = String.valueOf(typedLines.readLine()).trim();
        }
        for (char key : text.toCharArray()) {
            View root = windowWith(StartApp::field);
            EditText field = root == null ? null : field(root);
            if (field == null) {
                say("no field to type \"" + text + "\" into");
                return false;
            }
            field.requestFocus();
            int at = field.getSelectionStart() < 0 ? field.length() : field.getSelectionStart();
            field.getText().insert(at, String.valueOf(key));
        }
        say("typed \"" + text + "\"");
        return true;
    }

    /** The field a key goes to: the focused one, or else the first empty one. */
    private static EditText field(View window) {
        View focused = window.findFocus();
        return focused instanceof EditText ? (EditText) focused : emptyField(window);
    }

    private static EditText emptyField(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof EditText && view.isEnabled() && ((EditText) view).length() == 0) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = emptyField(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user's tap on a notification's action that shows text, or else on a notification titled text. */
    private boolean tap(Application app, String text) throws Exception {
        for (StatusBarNotification posted : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Notification notification = posted.getNotification();
            for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                if (text.equalsIgnoreCase(String.valueOf(action.title))) {
                    action.actionIntent.send();
                    say("tapped \"" + text + "\" on the notification");
                    return true;
                }
            }
            if (text.equalsIgnoreCase(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    && notification.contentIntent != null) {
                notification.contentIntent.send();
                say("tapped the notification \"" + text + "\"");
                return true;
            }
        }
        say("no notification shows \"" + text + "\"");
        return false;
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
        clickable(find(intro.getWindow().getDecorView(), app.getString(R.string.get_started))).performClick();
        for (int i = 0; i < 200 && !intro.isFinishing(); i++) {
            idle(50);
        }
        say(intro.isFinishing() ? "signed in and registered through the intro" : "the intro's sign-in did not finish");
        shadowOf(app).clearNextStartedActivities();
    }

    /** The system's permission dialog for the request intent, answered "Allow" (with --deny "Deny") as a user would. */
    private void answerRequestedPermissions(Application app, Intent request, boolean deny) {
        String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[permissions.length];
        if (deny) {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        } else {
            shadowOf(app).grantPermissions(permissions);
        }
        shadowOf(front()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        say((deny ? "denied " : "allowed ") + String.join(", ", permissions));
    }

    /**
     * The manifest's permissions that Android grants at install: the platform's normal ones (its own
     * manifest tells), and the app's own.
     */
    public static void grantInstallTimePermissions(Application app) throws Exception {
        Set<String> normal = new HashSet<>();
        try (XmlResourceParser platform = Resources.getSystem().getAssets().openXmlResourceParser(1, "AndroidManifest.xml")) {
            for (int event = platform.next(); event != XmlResourceParser.END_DOCUMENT; event = platform.next()) {
                if (event == XmlResourceParser.START_TAG && platform.getName().equals("permission")
                        && (platform.getAttributeIntValue(ANDROID, "protectionLevel", 0) & PermissionInfo.PROTECTION_MASK_BASE)
                        == PermissionInfo.PROTECTION_NORMAL) {
                    normal.add(platform.getAttributeValue(ANDROID, "name"));
                }
            }
        }
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        for (PermissionInfo own : info.permissions == null ? new PermissionInfo[0] : info.permissions) {
            normal.add(own.name);
        }
        for (String permission : info.requestedPermissions) {
            if (normal.contains(permission)) {
                shadowOf(app).grantPermissions(permission);
            }
        }
    }

    /** The system's settings screen where the user lets the app display over other apps (OverlayPermissions.getSettingsIntent). */
    private static void declareOverlaySettings(Application app) {
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.applicationInfo = new ApplicationInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.OverlaySettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + app.getPackageName())), settings);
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
     * telephony service that sends SMS, the battery's sticky broadcast, the Wi-Fi service's
     * local-only hotspots and a job scheduler that runs the app's jobs (HostJobs); with the backend
     * setting, the push provider on this machine.
     */
    public static void prepareHost(Application app) throws IOException {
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
        HostJobs.install(app);
        pointPushAtBackend(app);
    }

    /**
     * With the backend setting, the push SDK registers with the backend stand-in, as the app's API
     * clients go there: the SDK's API is the stand-in's TLS port, whose certificate the phone trusts
     * (as a user-installed one), and its MQTT endpoint the same port, where no broker answers (pushes
     * come by the start's broadcast).
     */
    private static void pointPushAtBackend(Application app) throws IOException {
        String backend = System.getProperty(Configuration2.BACKEND_URL_PROPERTY);
        if (backend == null) {
            return;
        }
        JsonObject provider;
        try (Response reply = new OkHttpClient().newCall(new Request.Builder()
                .url(HttpUrl.get(backend).resolve("/push-provider")).build()).execute()) {
            provider = JsonParser.parseString(reply.body().string()).getAsJsonObject();
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(Certificates.decodeCertificatePem(provider.get("certificate").getAsString()))
                .addPlatformTrustedCertificates().build().sslSocketFactory());
        String api = provider.get("api").getAsString();
        Pushy.setEnterpriseConfig(api, api.replace("https://", "ssl://"), app);
    }

    /**
     * What a user grants in setup (the start's --granted): the manifest's permissions, and
     * notification access, with the notification listener bound as Android binds it then.
     * Returns the bound listener.
     */
    public static NotificationListenerService grantAsTheUser(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        return turnOnNotificationAccess(app);
    }

    /**
     * The user's switch on the notification-access settings screen: the app's listener enabled in the
     * setting (whose observers Robolectric tells, as Android does), bound as Android binds it and listed
     * among the app's running services (ActivityManager.getRunningServices) while bound. Returns the listener.
     */
    public static NotificationListenerService turnOnNotificationAccess(Application app) {
        ComponentName listener = new ComponentName(app, NotificationListenerService.class);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationListenerAccessGranted(listener, true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", listener.flattenToString());
        NotificationListenerService service = Robolectric.buildService(NotificationListenerService.class,
                new Intent(android.service.notification.NotificationListenerService.SERVICE_INTERFACE).setComponent(listener))
                .create().bind().get();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = listener;
        running.process = app.getPackageName();
        running.pid = Process.myPid();
        running.uid = Process.myUid();
        running.clientCount = 1;
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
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

    /**
     * Runs the main looper for about ms of real time, so that replies from other threads arrive,
     * and draws the screen in front as the phone's display does at each frame (what moves as it is
     * drawn, such as a drawer sliding open, moves on).
     */
    private static void idle(long ms) throws InterruptedException {
        for (long left = ms; left > 0; left -= 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View display = screens.isEmpty() ? null : screens.peek().get().getWindow().getDecorView();
            if (display != null && display.getWidth() > 0 && display.getHeight() > 0) {
                display.draw(new Canvas(Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view that shows text (or is described by it), as a user would find it: one that takes a
     * tap before one that does not, and where views overlap, the one drawn on top (a later child).
     */
    private static View find(View view, String text) {
        View found = find(view, text, true);
        return found != null ? found : find(view, text, false);
    }

    private static View find(View view, String text, boolean tappable) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : null;
        if (shown == null || shown.length() == 0) {
            shown = view.getContentDescription();
        }
        if ((shown != null && shown.toString().trim().equalsIgnoreCase(text) || link(view, text) != null)
                && (!tappable || clickable(view).isClickable())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text, tappable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The link in the text of view whose words are text, if any. */
    private static ClickableSpan link(View view, String text) {
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : null;
        if (shown instanceof Spanned) {
            Spanned spanned = (Spanned) shown;
            for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().trim().equalsIgnoreCase(text)) {
                    return span;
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

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
