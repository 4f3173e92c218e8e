/*
 * Checks two parts of publishing an incoming SMS. SmsReceiver merges the parts of one SMS_RECEIVED
 * broadcast into a single work item whose body is the joined text. RetryScheduler keeps a separate
 * pending job for each message built without a handle. The first test swaps JOB_SCHEDULER_SERVICE
 * for a JobSchedulerImpl subclass that records each enqueued work intent instead of running it.
 * The second reads the pending jobs back from the real scheduler.
 */
package com.taldevo.webphone.services.sms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.JobSchedulerImpl;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.services.sms.publish.RetryScheduler;
import com.taldevo.webphone.start.PhoneStores;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

/** The publishing of an incoming SMS to the backend. */
@RunWith(RobolectricTestRunner.class)
public class SmsPublishTest {

    /** A long text comes as a multipart SMS: the parts of one broadcast are published as one message. */
    @Test
    public void thePartsOfOneBroadcastArePublishedAsOneMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.signIn(app);
        PhoneStores.register();
        List<Intent> work = new ArrayList<>();
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        // Only enqueue is overridden: it keeps the work item's intent and reports RESULT_SUCCESS,
        // and every other scheduler call keeps JobSchedulerImpl's behaviour.
        context.setSystemService(Context.JOB_SCHEDULER_SERVICE, new JobSchedulerImpl(app, null) {
            @Override
            public int enqueue(JobInfo job, JobWorkItem item) {
                work.add(item.getIntent());
                return RESULT_SUCCESS;
            }
        });

        // One broadcast carrying two 3GPP parts, "Hello from " and "Ann", which should become one
        // work item with body "Hello from Ann".
        new SmsReceiver().onReceive(app, new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu("Hello from "), pdu("Ann")})
                .putExtra("format", SmsMessage.FORMAT_3GPP));

        assertEquals(1, work.size());
        assertEquals("Hello from Ann", work.get(0).getStringExtra(SmsPublishService.KEY_BODY));
    }

    /** A 3GPP deliver PDU from +15550101 without a service centre address (its length octet 0). */
    private static byte[] pdu(String body) {
        // getDeliverPdu is given a null service centre, so encodedMessage holds only the TPDU.
        byte[] tpdu = com.android.internal.telephony.gsm.SmsMessage.getDeliverPdu(null, "+15550101", body, 0).encodedMessage;
        // The new array is one byte longer and Java fills it with zeros, so byte 0 stays 0 as the
        // service-centre length octet; a 20-byte TPDU becomes a 21-byte PDU.
        byte[] pdu = new byte[tpdu.length + 1];
        System.arraycopy(tpdu, 0, pdu, 1, tpdu.length);
        return pdu;
    }

    @Test
    public void eachMessageWithoutAHandleKeepsItsOwnRetry() {
        Context context = RuntimeEnvironment.getApplication();
        // Two schedulers for different senders, each built with null in the two places after the
        // body and 0 after them, are each given a null result; two pending jobs mean neither
        // replaced the other.
        new RetryScheduler(SmsPublishService.MESSAGE_TYPE_SMS, "+15550101", "Hello from Ann", null, null, 0, context).onResult(null);
        new RetryScheduler(SmsPublishService.MESSAGE_TYPE_SMS, "+15550102", "Hi, Bob here", null, null, 0, context).onResult(null);

        List<JobInfo> jobs = context.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(2, jobs.size());
    }
}
