package app.messaging.thread;

/**
 * Resolves recipient addresses from thread IDs.
 *
 * This interface abstracts the lookup of phone numbers from conversation thread IDs.
 *
 */
public interface RecipientResolver {

    /**
     * Gets recipient phone numbers from a thread ID.
     *
     * @param threadId The conversation thread ID
     * @return Array of phone numbers, or empty array if none found
     */
    String[] getRecipientAddresses(final String threadId);
}
