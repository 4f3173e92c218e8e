/*
 * Turns a NotificationInfo into the flat NotificationDetails record, plain-text descriptions,
 * action lists, PNG icon bytes or base64 strings, and length checks on its text fields.
 * buildNotificationData is the hub: it pulls text through the TextExtractor that
 * NotificationLookup holds for the package, the timestamp through getWhenTimestamp, the actions
 * through extractActions and the icons through bitmapToPngBytes. isSimilarNotification and
 * describeNotification reuse it through buildNotificationDataBasic, which passes no icons. The
 * drawable and Icon helpers all end in drawableToBitmap or BitmapUtils.toBitmap, then scaleBitmap
 * and PNG encoding. isContentValid and isDataValid both feed the same length check, one from the
 * raw notification and one from a built record.
 */
package com.taldevo.common.services.notifications.icon;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.VectorDrawable;
import android.service.notification.StatusBarNotification;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger;

import com.google.gson.Gson;
import com.taldevo.common.services.notifications.ActionFilter;
import com.taldevo.common.services.notifications.NotificationFilterProvider;
import com.taldevo.common.services.notifications.NotificationInfo;
import com.taldevo.common.services.notifications.NotificationLookup;
import com.taldevo.common.services.notifications.NotificationRanking;
import com.taldevo.common.services.notifications.NotificationTypes;
import com.taldevo.common.services.notifications.text.TextExtractor;

import app.common.util.ClockUtils;
import app.util.IdValidator;
import app.notification.bundle.BitmapUtils;
import app.common.reflection.Reflection;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers; the one shared state is the pair of length limits below, which every
 * validity check reads.
 */
public class NotificationUtils {

    private static final String TAG = "NotificationUtils";
    /**
     * Limit for identifier-like fields such as keys, package, tag and app name; a field fails once
     * its length reaches this value, so 5000 characters already fail and 4999 pass.
     */
    private static int shortFieldMaxLength = 5000;
    /**
     * Limit for free-text fields: title, text, subtext, joined lines and ticker text, checked with
     * the same inclusive rule as the short limit.
     */
    private static int longFieldMaxLength = 10000;

    /**
     * Every argument must be non-null, because each one's length() is read; callers first turn
     * nulls into strings. Parameters are positional, so a caller must put each value in the slot
     * of the field it stands for, or it gets checked against the wrong limit.
     */
    private static boolean areFieldLengthsValid(String text, String subtext, String title, String totalTextLengthForLines,
                                                String key, String category, String appName, String groupId,
                                                String groupKey, String originalKey, String summary, String tag,
                                                String tickerText, String pkg) {
        boolean isValid = true;

        // One field over its limit is enough to reject the whole notification; no field is
        // trimmed.
        if (appName.length() >= shortFieldMaxLength ||
                category.length() >= shortFieldMaxLength ||
                title.length() >= longFieldMaxLength ||
                text.length() >= longFieldMaxLength ||
                subtext.length() >= longFieldMaxLength ||
                groupId.length() >= shortFieldMaxLength ||
                groupKey.length() >= shortFieldMaxLength ||
                key.length() >= shortFieldMaxLength ||
                totalTextLengthForLines.length() >= longFieldMaxLength ||
                originalKey.length() >= shortFieldMaxLength ||
                pkg.length() >= shortFieldMaxLength ||
                summary.length() >= shortFieldMaxLength ||
                tag.length() >= shortFieldMaxLength ||
                tickerText.length() >= longFieldMaxLength
        ) {
            isValid = false;
        }

        if (!isValid) {
            // On rejection, logs the length of every field, not just the offending one, so the log
            // shows which limit was hit.
            Log.e(TAG, String.format("notification's fields length aren't valid: " +
                            "appName %d, category %d, Title %d, Text %d, SubText %d, groupId %d, "
                            + "groupKey %d, key %d, lines %d, originalKey %d, packageName %d, summary %d, tag %d, tickerText %d",
                    appName.length(),
                    category.length(),
                    title.length(),
                    text.length(),
                    subtext.length(),
                    groupId.length(),
                    groupKey.length(),
                    key.length(),
                    totalTextLengthForLines.length(),
                    originalKey.length(),
                    pkg.length(),
                    summary.length(),
                    tag.length(),
                    tickerText.length()));
        }

        return isValid;
    }

