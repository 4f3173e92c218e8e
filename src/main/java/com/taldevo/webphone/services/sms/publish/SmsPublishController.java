package com.taldevo.webphone.services.sms.publish;

import com.taldevo.webphone.helpers.Callback;
import com.taldevo.webphone.reporting.ErrorReporter;
import com.taldevo.webphone.services.sms.push.SmsPushMessageExtra;

import messaging.sms.MessageModels.PendingHandle;
import app.messaging.thread.ConversationLookup;
import app.log.Logger;

public class SmsPublishController {
    private static final String TAG = "SmsPublishController";
    private ConversationLookup handleSource;
    private TitleSource titleSource;
    private BodySource bodySource;
    private byte[] icon;
    private PushSender pusher;
    private Callback<Void> resultCallback;
    private ErrorReporter errorReporter;

    public SmsPublishController(ConversationLookup handleSource,
                                TitleSource titleSource,
                                BodySource bodySource,
                                byte[] icon,
                                PushSender pusher,
                                Callback<Void> resultCallback,
                                ErrorReporter errorReporter) {
        this.handleSource = handleSource;
        this.titleSource = titleSource;
        this.bodySource = bodySource;
        this.pusher = pusher;
        this.resultCallback = resultCallback;
        this.errorReporter = errorReporter;
        this.icon = icon;
    }

    /**
     * Steps run in this order: title, body, handle, push. Only a missing handle schedules a retry.
     * A null title or body aborts with just a report, and a failed push is reported, not retried.
     */
    public void publish() {
        Logger.debug(TAG, "publishing sms-mms");

        String title = titleSource.getTitle();
        if (title == null) {
            Logger.error(TAG, "title is null");
            // A null title happens only when the address is missing, hence this message.
            errorReporter.captureMessage("sms address is null");
            return;
        }

        String body = bodySource.getBody();
        if (body == null) {
            Logger.error(TAG, "body is null");
            errorReporter.captureMessage("body is null when send push sms");
            return;
        }

        // fetch the message handle
        PendingHandle handle = new HandleFetcher(handleSource).call();
        if (handle == null) {
            Logger.error(TAG, "can't get message for: " + title);
            errorReporter.captureMessage("can't get message");
            // The null result only signals that a retry should be scheduled.
            resultCallback.onResult(null);
            return;
        }
        SmsPushMessageExtra extra = new SmsPushMessageExtra(handle);
        // The handle goes to the push as JSON in the extra field.
        if (!pusher.sendPush(title, body, extra.toJson(), icon)) {
            errorReporter.captureMessage("failed to send sms push");
        }
    }
}
