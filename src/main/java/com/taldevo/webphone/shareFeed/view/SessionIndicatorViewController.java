/*
 * Shows or hides a session status label and keeps a peer-name label current, tied to a lifecycle.
 * On resume it writes the peer name, registers for session and peer changes, and sets the status
 * label from the registry. On pause it unregisters from the registry and stops the peer notifier.
 * The label is shown when the registry reports connected or on any pairing change, and it is
 * hidden on connecting or disconnected.
 */
package com.taldevo.webphone.shareFeed.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.taldevo.webphone.session.ConnectingNotifier;
import com.taldevo.webphone.session.ConnectionNotifier;
import com.taldevo.webphone.session.SessionStateRegistry;

public class SessionIndicatorViewController
        implements SessionStateRegistry.SessionStateListener, LifecycleObserver, ConnectionNotifier.ChangeListener {
    private Context context;
    private TextView statusView;
    private TextView nameView;
    private ConnectingNotifier peer;
    private SessionStateRegistry connection;

    public SessionIndicatorViewController(Context context,
                                          TextView statusView,
                                          TextView nameView,
                                          ConnectingNotifier peer,
                                          SessionStateRegistry connection) {
        this.context = context;
        this.statusView = statusView;
        this.nameView = nameView;
        this.peer = peer;
        this.connection = connection;
    }

    /**
     * showIndicator shows the label whatever the isActive flag is, so only isConnected decides the
     * result here.
     */
    private void refreshVisibility() {
        if (connection.isConnected()) {
            showIndicator(connection.isActive());
        } else {
            hideIndicator();
        }
    }

    private void showIndicator(boolean paired) {
        statusView.setVisibility(View.VISIBLE);
    }

    private void hideIndicator() {
        statusView.setVisibility(View.GONE);
    }

    /**
     * After this the label stays gone until a resume or a pairing change shows it again.
     */
    @Override
    public void onConnecting() {
        statusView.setVisibility(View.GONE);
    }

    @Override
    public void onDisconnecting() {

    }

    /**
     * The name is written before listening starts, so the label is filled even if no change event
     * ever arrives.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void addSessionListener() {
        nameView.setText(peer.getName());
        connection.addListener(this);
        peer.setListener(this);
        refreshVisibility();
    }

    @Override
    public void onDisconnected() {
        hideIndicator();
    }

    @Override
    public void onChanged() {
        nameView.setText(peer.getName());

    }

    /**
     * The label is shown for both true and false, because the flag is not checked.
     */
    @Override
    public void onPairingStateChanged(boolean paired) {

        showIndicator(paired);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void removeSessionListener() {
        connection.removeListener(this);
        // The peer listener is stopped rather than cleared, and the next resume sets it again.
        peer.stop();
    }
}