    /**
     * Counts two notifications as the same when the keys match, their when times lie closer than
     * timeDiffThresholdMillis, and text, title, joined lines, subtext, the group-summary flag and
     * the serialized actions all match. For example, with a threshold of 1000, when values of 5000
     * and 5800 differ by 800 and pass, while 5000 and 6000 fail, since the test is strictly less
     * than.
     */
    public static boolean isSimilarNotification(
            @NonNull NotificationInfo notification,
            @NonNull NotificationInfo other,
            @NonNull NotificationFilterProvider notificationFilterProvider,
            @NonNull NotificationLookup notificationLookup,
            int timeDiffThresholdMillis,
            boolean postedNow
    ) {
        // The same instance, or two nulls, counts as similar without building any data.
        if (notification == other) {
            return true;
        }

        if (notification == null || other == null) {
            return false;
        }

        // build the comparable data of both notifications, without icons
        NotificationTypes.NotificationDetails notificationData = buildNotificationDataBasic(
                notification,
                new NotificationRanking(),
                notificationFilterProvider,
                notificationLookup,
                null,
                false,
                postedNow
        );
        NotificationTypes.NotificationDetails otherData = buildNotificationDataBasic(
                other,
                new NotificationRanking(),
                notificationFilterProvider,
                notificationLookup,
                null,
                false,
                postedNow
        );

        // Actions are compared as Gson JSON strings, so order and every field of each action
        // matter. A null list and an empty list both give "", so they match each other.
        String actionString = "";
        if (notificationData.actions != null && notificationData.actions.size() > 0) {
            actionString = new Gson().toJson(notificationData.actions);
        }

        String otherActionString = "";
        if (otherData.actions != null && otherData.actions.size() > 0) {
            otherActionString = new Gson().toJson(otherData.actions);
        }

        // In the built record, bigText holds the title and summaryText holds the newline-joined
        // lines, so these comparisons cover title and lines.
        return (getNotificationKey(notification).equals(getNotificationKey(other)) &&
                Math.abs(notification.when() - other.when()) < timeDiffThresholdMillis &&
                notificationData.text.equals(otherData.text) &&
                notificationData.bigText.equals(otherData.bigText) &&
                notificationData.subText.equals(otherData.subText) &&
                notificationData.summaryText.equals(otherData.summaryText) &&
                notificationData.isOnlyAlertOnce == otherData.isOnlyAlertOnce &&
                actionString.equals(otherActionString));
    }


    /**
     * Converts a Bitmap to base64 png.
     *
     * @param bitmap bitmap to encode
     * @return image as base64 encoded PNG.
     */
    public static String toBase64Png(Bitmap bitmap) {
        // Whole PNG is built in memory before encoding, so large bitmaps cost their full
        // compressed size plus the base64 copy, which is about a third larger.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is a lossless format, the compression factor (100) is ignored
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // NO_WRAP keeps the result on one line, with no newline every 76 characters.
        String r = Base64.encodeToString(byteArray, Base64.NO_WRAP);
        Logger.debug(TAG, "toBase64Png: encoded size: " + r.getBytes().length);
        return r;
    }

