/*
 * Decides how posted notifications are handled and passes all other work to a PolicyCallbacks
 * owner. classify runs the default matcher and then the include matcher from the
 * NotificationFilterProvider. onNotificationPosted uses that result to hand dismissed-and-filtered
 * entries to postNotification or to dispatch unfiltered ones, while removals are dispatched
 * without classification. getAppList and getNotificationList page through lists fetched from the
 * callbacks and cached between calls, so a paging pass starts at offset 0 to get a fresh snapshot.
 * Dismiss, cancel and action requests go to the callbacks either unchanged or wrapped in a
 * NotificationEntry.
 */
package com.taldevo.common.services.notifications;

import android.content.Context;

import app.log.Logger;
import com.taldevo.common.services.notifications.icon.NotificationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that contain the policy on how to handle {@link NotificationInfo} entries
 */
public class NotificationPolicy {
  private static final String TAG = "NotificationPolicy";
  private static final boolean ENABLED = true;

  private final PolicyCallbacks callbacks;
  private NotificationFilterProvider filters;
  /**
   * Passed only to the NotificationUtils describe helpers used in debug logging.
   */
  private boolean verbose;

  /**
   * Snapshots reused across paged calls; each is replaced only when a call starts at offset 0 or
   * nothing has been fetched yet.
   */
  private List<NotificationTypes.NotificationContent> appList = null;
  private List<NotificationInfo> notificationList = null;


  public interface PolicyCallbacks {
    String getSelfPackage();

    List<NotificationInfo> getNotifications();
    // get the notifications

    void clearNotification(String k);
    // silently clear a notification

    void removeNotification(String k);
    // remove a notification

    void dispatchNotification(NotificationInfo n, boolean isArrival);
    // dispatch an update about a notification, with isArrival false for
    // removal

    void performAction(String k, boolean isWearable, NotificationEntry n, ResultCallback r);
    // do an action on a notification

    void performReply(String k, int actionId, boolean isWearable, String content, ResultCallback r);
    // do a reply

    void postNotification(String k, NotificationInfo n, String ch);

    List<NotificationTypes.NotificationContent> getApps();
  }

  public NotificationPolicy(PolicyCallbacks callback, NotificationFilterProvider fp, boolean verbosity) {
    this.callbacks = callback;
    this.filters = fp;
    this.verbose = verbosity;
  }

  private boolean isFromSelf(NotificationInfo n) {
    // Entries posted by the package that getSelfPackage reports are kept out of dispatch.
    return n.getPackageName().equals(callbacks.getSelfPackage());
  }

  /**
   * Only notifications with extras from other packages reach dispatchNotification. This gate
   * applies to arrivals and removals alike.
   */
  private void dispatch(NotificationInfo n, boolean isArrival) {
    if (n.hasExtras() && !isFromSelf(n)) {
      callbacks.dispatchNotification(n, isArrival);
    } else {
      Logger.info(TAG, "Ignoring notification without extras or from self");
    }
  }

  public interface ResultCallback {
    void onResult(boolean status);
  }

  public enum FilterResult {
    FilterAndDismiss,
    FilterOnly,
    DoNotFilter
  }

  /**
   * Clears through clearNotification, while cancelNotification below goes through
   * removeNotification.
   */
  public void dismissNotification(String hash) {
    callbacks.clearNotification(hash);
  }

  public List<NotificationTypes.NotificationContent> getAppList(int offset, int pageSize) {
    // Offset 0 refetches so a new paging pass sees current apps; later offsets read the same
    // snapshot, which keeps pages consistent even if the app set changes between calls.
    if (offset == 0 || appList == null) {
      Logger.debug(TAG, "getOnGetAppList: getting packages");
      appList = callbacks.getApps();
      Logger.debug(TAG, "getOnGetAppList: finished filtering packages");
    }

    Logger.debug(TAG, "getOnGetAppList: going to process");
    List<NotificationTypes.NotificationContent> allNotifications = appList;
    List<NotificationTypes.NotificationContent> notificationsEntries = new ArrayList<>();

    // The bounds are raw list indices, so 25 apps with offset 20 and pageSize 10 return indices 20
    // to 24, five entries. If offset + pageSize overflows int, the bound goes negative and the
    // page is empty.
    for (int i = offset;
        i < offset + pageSize && i < allNotifications.size();
        i++) {

      NotificationTypes.NotificationContent currentNote = allNotifications.get(i);
      if (pageSize == 1550) {
        // a page size of 1550 returns copies holding only the title and body texts
        NotificationTypes.NotificationContent noDescription = new NotificationTypes.NotificationContent();
        noDescription.bodyText = currentNote.bodyText;
        noDescription.titleText = currentNote.titleText;
        currentNote = noDescription;
      }
      notificationsEntries.add(currentNote);

      Logger.verbose(TAG, "getOnGetAppList: adding name=" + allNotifications.get(i).bodyText + ", intent=" + allNotifications.get(i).bodyText);
    }

    Logger.debug(TAG, "getOnGetAppList: returning packages. count=" + notificationsEntries.size() +
                  ", offset=" + offset +
                  ", pageSize=" + pageSize +
                  ", srcVectorCount=" + allNotifications.size());

    return notificationsEntries;

  }


