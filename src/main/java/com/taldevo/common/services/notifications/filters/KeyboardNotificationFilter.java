/*
 * Builds predicates that hide the system's keyboard-layout prompts; a true result keeps a
 * notification and false drops it. The constructor fixes a general filter (default importance or
 * above, with no match against the keyboard prompt strings). It also builds a per-package map: the
 * system package gets textFilter and this app's own package gets ConstantFilters.never. Prompt
 * strings are found by reading framework resource ids through reflection and comparing them with
 * the notification's title and text. The intent check reflects on the PendingIntent and falls back
 * to that string match when reflection fails.
 */
package com.taldevo.common.services.notifications.filters;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Pair;

import com.taldevo.common.services.notifications.NotificationInfo;

import app.notification.bundle.FilterPredicate;
import app.log.Logger;
import app.common.reflection.Reflection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyboardNotificationFilter {
    private static final String TAG = "e0";

    public static final String KEYBOARD_CATEGORY = "PHYSICAL_KEYBOARD";

    private static final boolean IS_ENABLED = true;
    private static final String ANDROID_PACKAGE = "android";

    public static final String SAMSUNG_WIFI_DIRECT_ACTION = "com.samsung.settings.WIFI_DIRECT_SETTINGS";
    public static final String WIFI_DIRECT_ACTION = "android.settings.WIFI_DIRECT_SETTINGS";


    /**
     * Built once in the constructor and returned by getFilter.
     */
    private FilterPredicate<NotificationInfo> filter;
    private Map<String, FilterPredicate<NotificationInfo>> filtersByPackage;
    private Context context;

    public KeyboardNotificationFilter(Context context) {
        this.context=context;
        filter = defaultFilter(NotificationManager.IMPORTANCE_DEFAULT);

        filtersByPackage = new HashMap<>();
        // The constructor adds two entries, keyed by package name.
        filtersByPackage.put(ANDROID_PACKAGE, textFilter());
        // Rejects every notification posted by this app itself.
        filtersByPackage.put(context.getPackageName(), ConstantFilters.never());
    }


    /**
     * Channels exist only from API 26 (O). On older releases every notification passes this check.
     * The comparison uses getChannelId.
     */
    private FilterPredicate<NotificationInfo> channelNotInList(List<String> categories) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A null channel id passes unless the list contains null.
            return notificationInfo -> !categories.contains(notificationInfo.getChannelId());
        } else {
            return notificationInfo -> true;
        }
    }

    private FilterPredicate<NotificationInfo> intentActionFilter(final List<String> categories) {
        return notification -> filterByIntentAction(categories, notification);
    }

    /**
     * An empty list makes channelNotInList pass everything, so on every API level only the
     * resource-id and importance checks decide.
     */
    private FilterPredicate<NotificationInfo> defaultFilter(int importance) {
        return buildFilter(new ArrayList<>(), importance);
    }

    private FilterPredicate<NotificationInfo> buildFilter(List<String> categories,

                                                          int importance) {
        return channelNotInList(categories)
                .and(resourceIdFilter())
                .and(NotificationFilters.minImportance(importance));
    }

    private List<String> getSettingsIntentActions() {
        return Arrays.asList(
                Settings.ACTION_INPUT_METHOD_SETTINGS,
                WIFI_DIRECT_ACTION,
                SAMSUNG_WIFI_DIRECT_ACTION);
    }

    private List<String> getPhysicalKeyboardCategories() {
        return Collections.singletonList(KEYBOARD_CATEGORY);
    }


    /**
     * Returns up to three title/message id pairs, one for each prompt variant. Each lookup is
     * independent: a failed one is logged and skipped, so the list may be empty, and then the
     * string match drops nothing. The method is called on every shouldFilterByResourceIds run, so
     * the reflection repeats for each notification.
     */
    private List<Pair<Integer, Integer>> getKeyboardResourcePairs() {
        List<Pair<Integer, Integer>> retList = new ArrayList<>();

        try {
            // The cast unboxes the returned Object; a missing field or a non-Integer value throws,
            // and the catch handles it.
            int titleId = (int) Reflection.getStaticFieldValue("com.android.internal.R$string",
                    "select_keyboard_layout_notification_title");
            int messageId = (int) Reflection.getStaticFieldValue("com.android.internal.R$string",
                    "select_keyboard_layout_notification_message");
            retList.add(new Pair<>(titleId, messageId));
            Logger.debug(TAG, "Successfuly got resource ids for hard keyboard notification");
        } catch (Exception e) {
            Logger.debug(TAG, "Cannot query resource Id's for hard keyboard notification:" + e.getMessage());
            Logger.debug(TAG, "Cannot query resource Id's for hard keyboard notification Exception:" + e);
        }

        try {
            int titleId = (int) Reflection.getStaticFieldValue("com.android.internal.R$string",
                    "select_external_keyboard_type_notification_title");
            int messageId = (int) Reflection.getStaticFieldValue("com.android.internal.R$string",
                    "select_external_keyboard_type_notification_message");
            retList.add(new Pair<>(titleId, messageId));
        } catch (Exception e) {
            Logger.debug(TAG, "Cannot query samsung resource Id's for hard keyboard notification:" + e.getMessage());
            Logger.debug(TAG, "Cannot query samsung resource Id's for hard keyboard notification Exception:" + e);
        }

        try {
            int titleId = (int) Reflection.getStaticFieldValue("com.android.internal.R$string",
                    "select_physical_keyboard_type_notification_title");
            int messageId = (int) Reflection.getStaticFieldValue("com.android.internal.R$string",
                    "select_physical_keyboard_type_notification_message");
            retList.add(new Pair<>(titleId, messageId));
        } catch (Exception e) {
            Logger.debug(TAG, "Cannot query samsung2 resource Id's for hard keyboard notification:" + e.getMessage());
            Logger.debug(TAG, "Cannot query samsung2 resource Id's for hard keyboard notification Exception:" + e);
        }
        return retList;
    }

    private FilterPredicate<NotificationInfo> hasPendingIntent() {
        return n -> {
            PendingIntent intent = n.getContentIntent();
            // A null creator package counts the same as having no intent.
            if (intent == null || intent.getCreatorPackage() == null) {
                Logger.debug(TAG, "Notification has no pending intent.");
                return false;
            }
            return true;
        };
    }

    private FilterPredicate<NotificationInfo> intentNotIn(List<String> actions) {
        // Notifications without a usable pending intent pass; the rest go on to the intent-action
        // check.
        return hasPendingIntent().negate().or(intentActionFilter(actions));
    }

    /**
     * Returns true to keep. The order is: a reflection failure falls back to the string match; a
     * non-activity intent is kept; a missing intent or action is kept; an action in the list is
     * dropped; anything else goes to the string match. For example, an activity intent carrying
     * the input-method settings action returns false.
     */
    private boolean filterByIntentAction(final List<String> actions, final NotificationInfo n) {
        Intent intent = null;
        PendingIntent pendingIntent = n.getContentIntent();
        boolean isActivity = false;
        try {
            // A null pendingIntent makes getClass throw NullPointerException, which the catch also
            // turns into the fallback.
            intent = (Intent) Reflection.invokeMethod(pendingIntent.getClass(), pendingIntent,
                    "getIntent", new Class[0]);
            isActivity = (boolean) Reflection.invokeMethod(pendingIntent.getClass(), pendingIntent,
                    "isActivity", new Class[0]);
        } catch (Exception e) {
            Logger.debug(TAG, "Notification hidden api seems to be broken.. not filtering. exception: " + e);
            Logger.debug(TAG, "Notification hidden api seems to be broken.. exception message: " + e.getMessage());
            Logger.debug(TAG, "falling back to filtering by resource IDs");
            return resourceIdFilter().test(n);
        }
        if (!isActivity) {
            // Any non-activity pending intent is kept without reaching the string match.
            return true;
        }
        if (intent==null || intent.getAction()==null) {
            Logger.debug(TAG, "Notification has not intent.");
            return true;
        }

        Logger.debug(TAG, "Notification intent is:" + intent);
        for (String action : actions) {
            // Exact, case-sensitive comparison of the action string.
            if (intent.getAction().equals(action)) {
                return false;
            }
        }

        // do the filter but if it's on resource ids
        return resourceIdFilter().test(n);
    }

    /**
     * Returns true to keep, and false when title and text both equal one pair's strings. At API 23
     * or below it keeps everything without reading any resources. For example, title and text
     * equal to the first pair's strings give false, while a matching title with different text
     * gives true. A null title or text never matches, because equals is called on the expected
     * string.
     */
    private boolean shouldFilterByResourceIds(NotificationInfo n) {
        if (Build.VERSION.SDK_INT <= 23) {
            return true;
        }
        String notificationTitle = n.getExtraTitle();
        String notificationText = n.getExtraText();
        List<Pair<Integer, Integer>> resourceIds = getKeyboardResourcePairs();
        for (Pair<Integer, Integer> res : resourceIds) {
            String expectedTitle = context.getString(res.first);
            String expectedText = context.getString(res.second);
            Logger.debug(TAG, String.format("shouldFilterByResourceIds() actual title: '%s', text:'%s'", notificationTitle,
                    notificationText));
            Logger.debug(TAG, String.format("shouldFilterByResourceIds() expected title: '%s', text:'%s'", expectedTitle,
                    expectedText));
            if ((expectedText.equals(notificationText)) &&
                    (expectedTitle.equals(notificationTitle))) {
                Logger.debug(TAG, "shouldFilterByResourceIds() we got a match, filter away.");
                return false;
            }
        }
        return true;
    }

    private FilterPredicate<NotificationInfo> resourceIdFilter() {
        return n -> shouldFilterByResourceIds(n);
    }

    /**
     * Rule for the system package. Both parts must pass: the channel id isn't the keyboard
     * category, and the content intent isn't an input-method or Wi-Fi Direct settings activity.
     */
    private FilterPredicate<NotificationInfo> textFilter() {
        // Both lists are built each time textFilter runs, which is once, from the constructor.
        List<String> excludedCategories = getPhysicalKeyboardCategories();
        List<String> excludedActions = getSettingsIntentActions();
        return channelNotInList(excludedCategories)
                .and(intentNotIn(excludedActions));
    }

    public FilterPredicate<NotificationInfo> getFilter() {
        return filter;
    }

    /**
     * Returns the internal map itself, so changes made by callers affect this instance.
     */
    public Map<String, FilterPredicate<NotificationInfo>> getFilters() {
        return filtersByPackage;
    }
}
