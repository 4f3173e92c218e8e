package lib.core.backend.features.events;

/**
 * Keeps what a permission learns about its feature: whether the feature's service is active, and
 * the user actions taken on it.
 */
public interface ResultListener {

    enum Action {
        /** The user was sent to the settings to switch the feature on or off. */
        TOGGLE
    }

    void setActive(boolean active);

    void report(Action action);
}
