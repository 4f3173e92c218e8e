/*
 * Process-wide AlertNotifier singleton that forwards each dispatched AlertType to at most one
 * listener. Calling setListener replaces any earlier listener, and dispatch with no listener set
 * drops the alert.
 */
package com.taldevo.webphone.alert;

public class DefaultAlertNotifier implements AlertNotifier {
    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile DefaultAlertNotifier instance;

    private AlertListener listener;

    private DefaultAlertNotifier() {
    }

    public static DefaultAlertNotifier getInstance() {
        if (instance == null) {
            synchronized (DefaultAlertNotifier.class) {
                if (instance == null) {
                    instance = new DefaultAlertNotifier();
                }
            }
        }
        return instance;
    }

    @Override
    public void clearListener() {
        this.listener = null;
    }

    @Override
    public void setListener(AlertListener listener) {
        this.listener = listener;
    }

    @Override
    public void dispatch(AlertFactory.AlertType alertType) {
        // Reading the field once into a local means a clearListener call between the null check
        // and the call cannot cause a NullPointerException.
        AlertListener currentListener = listener;
        if (currentListener != null) {
            // The listener runs synchronously on the thread that called dispatch.
            currentListener.onAlert(alertType);
        }
    }
}