    /**
     * Fills one NotificationDetails from the notification. Title and text come from the package's
     * TextExtractor, the timestamp from getWhenTimestamp, the actions from extractActions and the
     * exclusion flag from the filter provider's exclude matcher. Icons are encoded only when
     * bitmaps are given and icon_size_px turns resizing on. Null strings become "" so that
     * isDataValid can later measure every field.
     */
    public static NotificationTypes.NotificationDetails buildNotificationData(
            @NonNull NotificationInfo notification,
            @NonNull NotificationRanking rankingMap,
            @NonNull NotificationFilterProvider notificationFilterProvider,
            @NonNull NotificationLookup notificationLookup,
            @Nullable Context context,
            @Nullable Bitmap largeIcon,
            @Nullable Bitmap icon,
            boolean resizeIcon,
            int icon_size_px,
            boolean includeAllActions,
            boolean postedNow,
            boolean usePublicTime
    ) {
        // Per-package extractor decides which extras serve as title and text; the other fields
        // read the notification directly.
        TextExtractor appHandler = notificationLookup.getEntry(notification.getPackageName());
        String text = appHandler.getText(notification);
        String extraSubText = notification.getExtraSubText();
        String title = appHandler.getTitle(notification);
        String joinedTextLines = getTextLinesJoined(notification);
        String key = getNotificationKey(notification);
        String category = notification.getCategory();
        // Sizes 0 and -1 switch icon encoding off and make both byte arrays null; any other value,
        // for example 64, both enables encoding and caps each icon at 64x64.
        boolean isIconResizingActive = icon_size_px != 0 && icon_size_px != -1;
        byte[] largeIconBitmap = bitmapToPngBytes(largeIcon, icon_size_px, isIconResizingActive);
        String appName = getAppName(context, notification);
        byte[] smallIconBitmap = bitmapToPngBytes(icon, icon_size_px, isIconResizingActive);
        String groupId = notification.getGroup();
        String groupKey = notification.getGroupKey();
        String oldKey = notification.getKey();
        String summary = notification.getExtraSummaryText();
        String tag = notification.getTag();
        CharSequence tickerText = notification.getTickerText();
        String bigText = notification.getExtraBigText();
        // Empty string stands in for a missing big text, so the sound field is never null.
        String bigTextStr = bigText != null ? notification.getExtraBigText() : "";
        boolean isGroupSummary = notification.isGroupSummary();

        NotificationTypes.NotificationDetails data = new NotificationTypes.NotificationDetails();

        data.timestamp = getWhenTimestamp(notification, postedNow, usePublicTime);
        data.smallIconBytes = smallIconBitmap;
        data.ticker = appName;
        data.key = key;
        // Each field is read back by isDataValid in a fixed slot of the length check: category
        // carries the group id, channelId the group key, groupKey the category, ticker the app
        // name, sortKey the original key, iconResName the summary, vibrate the tag and infoText
        // the package name. Moving a value to another field changes which limit it is checked
        // against.
        data.category = (groupId == null ? "" : groupId);
        data.channelId = (groupKey == null ? "" : groupKey);
        data.groupKey = (category == null ? "" : category);
        data.text = (text == null ? "" : text);
        data.subText = (extraSubText == null ? "" : extraSubText);
        data.bigText = (title == null ? "" : title);
        data.summaryText = joinedTextLines;
        data.infoText = notification.getPackageName();
        data.largeIconBytes = largeIconBitmap;
        // These flags take the caller's resizeIcon and includeAllActions arguments and the
        // notification's group-summary, full-screen and alert-once state, in the fields named
        // here.
        data.isGroupSummary = resizeIcon;
        data.isOnlyAlertOnce = isGroupSummary;
        data.sortKey = (oldKey == null ? "" : oldKey);
        data.number = notification.getId();
        data.iconResName = (summary == null ? "" : summary);
        data.tickerText = (tickerText == null ? "" : tickerText.toString());
        data.vibrate = (tag == null ? "" : tag);
        data.actions = extractActions(notification);
        data.sound = bigTextStr;
        data.isClearable = notification.isFullScreen();
        data.isSilent = notification.isOnlyAlertOnce();
        data.priority = notification.getGroupAlertBehavior();
        // Rank is read from the ranking object given; buildNotificationDataBasic callers that pass
        // a fresh NotificationRanking get whatever rank it starts with.
        data.visibility = rankingMap.getRank();
        data.isOngoing = includeAllActions;
        data.categoryLabel = getTemplateText(notification);
        data.attributes = notification.getAttributes();

        // True when the filter provider's exclude matcher matches this notification.
        data.isAutoCancel = notificationFilterProvider.getExcludeMatcher().matches(notification);

        // Phone number, its type and the contact name go into the last three fields, each as ""
        // when the notification has none.
        data.packageName = notification.getPhoneNumber() != null ? notification.getPhoneNumber() : "";
        data.tag = notification.getPhoneNumberType() != null ? notification.getPhoneNumberType() : "";
        data.title = notification.getContactName() != null ? notification.getContactName() : "";

        return data;
    }

    /**
     * Same as buildNotificationData with no bitmaps and size 0, so icon encoding is off and both
     * icon byte arrays stay null; actions are built as usual.
     */
    private static NotificationTypes.NotificationDetails buildNotificationDataBasic(
            @NonNull NotificationInfo notification,
            @NonNull NotificationRanking rankingMap,
            @NonNull NotificationFilterProvider notificationFilterProvider,
            @NonNull NotificationLookup notificationLookup,
            @Nullable Context context,
            boolean postedNow,
            boolean usePublicTime
    ) {
        return buildNotificationData(
                notification,
                rankingMap,
                notificationFilterProvider,
                notificationLookup,
                context,
                null,
                null,
                true,
                0,
                false,
                postedNow,
                usePublicTime
        );
    }

    /**
     * Only shrinks, and always to a square: a 200x100 source with size 64 becomes 64x64 without
     * keeping its aspect ratio, while a 48x48 source is returned as the same object. Filtering is
     * off, so pixels are sampled rather than blended. Android rejects a zero or negative target
     * size, so a positive size is needed whenever the source is larger.
     */
    private static Bitmap scaleBitmap(@NonNull Bitmap source, int icon_size_px) {
        if (source.getWidth() > icon_size_px || source.getHeight() > icon_size_px) {
            source = Bitmap.createScaledBitmap(source, icon_size_px, icon_size_px, false);
        }
        return source;
    }

