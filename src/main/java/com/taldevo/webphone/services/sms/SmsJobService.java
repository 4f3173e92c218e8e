package com.taldevo.webphone.services.sms;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;

import com.google.gson.Gson;
import com.taldevo.webphone.services.sms.publish.Job;
import com.taldevo.webphone.services.sms.publish.RetryJob;

import app.log.Logger;

public class SmsJobService extends JobService {
    private static final String TAG = "SmsJobService";

    /**
     * The icon travels as a JSON string because PersistableBundle cannot hold a byte array. A
     * missing key gives a null string, which Gson turns back into a null icon.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.debug(TAG, "onStartJob");
        PersistableBundle data = params.getExtras();
        int type = data.getInt(SmsPublishService.KEY_MESSAGE_TYPE, 0);
        String address = data.getString(SmsPublishService.KEY_ADDRESS);
        String body = data.getString(SmsPublishService.KEY_BODY);
        Gson gson = new Gson();
        byte[] icon = gson.fromJson(data.getString(SmsPublishService.KEY_ICON), byte[].class);
        String transactionId = data.getString(SmsPublishService.KEY_MMS_TRANSACTION_ID);
        int attempt = data.getInt(SmsPublishService.KEY_RETRY_ATTEMPT, 0);
        Job job = new RetryJob(type, address, body, icon, transactionId, attempt, getApplicationContext());
        job.run();
        // Returns false because RetryJob only enqueues work and is done by the time it returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
