package com.taldevo.webphone.services.notifications.tasks;

/**
 * Maps the EXTRA_TYPE string carried by jobs and intents to the task that handles it.
 */
public class NotificationTaskRouter {
    public final static String PUBLISH_TYPE = "TYPE_PUBLISH";
    public final static String REMOVE_TYPE = "TYPE_REMOVE";
    public final static String INVALIDATE_TYPE = "TYPE_INVALIDATE";

    private NotificationTask publishTask;
    private NotificationTask removeTask;
    private NotificationTask invalidateTask;

    public NotificationTaskRouter(NotificationTask publish, NotificationTask remove, NotificationTask invalidate) {
        this.publishTask = publish;
        this.removeTask = remove;
        this.invalidateTask = invalidate;
    }

    /**
     * An unknown type returns null, which both controllers log and drop. A null type would throw
     * in the switch, so callers check for null first.
     */
    public NotificationTask getTask(String type) {
        switch (type) {
            case PUBLISH_TYPE:
                return this.publishTask;
            case REMOVE_TYPE:
                return this.removeTask;
            case INVALIDATE_TYPE:
                return this.invalidateTask;
        }
        return null;
    }

}
