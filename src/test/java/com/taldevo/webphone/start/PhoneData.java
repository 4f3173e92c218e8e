package com.taldevo.webphone.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The phone's own data for the start (--phone-data=FILE, README): the rows of the phone's stores
 * (PhoneStores) and, at given times of the run, what the phone's user, its network and other apps
 * do. One line each ("#" begins a comment):
 * <pre>
 * [at=MS] add URI COLUMN=VALUE ...              a row of the store at that content uri
 * [at=MS] remove URI [COLUMN=VALUE ...]         the rows under URI with those values (or the row an item uri names)
 * [at=MS] sms from=NUMBER body=TEXT             an incoming SMS
 * [at=MS] notify package=P id=N title=T text=X  app P posts a notification with a reply action
 * [at=MS] unnotify package=P id=N               app P removes it
 * </pre>
 * A line with at=MS happens MS after the start (by the main looper's clock), one without it
 * before the app starts. A value with spaces is quoted ("..."); a whole number is stored as a
 * number. A media row's "_data" is a file of the user's, relative to the data file's folder; its
 * "_size" and "_display_name" come from the file unless the row gives them.
 */
public final class PhoneData {
    /** The key of a reply to another app's notification, in its reply action's remote input. */
    public static final String REPLY_KEY = "reply";
    private static final Pattern WORD = Pattern.compile("(?:[^\\s\"]|\"[^\"]*\")+");
    private static final Set<String> apps = new HashSet<>();

    private PhoneData() {
    }

    /**
     * The start's part: registers the phone's stores and, with --phone-data, fills them from its
     * file and schedules its timed lines on the main looper. listener is the bound notification
     * listener (null without notification access).
     */
    public static void start(Application app, NotificationListenerService listener) throws IOException {
        PhoneStores.register();
        String name = System.getProperty("start.phoneData", "");
        if (name.isEmpty()) {
            return;
        }
        File file = new File(name).getAbsoluteFile();
        Handler main = new Handler(Looper.getMainLooper());
        for (String line : Files.readAllLines(file.toPath())) {
            List<String> words = new ArrayList<>();
            for (Matcher word = WORD.matcher(line.trim().startsWith("#") ? "" : line); word.find(); ) {
                words.add(word.group());
            }
            if (words.isEmpty()) {
                continue;
            }
            long at = words.get(0).startsWith("at=") ? Long.parseLong(words.remove(0).substring(3)) : -1;
            Runnable event = () -> happen(app, listener, file.getParentFile(), words);
            if (at < 0) {
                event.run();
            } else {
                main.postDelayed(event, at);
            }
        }
    }

    /** One line of the file: its verb, a uri and COLUMN=VALUE pairs. */
    private static void happen(Application app, NotificationListenerService listener, File folder, List<String> words) {
        Uri uri = null;
        ContentValues values = new ContentValues();
        for (String word : words.subList(1, words.size())) {
            int eq = word.indexOf('=');
            String value = word.substring(eq + 1).replace("\"", "");
            if (eq < 0) {
                uri = Uri.parse(value);
            } else if (value.matches("-?[1-9]\\d{0,17}|0")) {
                values.put(word.substring(0, eq), Long.parseLong(value));
            } else {
                values.put(word.substring(0, eq), value);
            }
        }
        try {
            if (words.get(0).endsWith("notify") && listener == null) {
                throw new IllegalStateException("no notification listener is bound (start with --granted)");
            }
            switch (words.get(0)) {
                case "add":
                    String data = values.getAsString("_data");
                    if (data != null) {
                        File file = new File(data).isAbsolute() ? new File(data) : new File(folder, data);
                        values.put("_data", file.getPath());
                        if (!values.containsKey("_size")) {
                            values.put("_size", file.length());
                        }
                        if (!values.containsKey("_display_name")) {
                            values.put("_display_name", file.getName());
                        }
                    }
                    say("added " + app.getContentResolver().insert(uri, values));
                    break;
                case "remove":
                    List<String> columns = new ArrayList<>();
                    List<String> args = new ArrayList<>();
                    for (String column : values.keySet()) {
                        columns.add(column + " = ?");
                        args.add(values.getAsString(column));
                    }
                    int removed = app.getContentResolver().delete(uri, columns.isEmpty() ? null : String.join(" AND ", columns),
                            args.toArray(new String[0]));
                    say("removed " + removed + " rows of " + uri);
                    break;
                case "sms":
                    PhoneStores.receive(app, values.getAsString("from"), values.getAsString("body"));
                    say("an SMS from " + values.getAsString("from") + " arrived");
                    break;
                case "notify":
                    String pkg = values.getAsString("package");
                    if (apps.add(pkg)) {
                        answersItsNotifications(app, pkg);
                    }
                    say(pkg + " posted notification " + postNotification(app, listener, pkg, values.getAsInteger("id"),
                            values.getAsString("title"), values.getAsString("text")).getKey());
                    break;
                case "unnotify":
                    for (StatusBarNotification posted : listener.getActiveNotifications()) {
                        if (posted.getPackageName().equals(values.getAsString("package"))
                                && posted.getId() == values.getAsInteger("id")) {
                            // Android's notification service takes it down as when the listener cancels it.
                            listener.cancelNotification(posted.getKey());
                            say(posted.getPackageName() + " removed notification " + posted.getKey());
                        }
                    }
                    break;
                default:
                    throw new IllegalArgumentException("no such line");
            }
        } catch (RuntimeException e) {
            say("not done: " + String.join(" ", words) + ": " + e);
        }
    }

    /** The other app's part: it prints what it gets when its notification is opened or replied to. */
    private static void answersItsNotifications(Application app, String pkg) {
        IntentFilter filter = new IntentFilter(pkg + ".OPEN");
        filter.addAction(pkg + ".REPLY");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle reply = RemoteInput.getResultsFromIntent(intent);
                say(pkg + (reply != null ? " got the reply \"" + reply.getCharSequence(REPLY_KEY) + "\""
                        : " opened from its notification"));
            }
        }, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Another app's notification, as Android hands it to the bound listener: app pkg (installed
     * first) posts notification id with title and text, a content intent (broadcast pkg.OPEN) and
     * a reply action (broadcast pkg.REPLY, the reply under REPLY_KEY). What the listener got.
     */
    public static StatusBarNotification postNotification(Application app, NotificationListenerService listener,
            String pkg, int id, String title, String text) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        PendingIntent open = PendingIntent.getBroadcast(app, id, new Intent(pkg + ".OPEN"), PendingIntent.FLAG_IMMUTABLE);
        PendingIntent reply = PendingIntent.getBroadcast(app, id, new Intent(pkg + ".REPLY"), PendingIntent.FLAG_MUTABLE);
        Notification notification = new Notification.Builder(app, "messages").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title).setContentText(text).setContentIntent(open)
                .addAction(new Notification.Action.Builder(null, "Reply", reply)
                        .addRemoteInput(new RemoteInput.Builder(REPLY_KEY).build()).build()).build();
        StatusBarNotification posted = new StatusBarNotification(pkg, pkg, id, null, 10123, 0, 0,
                notification, Process.myUserHandle(), System.currentTimeMillis());
        shadowOf(listener).addActiveNotification(posted);
        listener.onNotificationPosted(posted);
        return posted;
    }

    /**
     * Android's notification service behind the listener: a notification that the listener
     * cancels (the PC's dismiss) leaves the active ones, and the listener is told on its main
     * thread, as Android tells it.
     */
    @Implements(NotificationListenerService.class)
    public static class NotificationServiceHost extends ShadowNotificationListenerService {
        @RealObject
        private NotificationListenerService listener;

        @Implementation
        @Override
        protected void cancelNotification(String key) {
            for (StatusBarNotification posted : listener.getActiveNotifications()) {
                if (posted.getKey().equals(key)) {
                    super.cancelNotification(key);
                    new Handler(Looper.getMainLooper()).post(() -> listener.onNotificationRemoved(posted));
                }
            }
        }
    }

    private static void say(String line) {
        System.out.println("[start] phone data: " + line);
    }
}
