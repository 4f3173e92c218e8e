package com.taldevo.webphone.services.notifications.tasks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.taldevo.common.services.notifications.NotificationInfo;
import com.taldevo.common.services.notifications.NotificationMatcher;
import com.taldevo.common.services.notifications.NotificationTypes;
import com.taldevo.common.services.notifications.icon.NotificationUtils;
import com.taldevo.common.services.notifications.text.TextExtractor;
import com.taldevo.webphone.auth.AuthStateManager2;
import com.taldevo.webphone.services.notifications.NotificationParserRegistry;
import com.taldevo.webphone.services.notifications.NotificationTaskService;
import com.taldevo.webphone.services.notifications.payload.NotificationPayload;
import com.taldevo.webphone.helpers.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a posted notification into a publish job. It filters the notification, checks
 * authorization, packs the fields into a Bundle and enqueues the job on NotificationTaskService.
 */
public class NotificationPublishQueue implements Callback<NotificationInfo> {

    public final static String TAG = "PublishQueue";

    /**
     * Bundle keys that PublishTask reads back; both sides must use the same names.
     */
    static final String EXTRA_TITLE = "EXTRA_TITLE";
    static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    static final String EXTRA_PACKAGE = "EXTRA_PACKAGE";
    static final String EXTRA_DATA = "EXTRA_DATA";
    static final String EXTRA_ACTIONS = "EXTRA_ACTIONS";
    static final String EXTRA_NOTIFICATION_UID = "EXTRA_NOTIFICATION_UID";
    static final String EXTRA_ICON = "EXTRA_ICON";

    private Context context;

    private NotificationMatcher toastFilter;

    private NotificationMatcher filter;

    private AuthStateManager2 authStateManager2;

    public NotificationPublishQueue(Context context, NotificationMatcher filter, NotificationMatcher toastFilter, AuthStateManager2 stateManager2) {
        this.context = context;
        this.filter = filter;
        this.toastFilter = toastFilter;
        this.authStateManager2 = stateManager2;
    }

    /**
     * Fields without their own request field are serialized into one string, sent as EXTRA_DATA.
     */
    private String buildExtras(NotificationInfo notification, boolean allowToast) {

        String groupKey = notification.getGroupKey();
        String appName = NotificationUtils.getAppName(context, notification);

        String extraSubText = notification.getExtraSubText();

        String bigText = notification.getExtraBigText();
        String lines = NotificationUtils.getTextLinesJoined(notification);

        String summary = notification.getExtraSummaryText();
        // True for every notification that cannot be cleared.
        boolean pinned = !notification.isClearable();
        boolean groupSummary = notification.isGroupSummary();

        NotificationPayload payload = new NotificationPayload();
        payload.setPhoneNumber(notification.getPhoneNumber());
        payload.setPhoneNumberType(notification.getPhoneNumberType());
        payload.setContactName(notification.getContactName());
        payload.setGroupKey(groupKey);
        payload.setAppName(appName);
        payload.setExtraSubText(extraSubText);
        payload.setExtraLines(lines);
        payload.setSummary(summary);
        payload.setPinned(pinned);
        payload.setGroupSummary(groupSummary);
        payload.setToast(allowToast);
        payload.setExtraBigText(bigText);

        return payload.serialize();
    }

    private Bundle buildBundle(NotificationInfo notification, TextExtractor parser, boolean allowToast) {
        String title = parser.getTitle(notification);
        String msg = parser.getText(notification);

        String uid = NotificationUtils.getNotificationKey(notification);

        List<NotificationTypes.NotificationAction2> actions = NotificationUtils.extractActions(notification);

        String data = buildExtras(notification, allowToast);

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_MESSAGE, msg);
        bundle.putString(EXTRA_PACKAGE, notification.getPackageName());
        bundle.putString(EXTRA_DATA, data);
        // Copied into an ArrayList because putParcelableArrayList takes only that type.
        bundle.putParcelableArrayList(EXTRA_ACTIONS, new ArrayList<>(actions));
        bundle.putString(EXTRA_NOTIFICATION_UID, uid);

        Bitmap image = NotificationUtils.getLargeIconBitmap(context, notification);
        // PublishTask publishes without an icon when these bytes are null.
        byte[] busImage = NotificationUtils.bitmapToPngBytes(image, 112, true);
        bundle.putByteArray(EXTRA_ICON, busImage);

        return bundle;
    }

    @Override
    public void onResult(NotificationInfo notification) {
        Log.d(TAG, "enqueue. notification=" + notification.toString());

        // The filter runs before the authorization check and before any text or icon work.
        if (!filter.matches(notification)) {
            Log.d(TAG, "notification filtered id=" + notification.getId());
            return;
        }

        // Notifications arriving while unauthorized are dropped, not kept for later.
        if (!authStateManager2.getAuthState().isAuthorized()) {
            Log.d(TAG, "notification not sent, not authorized, id=" + notification.getId());
            return;
        }

        // The extractor is picked by the notification's package, falling back to the default one.
        TextExtractor parser = NotificationParserRegistry.getInstance().getEntry(notification.getPackageName());

        Intent intent = new Intent(context, NotificationTaskService.class);
        boolean allowToast = toastFilter.matches(notification);
        intent.putExtra("EXTRA_TASK", buildBundle(notification, parser, allowToast));
        intent.putExtra("EXTRA_TYPE", NotificationTaskRouter.PUBLISH_TYPE);

        Log.d(TAG, "enqueue. will publish, toastFilterPassed=" + allowToast);

        // Job id 2 is also used by RemoveQueue, so publishes and removals share one
        // JobIntentService queue.
        JobIntentService.enqueueWork(context, NotificationTaskService.class, 2, intent);
    }
}
