package messaging.sms;

import java.util.ArrayList;
import java.util.List;

/**
 * The SMS/MMS data the phone reads from its messages provider and hands to the PC and to
 * pushes. Text fields are as the provider gives them; dates are provider values as text.
 */
public final class MessageModels {

    private MessageModels() {
    }

    /**
     * Outcome of a request to the messages provider.
     */
    public enum Result {
        OK,
        ERROR
    }

    /**
     * One message with its sender, receiver and conversation, as sent to the PC and in the
     * new-message push.
     */
    public static class PendingHandle {

        public enum MessageStatus {
            Unread,
            Read,
            Queued,
            Sending,
            Sent,
            Failed
        }

        public enum MessageType {
            Sms,
            Mms,
            Email,
            IM
        }

        public String senderName;
        public String senderNumber;
        public String receiverName;
        public String receiverNumber;
        public String text;
        public String dateTime;
        /** The handle the PC uses for the message. */
        public String handle;
        /** The provider's own id of the message. */
        public String handleInternal;
        public String conversationId;
        public boolean incoming;
        public MessageStatus status;
        public MessageType type;
        /** MIME types of the MMS parts, with their data at the same index of mmsDataItems. */
        public List<String> mmsTypeItems = new ArrayList<>();
        public List<String> mmsDataItems = new ArrayList<>();
        public boolean groupMms;
        /** Numbers and names of everyone in the conversation, at matching indexes. */
        public List<String> conversationNumbers = new ArrayList<>();
        public List<String> conversationNames = new ArrayList<>();

        /**
         * For logs: identifies the message without its text, names or numbers.
         */
        @Override
        public String toString() {
            return "PendingHandle{handle=" + handle + ", conversationId=" + conversationId
                    + ", type=" + type + ", status=" + status + ", incoming=" + incoming + "}";
        }
    }

    /**
     * One conversation of the conversation list.
     */
    public static class ConversationInfo {
        public String id;
        public String btUci;
        public String displayName;
        public String lastActivity;
        public boolean readStatus;
        /** Text of the latest message. */
        public String summary;
        public PendingHandle.MessageStatus status;
        /** Numbers and names of the other people in a group conversation, at matching indexes. */
        public List<String> groupNumbers = new ArrayList<>();
        public List<String> groupNames = new ArrayList<>();
        public List<String> mmsTypeItems = new ArrayList<>();
    }
}