  public List<NotificationInfo> getNotificationList(int offset, int pageSize) {
    // Same refresh rule as getAppList: offset 0, or no snapshot yet, refetches from the callbacks
    // and stores the list as returned.
    if (offset == 0 || notificationList == null) {
      notificationList = new ArrayList<>();
      Logger.debug(TAG, "getNotificationList: getting notifications");
      notificationList = callbacks.getNotifications();
      Logger.debug(TAG, "getNotificationList: finished filtering notifications");
    }
    List<NotificationInfo> allNotifications = notificationList;
    List<NotificationInfo> notificationsEntries = new ArrayList<>();

    // offset and pageSize count only entries that pass the include matcher. With [A match, B no
    // match, C match, D match], offset 1 and pageSize 1: A is counted and skipped, B is ignored, C
    // is added, and the loop stops with targetI 2 before reaching D.
    int targetI = 0; // counts only notifs that pass the include filter
    NotificationMatcher includeFilter = filters.getIncludeMatcher();
    for (int i = 0; i < allNotifications.size() && targetI < offset + pageSize; i++) {
      NotificationInfo sbn = allNotifications.get(i);
      Logger.debug(TAG, "getNotificationList: targetI=" + targetI +
                  ". count=" + notificationsEntries.size() +
                  ", offset=" + offset +
                  ", pageSize=" + pageSize +
                  ", srcVectorCount=" + allNotifications.size());

      if (includeFilter.matches(sbn)) {
        int offsetI = targetI;
        targetI++;
        // offsetI is the entry's position among matches before the increment, so the first match
        // has position 0.
        if (offsetI >= offset) {
          Logger.verbose(TAG, "getNotificationList: adding key=" + sbn.getPackageName());
          notificationsEntries.add(sbn);
        } else {
          Logger.verbose(TAG, "getNotificationList: skipping key=" + sbn.getPackageName());
        }
      } else {
        Logger.verbose(TAG, "getNotificationList: skipping key=" + sbn.getPackageName());
      }
      // Runs for every scanned entry, including skipped and non-matching ones.
      Logger.debug(TAG, "getNotificationList - extended details: " + Logger.toRedactedString(
          NotificationUtils.describeNotificationSafely(sbn, /* isPosted */ false, verbose)
      ));
    }

    Logger.debug(TAG, "getNotificationList: returning notifications. count=" + notificationsEntries.size() +
        ", offset=" + offset +
        ", pageSize=" + pageSize +
        ", srcVectorCount=" + allNotifications.size());

    return notificationsEntries;
  }

  /**
   * Decides how to handle the notification
   * @param entry - notification entry
   * @return FilterResult indicating how to handle the notification
   */
  public FilterResult classify(NotificationInfo entry) {
    Logger.debug(TAG, "notification flags are " + entry.getFlags());
    // The default matcher takes precedence: an entry failing it is FilterAndDismiss even if the
    // include matcher would accept it, and an entry passing both gets DoNotFilter.
    NotificationMatcher defaultFilter = filters.getDefaultMatcher();
    if (!defaultFilter.matches(entry)) {
      return FilterResult.FilterAndDismiss;
    }
    NotificationMatcher includeFilter = filters.getIncludeMatcher();
    if (!includeFilter.matches(entry)) {
      return FilterResult.FilterOnly;
    }
    return FilterResult.DoNotFilter;
  }

  public void cancelNotification(String hash) {
    callbacks.removeNotification(hash);
  }

  public void performAction(String id, int actionId, boolean isWearable, String content, ResultCallback success) {
    // Wraps actionId and content in a NotificationEntry for the callback; the outcome arrives
    // through success rather than as a return value.
    NotificationEntry n = new NotificationEntry(actionId, content);

    callbacks.performAction(id, isWearable, n, success);
  }

  /**
   * Hook for when there is a new notification
   */
  public void onNotificationPosted(NotificationInfo entry, NotificationFilterProvider filter, NotificationLookup lookup, Context context) {
    Logger.debug(TAG, "onNotificationPosted - extended details: " + Logger.toRedactedString(
        NotificationUtils.describeNotificationSafely(entry, /* isPosted */ true, verbose
    )));

    // The key is computed before classification so that a FilterAndDismiss entry can be posted
    // under it along with its content hash.
    String hash = NotificationUtils.getNotificationKey(entry);
    FilterResult filterResult = classify(entry); // decide how to handle the notification
    boolean isFiltered = (filterResult == FilterResult.FilterAndDismiss || filterResult == FilterResult.FilterOnly);

    if (filterResult == FilterResult.FilterAndDismiss) {
      // Only FilterAndDismiss entries reach postNotification; FilterOnly entries are neither
      // posted nor dispatched.
      callbacks.postNotification(hash, entry, NotificationUtils.computeContentHash(entry));
    }

    Logger.debug(TAG, "onNotificationPosted: added " + entry + ", time=" + entry.getWhenTime() + ", skip=" + isFiltered + " filter=" + filterResult);
    // filter, lookup and context are used only to build this log description.
    Logger.debug(TAG, "onNotificationPosted: new notif: " + Logger.toRedactedString(NotificationUtils.describeNotification(entry, entry.getRankingInfo(), filter, lookup, context, true, verbose)));
    // Both filtered results skip dispatch. Even unfiltered entries still pass the extras and
    // own-package gate.
    if (!isFiltered) {
      dispatch(entry, true);
    }
  }

  public void onNotificationRemoved(NotificationInfo n) {
    // Removals skip classify, so a notification filtered on arrival is still dispatched as a
    // removal if it has extras and comes from another package.
    dispatch(n, false);
  }

  public void onSilentDismissalGranted(String key) {
    Logger.debug(TAG, "onSilentNotificationDismissalPermissionGranted, key:" + key);
    // Goes through the silent clear path, the same as dismissNotification, and not through
    // removeNotification.
    dismissNotification(key);
  }
}