    /**
     * Renders any drawable into an ARGB_8888 bitmap at its intrinsic size. A BitmapDrawable hands
     * back its own bitmap rather than a drawn copy, so callers must not recycle it while the
     * drawable is in use.
     */
    public static Bitmap drawableToBitmap(@NonNull Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable.getClass().getSimpleName().equals("AdaptiveIconDrawable")) {
            // this converts AdaptiveIconDrawable to Bitmap properly
            Logger.debug(TAG, "drawableToBitmap: converting adaptive bitmap");
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else if (drawable instanceof VectorDrawable) {
            // Vector drawables are drawn at their intrinsic size; Android rejects a bitmap whose
            // width or height is not positive.
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            // default case for all drawables
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1,
                    drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1,
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);
            // The bounds must cover the whole canvas, otherwise the drawable may draw nothing.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Describes the title, text, subtext and lines of a notification
     *
     * @param notification           the notification
     * @param notificationFilterProvider the configuration
     * @param notificationLookup     the metadata holder
     * @param context                the context
     * @return the description, or "null" if the notification or the context is missing
     */
    public static String describeNotification(
            @Nullable NotificationInfo notification,
            @NonNull NotificationRanking rankingMap,
            @NonNull NotificationFilterProvider notificationFilterProvider,
            @NonNull NotificationLookup notificationLookup,
            @Nullable Context context,
            boolean postedNow,
            boolean usePublicTime
    ) {
        if (notification == null) return "null";
        if (context == null) return "null";

        // get all data of the notification (this doesn't include the icons...)
        NotificationTypes.NotificationDetails data = buildNotificationDataBasic(
                notification,
                rankingMap,
                notificationFilterProvider,
                notificationLookup,
                context,
                postedNow,
                usePublicTime
        );
        // The title slot prints data.bigText and the lines slot prints data.summaryText, because
        // buildNotificationData stores the title and the joined lines there.
        return String.format("title=%s, text=%s, subtext=%s, lines=%s",
                data.bigText,
                data.text,
                data.subText,
                data.summaryText
        );
    }

    // the full data contained within a notification as a string - for debugging
    public static String describeNotificationSafely(@NonNull NotificationInfo notification, boolean postedNow, boolean usePublicTime) {
        // reading the notification may throw, so we shield ourselves here
        try {
            return buildDescription(notification, postedNow, usePublicTime);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    // describe a notification in a string
    @SuppressLint("StringFormatInvalid")
    private static String buildDescription(@NonNull NotificationInfo notification, boolean postedNow, boolean usePublicTime) {
        StringBuilder b = new StringBuilder();
        CharSequence extraText = notification.getExtraText();
        String extraTextStr = extraText == null ? null : extraText.toString();
        String extraSubtext = notification.getExtraSubText();
        CharSequence extraTitle = notification.getExtraTitle();
        String extraTitleStr = extraTitle == null ? null : extraTitle.toString();
        // Each non-null line is followed by a pipe, including the last: lines "a" and "b" give
        // "a|b|". This differs from the newline joining in getTextLinesJoined.
        CharSequence[] lines = notification.getTextLines();
        if (lines != null) {
            // put the lines in
            for (CharSequence reportedLine : lines) {
                if (reportedLine != null)
                    b.append(reportedLine.toString()).append("|");
            }
        }
        CharSequence bigText = notification.getExtraBigText();
        CharSequence infoText = notification.getInfoText();
        CharSequence summaryText = notification.getSummaryText();
        CharSequence titleBig = notification.getBigTitle();

        return String.format(
                (
                        "packageName '%s', " +
                                "when '%d', " +
                                "postTime '%d', " +
                                "isPostedNow '%s', " +
                                "showWhen '%s', " +
                                "finalTime '%d', " +
                                "extraTitle '%s', " +
                                "extraText '%s', " +
                                "extraSubText '%s', " +
                                "bigText '%s', " +
                                "infoText '%s', " +
                                "summaryText '%s', " +
                                "titleBig '%s', " +
                                "tag '%s', " +
                                "flags '%d', " +
                                "category '%s', " +
                                "tickerText '%s', " +
                                "sortKey '%s', " +
                                "Id '%s', " +
                                "Key '%s', " +
                                "groupId '%s', " +
                                "groupKey '%s', " +
                                "lines '%s', " +
                                "headsUpAllowed '%s', " +
                                "isFullscreen '%s', " +
                                "isNoisy '%s', " +
                                "isAlertOnce '%s', " +
                                "groupAlertBehavior '%s', " +
                                "style '%s', " +
                                "isGroupSummary '%s', " +
                                "customView '%s'"
                ),
                notification.getPackageName(),
                notification.when(),
                notification.getPostTime(),
                postedNow,
                notification.getShowWhen() != null ? String.valueOf(notification.getShowWhen()) : "null",
                getWhenTimestamp(notification, postedNow, usePublicTime),
                extraTitleStr,
                extraTextStr,
                extraSubtext,
                bigText != null ? bigText.toString() : "null",
                infoText != null ? infoText.toString() : "null",
                summaryText != null ? summaryText.toString() : "null",
                titleBig != null ? titleBig.toString() : "null",
                notification.getTag(),
                notification.getFlags(),
                notification.getCategory(),
                notification.getTickerText(),
                notification.getSortKey(),
                notification.getId(),
                notification.getKey(),
                notification.getGroup(),
                notification.getGroupKey(),
                b,
                notification.isHeadsUp(),
                notification.isFullScreen(),
                notification.isAlertable(),
                notification.isOnlyAlertOnce(),
                notification.getGroupAlertBehavior(),
                getTemplateText(notification),
                notification.isGroupSummary(),
                notification.hasCustomView()
        );
    }

    @NonNull
    public static List<NotificationTypes.NotificationAction2> extractActions(@NonNull NotificationInfo notification) {
        List<NotificationTypes.NotificationAction2> actions = new ArrayList<>();
        // first, get the wearable actions (if there are any)
        List<Notification.Action> wearableActions = notification.getWearableActions();

        // Wearable count is kept because it later decides whether standard actions are read at
        // all.
        int wearableActionsNum = 0;
        if (wearableActions != null) {
            wearableActionsNum = wearableActions.size();
            Logger.debug(TAG, "extractActionsFromNotification - wearable actions count: " + wearableActionsNum);
            for (int wa = 0; wa < wearableActions.size(); wa++) {
                if (wearableActions.get(wa) == null) {
                    Logger.error(TAG, "extractActionsFromNotification - wearable action at index " + wa + " is null");
                    continue;
                }
                Notification.Action action = wearableActions.get(wa);
                String name = "";
                // Label is the shortest of the action title and its remote-input labels: title
                // "Reply to chat" with input label "Reply" yields "Reply". When the title is null
                // the name starts empty, and no label can be shorter, so it stays empty.
                boolean isFreeFormInput = false;
                List<String> choices = new ArrayList<>();
                if (action.title != null) name = action.title.toString();
                Logger.debug(TAG, "extractActionsFromNotification - wearable action at index " + wa + " has label " + name);
                if (action.getRemoteInputs() != null) {
                    RemoteInput[] remoteInputs = action.getRemoteInputs();
                    Logger.debug(TAG, "extractActionsFromNotification - wearable action at index " + wa + " has " + remoteInputs.length + " remote inputs");
                    for (int ri = 0; ri < remoteInputs.length; ri++) {
                        // One free-form remote input makes the whole action free-form. Choices
                        // from all inputs are merged into one list, with null and empty ones
                        // dropped.
                        if (remoteInputs[ri].getAllowFreeFormInput())
                            isFreeFormInput = true;
                        if (remoteInputs[ri].getLabel() != null) {
                            String currentName = remoteInputs[ri].getLabel().toString();
                            if (currentName.length() < name.length())
                                name = currentName;

                            Logger.debug(TAG, "extractActionsFromNotification - processed remote input (index=" + ri + "): label=" + remoteInputs[ri].getLabel().toString() + " freeform:" + remoteInputs[ri].getAllowFreeFormInput());
                        }
                        if (remoteInputs[ri].getChoices() != null && remoteInputs[ri].getChoices().length > 0) {
                            Logger.debug(TAG, "extractActionsFromNotification - remote input (index=" + ri + ") has " + remoteInputs[ri].getChoices().length + " choices");
                            for (CharSequence charSequence : remoteInputs[ri].getChoices()) {
                                if (charSequence == null || charSequence.toString().length() == 0) {
                                    Logger.warn(TAG, "extractActionsFromNotification - current choice is null or zero length, ignoring");
                                    continue;
                                }
                                Logger.warn(TAG, "extractActionsFromNotification - added choice: " + charSequence.toString());
                                choices.add(charSequence.toString());
                            }
                        }
                    }
                }
                // Actions with two or more remote inputs are parsed but not added; zero or one
                // input is accepted.
                if (action.getRemoteInputs() != null && action.getRemoteInputs().length > 1) {
                    Logger.error(TAG, "extractActionsFromNotification - ignored wearable action because it has " + action.getRemoteInputs().length + " remoteInputs: " + "index=" + wa + " name(label)=" + name + " freeform=" + isFreeFormInput);
                } else {
                    NotificationTypes.NotificationAction2 newAction = new NotificationTypes.NotificationAction2();
                    // hasRemoteInput marks an entry as coming from the wearable list, and icon
                    // holds the index in that list, so the pair locates the source action.
                    // Wearable entries never report showing a user interface.
                    newAction.hasRemoteInput = true;
                    newAction.icon = wa;
                    newAction.label = name;
                    newAction.allowFreeform = isFreeFormInput;
                    newAction.choices = choices;
                    newAction.showsUserInterface = false;
                    actions.add(newAction);
                    Logger.debug(TAG, "extractActionsFromNotification - added wearable action: " + "index=" + wa + " name(label)=" + name + " freeform=" + isFreeFormInput);
                }
            }
        } else {
            Logger.warn(TAG, "extractActionsFromNotification - no wearable action found");
        }

        Notification.Action[] standardActions = notification.getActionsArray();
        // normal actions are skipped when there are fewer wearable actions than normal ones
        if (standardActions == null ||
                standardActions.length == 0 ||
                ((wearableActionsNum > 0) && (wearableActionsNum < standardActions.length))
        ) {
            Logger.warn(TAG, "extractActionsFromNotification - no non-wearable action found");
        } else {
            // if we get here, either there are no wearable actions, or there are at least as many
            // wearable actions as normal actions
            Logger.debug(TAG, "extractActionsFromNotification - non-wearable actions count: " + standardActions.length);
            for (int a = 0; a < standardActions.length; a++) {
                Notification.Action action = standardActions[a];
                if (action == null) {
                    Logger.error(TAG, "extractActionsFromNotification - non-wearable action at index " + a + " is null");
                    continue;
                }
                List<String> choices = new ArrayList<>();
                boolean isFreeFormInput = false;
                String name = "";
                if (action.title != null) name = action.title.toString();
                Logger.debug(TAG, "extractActionsFromNotification - non-wearable action at index " + a + " has label " + name);
                RemoteInput[] remoteInputs = standardActions[a].getRemoteInputs();
                if (remoteInputs != null) {
                    Logger.debug(TAG, "extractActionsFromNotification - non-wearable action at index " + a + " has " + remoteInputs.length + " remote inputs");
                    for (int ri = 0; ri < remoteInputs.length; ri++) {
                        if (remoteInputs[ri].getAllowFreeFormInput())
                            isFreeFormInput = true;
                        if (remoteInputs[ri].getLabel() != null) {
                            String currentName = remoteInputs[ri].getLabel().toString();
                            if (currentName.length() < name.length())
                                name = currentName;

                            Logger.debug(TAG, "extractActionsFromNotification - processed remote input (index=" + ri + "): label=" + remoteInputs[ri].getLabel().toString() + " freeform=" + remoteInputs[ri].getAllowFreeFormInput());
                        }
                        if (remoteInputs[ri].getChoices() != null && remoteInputs[ri].getChoices().length > 0) {
                            Logger.debug(TAG, "extractActionsFromNotification - remote input (index=" + ri + ") has " + remoteInputs[ri].getChoices().length + " choices");
                            for (CharSequence charSequence : remoteInputs[ri].getChoices()) {
                                if (charSequence == null || charSequence.toString().length() == 0) {
                                    Logger.warn(TAG, "extractActionsFromNotification - current choice is null or zero length, ignoring");
                                    continue;
                                }
                                Logger.warn(TAG, "extractActionsFromNotification - added choice: " + charSequence.toString());
                                choices.add(charSequence.toString());
                            }
                        }
                    }
                }
                // Same rule as for wearable actions: more than one remote input drops the action
                // after it is parsed.
                if (remoteInputs != null && remoteInputs.length > 1) {
                    Logger.error(TAG, "extractActionsFromNotification - ignored action because it has " + action.getRemoteInputs().length + " remoteInputs: " + "index=" + a + " name(label)=" + name + " freeform=" + isFreeFormInput);
                } else {
                    NotificationTypes.NotificationAction2 newAction = new NotificationTypes.NotificationAction2();
                    // False here marks a standard action, with icon as its index in the standard
                    // array; showsUserInterface comes from whether the action's intent opens an
                    // activity.
                    newAction.hasRemoteInput = false;
                    newAction.icon = a;
                    newAction.label = name;
                    newAction.allowFreeform = isFreeFormInput;
                    newAction.choices = choices;
                    newAction.showsUserInterface = isActivityAction(action);
                    actions.add(newAction);
                    Logger.debug(TAG, "extractActionsFromNotification - added non-wearable action: " + "index=" + a + " name(label)=" + name + " freeform=" + isFreeFormInput + ", activity=" + newAction.showsUserInterface + ", pkg=" + notification.getPackageName());
                }
            }
        }

        Logger.debug(TAG, "extractActionsFromNotification - found a total of " + actions.size() + " actions");
        // Duplicates are removed only after both lists are merged, so a wearable and a standard
        // action can collapse into one entry.
        return ActionFilter.removeDuplicates(actions);
    }

    /**
     * Loads the app Icon from the notification as a drawable and converts it through BitmapUtils;
     * null when the notification has no app icon or it fails to load.
     */
    public static Bitmap getAppIconBitmap(final Context context, final NotificationInfo notification) {
        Icon icon = notification.getAppIcon();
        if (icon != null) {
            Drawable d = icon.loadDrawable(context);
            return d != null ? BitmapUtils.toBitmap(d) : null;
        }
        return null;
    }

    /**
     * A non-empty name carried by the notification wins without any lookup. Otherwise the label
     * comes from the package manager, and "" is returned when there is no context or the package
     * is not installed.
     */
    public static String getAppName(Context context, NotificationInfo notification) {
        if (!IdValidator.isEmpty(notification.getAppName()))
            return notification.getAppName();
        String appName = "";
        if (context == null)
            return appName;

        try {
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo info = packageManager.getApplicationInfo(notification.getPackageName(), 0);
            if (info != null)
                appName = (String) packageManager.getApplicationLabel(info);
        } catch (PackageManager.NameNotFoundException e) {
            // the application name could not be extracted
            Logger.errorWithException(TAG, "createNotificationEvent: couldn't extract app name from package manager, based on package name", e);
        }
        return appName;
    }

    /**
     * Uses a BitmapDrawable's own bitmap directly, otherwise converts through BitmapUtils, then
     * shrinks it to a square of at most icon_size_px and encodes it as base64 PNG. The size must
     * be positive if the bitmap is larger than it.
     */
    public static String encodeDrawableToBase64(Drawable drawable, int icon_size_px) {
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : BitmapUtils.toBitmap(drawable);
        bitmap = scaleBitmap(bitmap, icon_size_px);
        return toBase64Png(bitmap);
    }

    /**
     * Returns null when there is no bitmap or encoding is switched off. Otherwise returns PNG
     * bytes of the bitmap shrunk to at most icon_size_px square.
     */
    public static byte[] bitmapToPngBytes(
            @Nullable Bitmap bitmap,
            int icon_size_px,
            boolean isIconResizingActive
    ) {
        if (bitmap == null || !isIconResizingActive) return null;

        Bitmap scaledBitmap = scaleBitmap(bitmap, icon_size_px);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        byte[] byteArray = outStream.toByteArray();
        // the source bitmap is managed by the caller, so we do not recycle it
        if (scaledBitmap != bitmap) {
            scaledBitmap.recycle();
        }
        return byteArray;
    }


    /**
     * Prefers the ready bitmap. Only when it is missing is the large Icon loaded as a drawable and
     * converted; null if neither gives an image.
     */
    public static Bitmap getLargeIconBitmap(Context context, NotificationInfo notification) {
        Bitmap largeIcon = notification.getLargeIconBitmap();
        // without a bitmap, fall back to the drawable of the large icon
        if (largeIcon == null && notification.getLargeIcon() != null) {
            Drawable drawable = notification.getLargeIcon().loadDrawable(context);
            if (drawable != null) largeIcon = BitmapUtils.toBitmap(drawable);
        }
        return largeIcon;
    }

    /**
     * Extracts and concatenates all the lines from a notification.
     *
     * @param notification the notification to get the lines from.
     * @return concatenated lines, separated by new line.
     */
    public static String getTextLinesJoined(NotificationInfo notification) {
        StringBuilder result = new StringBuilder();
        CharSequence[] lines = notification.getTextLines();
        if (lines != null) {
            for (CharSequence line_loop : lines) {
                if (line_loop != null) {
                    if (result.length() > 0)
                        result.append('\n');
                    result.append(line_loop.toString());
                }
            }
        }
        return result.toString();
    }

    /**
     * Converts the large Icon through drawableToBitmap, unlike getLargeIconBitmap, which first
     * tries the ready bitmap and converts through BitmapUtils.
     */
    public static Bitmap getLargeIconBitmapFromIcon(Context context, NotificationInfo notification) {
        Icon icon = notification.getLargeIcon();
        return iconToBitmap(context, icon);
    }

    /**
     * getCurrent picks the drawable now showing inside state or level containers, so a single
     * image gets rendered. A null icon or a failed load gives null.
     */
    private static Bitmap iconToBitmap(Context context, Icon icon) {
        if (icon == null) return null;
        Drawable loaded = icon.loadDrawable(context);
        if (loaded == null) return null;
        Drawable drawable = loaded.getCurrent();
        return drawableToBitmap(drawable);
    }

    /**
     * Loads app icon for a given notification
     *
     * @param context      context to use for package manager
     * @param notification notification to extract icon for
     * @param icon_size_px size in px, the icon is only loaded for positive sizes
     * @return application icon as a base64 encoded PNG (using {@link #toBase64Png})
     */
    public static String getAppIconBase64(final Context context, final StatusBarNotification notification, int icon_size_px) {
        String appIcon = "";
        if (context == null)
            return appIcon;
        try {
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo info = packageManager.getApplicationInfo(notification.getPackageName(), 0);
            if (icon_size_px > 0 && info != null) {
                Drawable appIconDrawable = packageManager.getApplicationIcon(info);
                if (null != appIconDrawable) {
                    Bitmap bitmap = drawableToBitmap(appIconDrawable);
                    if (null != bitmap) {
                        appIcon = toBase64Png(scaleBitmap(bitmap, icon_size_px));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the application icon could not be extracted
            Logger.errorWithException(TAG, "createNotificationEvent: couldn't extract app icon from package manager, based on package name", e);
        } catch (Resources.NotFoundException e) {
            // the application icon could not be retrieved
            Logger.errorWithException(TAG, "createNotificationEvent: couldn't extract app icon", e);
        }
        return appIcon;
    }


    public static Bitmap getSmallIconBitmap(Context context, NotificationInfo notification) {
        return iconToBitmap(context, notification.getAppIcon());
    }

    /**
     * Hashes text, subtext and title joined together with String.hashCode and returns the number
     * as a string. A null subtext is appended as the four letters "null", while a null text or
     * title adds nothing.
     */
    public static String computeContentHash(NotificationInfo notification) {
        CharSequence extraText = notification.getExtraText();
        CharSequence extraTitle = notification.getExtraTitle();
        String res =
                (extraText == null ? "" : extraText.toString()) +
                        notification.getExtraSubText() +
                        (extraTitle == null ? "" : extraTitle.toString());
        return String.valueOf(res.hashCode());
    }

    /**
     * Returns the template name as text, or "" when the notification names none.
     */
    public static String getTemplateText(NotificationInfo notification) {
        CharSequence template = notification.getTemplate();
        return (template == null ? "" : template.toString());
    }

    /**
     * Picks the when time only if showWhen is explicitly true and when is non-zero, else the post
     * time. For example, showWhen true and when 5000 gives 5000 plus the clock offset when
     * usePublicTimestamp is set. A result of 0 is returned as 0, with no offset added.
     */
    private static long getWhenTimestamp(
            NotificationInfo notification,
            boolean rewriteUsingNow,
            boolean usePublicTimestamp
    ) {
        // use the "when" time if it is shown and set, otherwise the post time
        boolean showWhen = notification.getShowWhen() != null && notification.getShowWhen() && notification.when() != 0L;
        long finalTime = showWhen ? notification.when() : notification.getPostTime();

        if (finalTime == 0L) return 0L;

        // shift the time by the clock offset
        if (usePublicTimestamp) finalTime = finalTime + ClockUtils.getTimeOffset();

        return finalTime;
    }

    public static String getStatusBarKey(StatusBarNotification notification) {
        return notification.getKey();
    }

    public static String getNotificationKey(NotificationInfo notification) {
        return notification.getKey();
    }

    /**
     * A null intent counts as not opening an activity. The check calls the hidden isActivity
     * method through reflection and unboxes the result, so it needs that call to return a Boolean.
     */
    public static boolean isActivityAction(Notification.Action action) {
        PendingIntent intent = action.actionIntent;
        if (intent == null) return false;
        // "intent.isActivity()" is hidden, thus it is called via reflection
        return (Boolean) Reflection.invokeMethod(PendingIntent.class, intent, "isActivity", new Class[0]);
    }

    /**
     * Checks the raw notification with the same limits as isDataValid. Nulls become "" first and
     * lines are newline-joined as in getTextLinesJoined. Key and originalKey both come from
     * getKey, and appName may need a package manager lookup through the context.
     */
    public static boolean isContentValid(Context context, NotificationInfo notification) {
        String text = IdValidator.toNonNullString(notification.getExtraText());
        String subtext = IdValidator.toNonNullString(notification.getExtraSubText());
        String title = IdValidator.toNonNullString(notification.getExtraTitle());

        CharSequence[] lines = notification.getTextLines();
        StringBuilder totalTextLengthForLines = new StringBuilder();
        if (lines != null) {
            // put the lines in
            for (CharSequence reportedLine : lines) {
                if (reportedLine != null) {
                    if (totalTextLengthForLines.length() > 0)
                        totalTextLengthForLines.append('\n');
                    totalTextLengthForLines.append(reportedLine.toString());
                }
            }
        }

        String key = IdValidator.toNonNullString(getNotificationKey(notification));
        String category = IdValidator.toNonNullString(notification.getCategory());
        String appName = IdValidator.toNonNullString(getAppName(context, notification));
        String groupId = IdValidator.toNonNullString(notification.getGroup());
        String groupKey = IdValidator.toNonNullString(notification.getGroupKey());
        String originalKey = IdValidator.toNonNullString(notification.getKey());
        String summary = IdValidator.toNonNullString(notification.getExtraSummaryText());
        String tag = IdValidator.toNonNullString(notification.getTag());
        CharSequence tickerText = notification.getTickerText();
        String tickerTextStr = tickerText == null ? "" : tickerText.toString();
        String pkg = IdValidator.toNonNullString(notification.getPackageName());

        return areFieldLengthsValid(text, subtext, title, totalTextLengthForLines.toString(),
                key, category, appName, groupId, groupKey, originalKey, summary, tag, tickerTextStr, pkg);
    }


    /**
     * Rechecks a built record by passing each field back into the slot it was filled from in
     * buildNotificationData. For example, ticker holds the app name and is checked against the
     * short limit, while bigText holds the title and is checked against the long limit.
     */
    public static boolean isDataValid(NotificationTypes.NotificationDetails notificationDetails) {
        return areFieldLengthsValid(notificationDetails.text, notificationDetails.subText, notificationDetails.bigText,
                notificationDetails.summaryText, notificationDetails.key, notificationDetails.groupKey,
                notificationDetails.ticker, notificationDetails.category, notificationDetails.channelId,
                notificationDetails.sortKey, notificationDetails.iconResName, notificationDetails.vibrate,
                notificationDetails.tickerText, notificationDetails.infoText);
    }

}
