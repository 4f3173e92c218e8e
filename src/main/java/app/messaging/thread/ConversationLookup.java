package app.messaging.thread;

import messaging.sms.MessageModels;

/**
 * Looks up a conversation.
 */
public interface ConversationLookup {

	/**
	 * Attempt to find a conversation
	 *
	 * @return the conversation handle if found, null otherwise
	 */
	MessageModels.PendingHandle findConversation();

	/**
	 * Check if this lookup method is available
	 *
	 * @return true if available in the current context
	 */
	boolean isAvailable();
}
