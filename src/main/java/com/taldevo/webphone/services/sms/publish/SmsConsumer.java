package com.taldevo.webphone.services.sms.publish;

import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import androidx.core.app.JobIntentService;

import com.taldevo.webphone.helpers.Callback;
import com.taldevo.webphone.services.sms.SmsPublishService;

import app.contacts.ContactReader;

public class SmsConsumer implements Callback<SmsMessage[]> {
    private Context context;
    /**
     * Same id as the other publish jobs for SmsPublishService.
     */
    private static final int JOB_ID = 3;

    public SmsConsumer(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onResult(SmsMessage[] parts) {
        SmsMessage value = parts[0];
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : parts) {
            body.append(part.getMessageBody());
        }
        Intent intent = new Intent(context,
                SmsPublishService.class);
        intent.putExtra(SmsPublishService.KEY_MESSAGE_TYPE,
                SmsPublishService.MESSAGE_TYPE_SMS);
        intent.putExtra(SmsPublishService.KEY_BODY,
                body.toString());
        intent.putExtra(SmsPublishService.KEY_ADDRESS,
                value.getOriginatingAddress());
        // The photo is read on the receiving thread. Null means no icon, and then the push skips
        // the icon upload.
        byte[] contactPhoto = ContactReader.getPhotoByNumber(context, value.getOriginatingAddress(), true);
        intent.putExtra(SmsPublishService.KEY_ICON, contactPhoto);
        JobIntentService.enqueueWork(context, SmsPublishService.class, JOB_ID, intent);
    }
}
