package com.taldevo.webphone.services.sms.publish;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.google.gson.Gson;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.helpers.Callback;
import com.taldevo.webphone.services.sms.SmsJobService;
import com.taldevo.webphone.services.sms.SmsPublishService;

import java.util.Objects;

import app.log.Logger;

public class RetryScheduler implements Callback<Void> {
    private static final String TAG = "SmsMmsRetryQueue";

    private static final int RETRY_JOB_ID = 4;

    // retry number n runs no sooner than n * 2 minutes after scheduling
    private static final int RETRY_BASE_DELAY_MS = 2 * 60 * 1000;

    // deadline for job is 5 minutes after the minimum latency
    private static final int RETRY_DEADLINE_MS = 5 * 60 * 1000;

    // re try for max of 6 times if it can't be sent
    private static final int MAX_ATTEMPTS = 6;

    private int messageType;
    private String address;
    private String body;
    private final byte[] icon;
    private String transactionId;
    private int attempt;
    private Context context;

    public RetryScheduler(int messageType, String address, String body, byte[] icon, String transactionId, int attempt, Context context) {
        this.messageType = messageType;
        this.address = address;
        this.body = body;
        this.icon = icon;
        this.transactionId = transactionId;
        this.attempt = attempt;
        this.context = context;
    }

    @Override
    public void onResult(Void value) {
        Logger.debug(TAG, "enqueue");
        // The count is incremented before the check. Starting from 0, retries 1 to 6 are
        // scheduled, and the seventh failure aborts.
        attempt++;
        if (attempt > MAX_ATTEMPTS) {
            Logger.debug(TAG, "reached max attempts - abort");
            return;
        }
        // Set only when a retry is actually scheduled, not on abort.
        AppPreferences.setNotificationSyncIdInvalidate(context, true);
        PersistableBundle data = new PersistableBundle();
        data.putInt(SmsPublishService.KEY_MESSAGE_TYPE, messageType);
        data.putString(SmsPublishService.KEY_MMS_TRANSACTION_ID, transactionId);
        data.putString(SmsPublishService.KEY_ADDRESS, address);
        data.putString(SmsPublishService.KEY_BODY, body);
        Gson gson = new Gson();
        // PersistableBundle has no byte array type. A null icon becomes "null", which
        // SmsJobService parses back to null.
        data.putString(SmsPublishService.KEY_ICON, gson.toJson(icon));
        data.putInt(SmsPublishService.KEY_RETRY_ATTEMPT, attempt);
        int delay = RETRY_BASE_DELAY_MS * attempt;
        ComponentName serviceName = new ComponentName(context, SmsJobService.class);
        // The job id is made from the message, so a retry replaces only the pending retry of the
        // same message, not one for a different message.
        JobInfo info = new JobInfo.Builder(Objects.hash(RETRY_JOB_ID, address, body, transactionId), serviceName)
                .setExtras(data)
                .setMinimumLatency(delay)
                .setOverrideDeadline(delay + RETRY_DEADLINE_MS)
                .build();

        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // If the scheduler service is unavailable, the retry is silently skipped.
        if (scheduler != null)
            scheduler.schedule(info);
    }
}
