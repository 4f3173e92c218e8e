package com.taldevo.webphone.services.sms.publish;

import java.util.concurrent.Callable;

import messaging.sms.MessageModels.PendingHandle;
import app.messaging.thread.ConversationLookup;
import app.log.Logger;

/**
 * Polls for the conversation handle, which may not exist yet when the broadcast arrives. It blocks
 * the calling thread.
 */
public class HandleFetcher implements Callable<PendingHandle> {
    private static final String TAG = "j";

    private static final int RETRY_DELAY_MS = 50;
    private static final int TIMEOUT_MS = 5000;
    private ConversationLookup source;

    public HandleFetcher(ConversationLookup context) {
        source = context;
    }

    @Override
    public PendingHandle call() {
        PendingHandle handle = null;
        int retry;
        // 5000 / 50 = 100 lookups, about 5 seconds of sleeping plus lookup time. After that it
        // returns null.
        retry = TIMEOUT_MS / RETRY_DELAY_MS;
        // try for up to 5 seconds
        while (retry-- > 0) {
            handle = source.findConversation();
            // if was found - return it
            if (handle == null) {
                Logger.debug(TAG, "handle is not available yet - trying again");
                try {
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (InterruptedException ignored) {
                    // nothing to do we just need to retry and then fail
                }
            } else  {
                break;
            }
        }
        if (handle != null)
            Logger.debug(TAG, handle.toString());
        return handle;
    }
}
