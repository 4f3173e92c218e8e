/*
 * Delivers AlertType events to one registered listener, which setListener sets and clearListener
 * removes.
 */
package com.taldevo.webphone.alert;

public interface AlertNotifier {

    void clearListener();

    void setListener(AlertListener listener);

    void dispatch(AlertFactory.AlertType alertType);

    interface AlertListener {
        void onAlert(AlertFactory.AlertType alertType);
    }
}
