package com.taldevo.webphone.services.sms.publish;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.android.mms_scr.pdu.EncodedStringValue;
import com.google.android.mms_scr.pdu.GenericPdu;
import com.google.android.mms_scr.pdu.PduHeaders;
import com.taldevo.webphone.helpers.Callback;
import com.taldevo.webphone.services.sms.SmsPublishService;

/**
 * Turns a parsed MMS notification PDU into publish work for SmsPublishService. Packets without
 * headers or a transaction id are dropped.
 */
public class MmsPushConsumer implements Callback<GenericPdu> {

    /**
     * Log tag.
     */
    private static final String TAG = "i";

    private Context context;

    /**
     * The same job id is used by SmsConsumer and RetryJob, because JobIntentService expects one id
     * per service class.
     */
    private static final int JOB_ID = 3;

    public MmsPushConsumer(Context context) {
        this.context = context.getApplicationContext();
    };

    @Override
    public void onResult(GenericPdu value) {
        PduHeaders headers = value.getPduHeaders();
        // can't handle a pdu packet without headers
        if (headers == null) {
            Log.d(TAG, "pdu header is null");
            return;
        }
        // can't process mms messages without transaction id
        byte[] transactionId = headers.getTextString(PduHeaders.TRANSACTION_ID);
        if (transactionId == null) {
            Log.d(TAG, "can't get transaction id from pdu headers");
            return;
        }
        String subjectString;
        EncodedStringValue subject = headers.getEncodedStringValue(PduHeaders.SUBJECT);
        if (subject == null) {
            Log.d(TAG, "subject is null");
            // A missing subject becomes an empty body, so the push is still sent.
            subjectString = "";
        } else {
            subjectString = subject.getString();
            Log.d(TAG, "subject is: " + subjectString);
        }
        Class<SmsPublishService> serviceClass = SmsPublishService.class;
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(SmsPublishService.KEY_MESSAGE_TYPE, SmsPublishService.MESSAGE_TYPE_MMS);
        // The transaction id is passed as a string so the service can look up the stored message
        // by it.
        intent.putExtra(SmsPublishService.KEY_MMS_TRANSACTION_ID, new String(transactionId));
        intent.putExtra(SmsPublishService.KEY_ADDRESS, value.getFrom().getString());
        // The subject is the only text taken from the notification, and it becomes the push body.
        intent.putExtra(SmsPublishService.KEY_BODY, subjectString);
        JobIntentService.enqueueWork(context, serviceClass, JOB_ID, intent);

    }
}
