/*
 * Reacts only to completed downloads; the other three reports do nothing. Each completion adds one
 * to a stored counter. Once the counter reaches TRANSFERS_BEFORE_PROMPT and isPromptAllowed
 * passes, a RateUsView dialog opens on the activity that ResumedActivityTracker last saw resume.
 * The counter, the prompt count, the last-shown time and the show flag all live in AppPreferences,
 * so they survive restarts. The constructor needs a context whose application context is an
 * Application, because it registers the lifecycle callbacks there.
 */
package com.taldevo.webphone.analytics2;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.helpers.feedback.FeedbackModel;
import com.taldevo.webphone.main.PlatformViewFactory;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import app.log.Logger;

/**
 * Counts the feed items that reach the PC and, after every TRANSFERS_BEFORE_PROMPT of them, asks
 * the user on the screen in front to rate the app, unless the user already rated or declined, was
 * asked MAX_PROMPTS times, or was asked less than MIN_DAYS_BETWEEN_PROMPTS ago.
 */
public class RateUsAnalytics implements AppAnalytics, RateUsView.Callback {
    private static final String TAG = "RateUsAnalytics";
    static final int TRANSFERS_BEFORE_PROMPT = 5;
    static final int MAX_PROMPTS = 3;
    static final long MIN_DAYS_BETWEEN_PROMPTS = 14;

    private final Context context;
    private final Analytics analytics;
    private final FeedbackModel feedbackModel;
    private final PlatformViewFactory viewFactory;
    /**
     * A weak reference, so a paused or finished activity is not kept alive by this long-lived
     * object; it starts empty, so nothing is shown before an activity resumes.
     */
    private WeakReference<Activity> resumed = new WeakReference<>(null);

    public RateUsAnalytics(Context context, Analytics analytics, FeedbackModel feedbackModel,
                           PlatformViewFactory viewFactory) {
        this.context = context.getApplicationContext();
        this.analytics = analytics;
        this.feedbackModel = feedbackModel;
        this.viewFactory = viewFactory;
        ((Application) this.context).registerActivityLifecycleCallbacks(new ResumedActivityTracker());
    }

    @Override
    public void reportDownloadStarted(String itemId) {
    }

    @Override
    public void reportDownloadCompleted(String itemId) {
        // The count is stored before the check, so it keeps growing while prompts are blocked. For
        // example, within the 14-day gap the 6th and 7th transfers still pass the >= test and
        // prompt as soon as the gap has passed.
        int completed = AppPreferences.getNumCompleteTransfersForRateUs(context) + 1;
        AppPreferences.setNumCompleteTransfersForRateUs(context, completed);
        if (completed >= TRANSFERS_BEFORE_PROMPT && isPromptAllowed()) {
            // When no activity is resumed, nothing is shown and the counter is not reset, so the
            // next completion in the foreground tries again.
            Activity activity = resumed.get();
            if (activity != null) {
                // The bookkeeping runs before the dialog opens. After the third showing,
                // getNumShownRateUs reaches MAX_PROMPTS and isPromptAllowed stays false from then
                // on.
                AppPreferences.setNumCompleteTransfersForRateUs(context, 0);
                AppPreferences.setNumShownRateUs(context, AppPreferences.getNumShownRateUs(context) + 1);
                AppPreferences.setRateUsLastTimeShown(context, System.currentTimeMillis());
                new RateUsView().showDialog(activity, viewFactory, this);
            }
        }
    }

    @Override
    public void reportDownloadFailed(String itemId) {
    }

    @Override
    public void reportDownloadCanceled(String itemId) {
    }

    private boolean isPromptAllowed() {
        // The comparison is in milliseconds against TimeUnit.DAYS.toMillis(14), that is
        // 1,209,600,000, so a prompt shown 13 days ago still blocks.
        long sinceShown = System.currentTimeMillis() - AppPreferences.getRateUsLastTimeShown(context);
        return AppPreferences.isShowRateUs(context)
                && AppPreferences.getNumShownRateUs(context) < MAX_PROMPTS
                && sinceShown >= TimeUnit.DAYS.toMillis(MIN_DAYS_BETWEEN_PROMPTS);
    }

    /**
     * Opens the app's store page; the prompt is not shown again.
     */
    @Override
    public void onRate(Context activity) {
        // The flag is cleared before the store is opened, so the prompt is not shown again even
        // when no store app can take the intent.
        AppPreferences.setShowRateUs(context, false);
        // The market: URI names the app by its package name, taken from the application context.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            activity.startActivity(store);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "no store app: " + e.getMessage());
        }
    }

    @Override
    public void onDecline(Context activity) {
        AppPreferences.setShowRateUs(context, false);
    }

    /**
     * Asked again after the next TRANSFERS_BEFORE_PROMPT transfers and MIN_DAYS_BETWEEN_PROMPTS.
     */
    @Override
    public void onLater(Context activity) {
    }

    private final class ResumedActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // Each resume replaces the reference, so the most recently resumed activity is the one
            // that gets the dialog.
            resumed = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Only the held activity clears the reference, so a pause of any other activity leaves
            // the current one in place.
            if (resumed.get() == activity) {
                resumed = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
