package messaging.sms;

import android.content.Context;

import app.messaging.thread.MmsConversationLookup;
import app.messaging.thread.SmsConversationLookup;
import platform.common.android.core.messaging.MessageQuery;

/**
 * Picks how to find the conversation of an incoming message: an MMS by its transaction id, an SMS
 * by its sender address.
 */
public class MessageFactory {
    public static MessageQuery create(Context context, String transactionId, String address) {
        if (transactionId != null && !transactionId.isEmpty()) {
            return new MessageQuery(new MmsConversationLookup(context, transactionId));
        }
        return new MessageQuery(new SmsConversationLookup(context, address));
    }
}
