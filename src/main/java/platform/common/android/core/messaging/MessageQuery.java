package platform.common.android.core.messaging;

import app.messaging.thread.ConversationLookup;

/**
 * The conversation lookup that fits one incoming message.
 */
public class MessageQuery {
    private final ConversationLookup lookup;

    public MessageQuery(ConversationLookup lookup) {
        this.lookup = lookup;
    }

    public ConversationLookup getLookup() {
        return lookup;
    }
}
