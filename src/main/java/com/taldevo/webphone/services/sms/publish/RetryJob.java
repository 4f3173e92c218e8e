package com.taldevo.webphone.services.sms.publish;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.taldevo.webphone.services.sms.SmsPublishService;

import app.log.Logger;

/**
 * Run by SmsJobService once the delay has passed. It re-enqueues the publish with the stored
 * attempt so a further failure counts on from it.
 */
public class RetryJob implements Job {
    private static final String TAG = "SmsMmsRetryJob";
    /**
     * Must match the id used by the other SmsPublishService enqueuers.
     */
    private static final int JOB_ID = 3;
    private int messageType;
    private String address;
    private String body;
    private byte[] icon;
    private String transactionId;
    private int retryAttempt;
    private Context context;

    public RetryJob(int messageType, String address, String body, byte[] icon, String transactionId, int retryAttempt, Context context) {
        this.messageType = messageType;
        this.address = address;
        this.body = body;
        this.icon = icon;
        this.transactionId = transactionId;
        this.retryAttempt = retryAttempt;
        this.context = context;
    }

    @Override
    public void run() {
        Logger.debug(TAG, "retry");
        Intent intent = new Intent(context, SmsPublishService.class);
        intent.putExtra(SmsPublishService.KEY_MESSAGE_TYPE, messageType);
        intent.putExtra(SmsPublishService.KEY_MMS_TRANSACTION_ID, transactionId);
        intent.putExtra(SmsPublishService.KEY_ADDRESS, address);
        intent.putExtra(SmsPublishService.KEY_BODY, body);
        // A null icon reads back as null in the service.
        intent.putExtra(SmsPublishService.KEY_ICON, icon);
        intent.putExtra(SmsPublishService.KEY_RETRY_ATTEMPT, retryAttempt);
        JobIntentService.enqueueWork(context, SmsPublishService.class, JOB_ID, intent);
    }
}
