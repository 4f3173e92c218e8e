package app.mirroring.controller;

/**
 * Keeps the phone's own screen dimmed while it is mirrored, and lights it when someone uses the
 * phone itself.
 */
public interface Dimmer {
    void start();

    void stop();

    void onUserActivity();
}
