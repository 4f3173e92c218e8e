/*
 * Supplies a display name and tells a listener when it may change.
 */
package com.taldevo.webphone.session;

public interface ConnectionNotifier {
    void setListener(ChangeListener listener);

    String getName();

    void stop();

    interface ChangeListener {
        void onChanged();
    }
}
