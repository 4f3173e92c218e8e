/*
 * Shows the support call's current state as text above a Disconnect button, both built in code
 * rather than from a layout. While the screen is resumed it listens for the ACTION_CALL_UPDATED
 * broadcast and, on each one, rereads the state from the controller held by CallControllerHolder.
 * The button only asks CallSessionService to disconnect, and the new state arrives through that
 * same broadcast.
 */
package com.taldevo.webphone.app.support.call.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.discovery.NotificationHelper;
import com.taldevo.webphone.permissions.PermissionUtils;
import com.taldevo.webphone.support.call.CallController;
import com.taldevo.webphone.support.call.CallControllerHolder;
import com.taldevo.webphone.webrtc.WebRtcCallManager;

/**
 * The support call's screen, opened from its notification: the call's state and a Disconnect
 * button. It refreshes whenever the call announces a change.
 */
public class CallActivity extends AppCompatActivity {

    private TextView stateText;

    /**
     * Ignores the intent's contents: the broadcast only says that something changed, and showState
     * reads the state itself.
     */
    private final BroadcastReceiver callUpdates = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        stateText = new TextView(this);
        Button disconnect = new Button(this);
        disconnect.setText(R.string.disconnect_btn);
        // Sends ACTION_DISCONNECT as an explicit intent to CallSessionService. The text is not
        // changed here; it waits for the next update broadcast.
        disconnect.setOnClickListener(v -> startService(
                new Intent(CallSessionService.ACTION_DISCONNECT, null, this, CallSessionService.class)));
        root.addView(stateText);
        root.addView(disconnect);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered as not exported, and senders must hold the permission that PermissionUtils
        // names. onPause unregisters it, so each register is paired with exactly one unregister.
        ContextCompat.registerReceiver(this, callUpdates, new IntentFilter(NotificationHelper.ACTION_CALL_UPDATED),
                PermissionUtils.getBroadcastPermission(this), null, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Read once now, because changes made while the screen was paused sent it no broadcast.
        showState();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(callUpdates);
        super.onPause();
    }

    private void showState() {
        CallController controller = CallControllerHolder.getInstance().getController();
        // With no controller held there is no call, so the screen shows it as disconnected.
        WebRtcCallManager.SessionState state = controller == null
                ? WebRtcCallManager.SessionState.DISCONNECTED : controller.getSessionState();
        stateText.setText(getStateText(state));
    }

    private int getStateText(WebRtcCallManager.SessionState state) {
        switch (state) {
            case CONNECTING:
                return R.string.connecting_notification_text;
            case CONNECTED:
                return R.string.connected;
            case DISCONNECTING:
                return R.string.disconnecting;
            case READY:
                return R.string.ready_to_connect;
            // DISCONNECTED, and any state not listed above, lands here.
            default:
                return R.string.disconnected;
        }
    }
}
