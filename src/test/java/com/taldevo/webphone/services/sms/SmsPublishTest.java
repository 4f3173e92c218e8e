package com.taldevo.webphone.services.sms;

import static org.junit.Assert.assertEquals;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.taldevo.webphone.services.sms.publish.RetryScheduler;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The publishing of an incoming SMS to the backend. */
@RunWith(RobolectricTestRunner.class)
public class SmsPublishTest {

    @Test
    public void eachMessageWithoutAHandleKeepsItsOwnRetry() {
        Context context = RuntimeEnvironment.getApplication();
        new RetryScheduler(SmsPublishService.MESSAGE_TYPE_SMS, "+15550101", "Hello from Ann", null, null, 0, context).onResult(null);
        new RetryScheduler(SmsPublishService.MESSAGE_TYPE_SMS, "+15550102", "Hi, Bob here", null, null, 0, context).onResult(null);

        List<JobInfo> jobs = context.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(2, jobs.size());
    }
}
