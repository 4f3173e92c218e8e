package com.taldevo.webphone.services.sms;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.taldevo.webphone.helpers.Callback;
import com.taldevo.webphone.reporting.ErrorReporter;
import com.taldevo.webphone.services.sms.publish.BodyFactory;
import com.taldevo.webphone.services.sms.publish.BodySource;
import com.taldevo.webphone.services.sms.publish.ContactTitleProvider;
import com.taldevo.webphone.services.sms.publish.PushSender;
import com.taldevo.webphone.services.sms.publish.RetryScheduler;
import com.taldevo.webphone.services.sms.publish.SmsPublishController;
import com.taldevo.webphone.services.sms.publish.SmsPushSender;
import com.taldevo.webphone.services.sms.publish.TitleSource;

import messaging.sms.MessageFactory;
import platform.common.android.core.messaging.MessageQuery;
import app.log.Logger;

/**
 * Publishes one incoming SMS or MMS. It runs on the JobIntentService worker thread, so the
 * blocking handle lookup in the controller does not stall the main thread.
 */
public class SmsPublishService extends JobIntentService {

    private static final String TAG = "SmsPublishService";

    /**
     * These type codes go into intents and retry bundles. A missing type reads as 0, which
     * BodyFactory treats like SMS.
     */
    public static final int MESSAGE_TYPE_SMS = 101;
    public static final int MESSAGE_TYPE_MMS = 102;

    public static final String KEY_MESSAGE_TYPE = "MESSAGE_TYPE_EXTRA";

    public static final String KEY_BODY = "EXTRA_BODY";

    public static final String KEY_ADDRESS = "EXTRA_ADDRESS";

    public static final String KEY_ICON = "EXTRA_ICON";

    /**
     * Set only for MMS. SMS intents leave it out, so it reads as null.
     */
    public static final String KEY_MMS_TRANSACTION_ID = "EXTRA_MMS_TRANSACTION_ID";

    /**
     * Absent on first delivery, so it reads as 0. Retries carry the count from RetryScheduler.
     */
    public static final String KEY_RETRY_ATTEMPT = "EXTRA_RETRY_ATTEMPT";


    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Logger.debug(TAG, "sending sms push");
        ErrorReporter errorReporter = ErrorReporter.getInstance();
        int type = intent.getIntExtra(KEY_MESSAGE_TYPE, 0);
        String address = intent.getStringExtra(KEY_ADDRESS);
        String body = intent.getStringExtra(KEY_BODY);
        byte[] icon = intent.getByteArrayExtra(KEY_ICON);
        String transactionId = intent.getStringExtra(KEY_MMS_TRANSACTION_ID);
        int attempt = intent.getIntExtra(KEY_RETRY_ATTEMPT, 0);
        MessageQuery lookup = MessageFactory.create(getApplicationContext(), transactionId, address);
        TitleSource titleSource = new ContactTitleProvider(getApplicationContext(), address);
        PushSender sender = new SmsPushSender(getApplicationContext());
        BodySource bodySource = BodyFactory.create(type, body);
        // Receives every input unchanged so a failed handle lookup can replay the same message
        // with the next attempt number.
        Callback<Void> jobQueue = new RetryScheduler(type, address, body, icon, transactionId, attempt, getApplicationContext());
        SmsPublishController manager = new SmsPublishController(lookup.getLookup(), titleSource, bodySource, icon, sender, jobQueue, errorReporter);
        manager.publish();
    }
}
