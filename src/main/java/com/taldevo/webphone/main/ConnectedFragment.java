/*
 * Shows the connecting or connected state of a WebRTC call session by switching between two
 * layouts, and once connected shows the peer device's name as a title. Two change listeners, one
 * on the WebRtcCallSession and one on the ConnectingNotifier, are set in onResume and redraw the
 * view on the UI thread. onPause stops both sources and the connecting animation. onCreateView
 * creates both sources and draws the first state, so it must run before any resume.
 */
package com.taldevo.webphone.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.log.Logger;
import app.util.IdValidator;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.bindings.ConnectedBinding;
import com.taldevo.webphone.session.ConnectingNotifier;
import com.taldevo.webphone.session.WebRtcCallSession;
import com.taldevo.webphone.session.ConnectionNotifier.ChangeListener;
import com.taldevo.webphone.settings.SettingsActivity;
import com.taldevo.webphone.webrtc.WebRtcCallManager.SessionState;

public class ConnectedFragment extends Fragment {
    private static final String TAG = "ConnectedFragment";

    private WebRtcCallSession sessionManager;
    private ConnectedBinding binding;
    private ConnectingNotifier deviceNameProvider;
    /**
     * Both listeners post their work through runOnUiThread, so a callback arriving on any thread
     * still touches views only on the main thread.
     */
    private final ChangeListener sessionStateListener = () -> refreshOnSessionChange();
    private final ChangeListener peerInfoListener = () -> refreshOnPeerInfoChange();

    private void refreshOnSessionChange() {
        Logger.debug(TAG, "session state change");
        runOnUiThread(() -> {
            setupView();
        });
    }

    private void refreshOnPeerInfoChange() {
        Logger.debug(TAG, "peer info state change");
        runOnUiThread(() -> {
            updateDeviceName();
        });
    }

    private void onSettingsClicked(View view) {
        Logger.debug(TAG, "settings button.");
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    /**
     * Drops the update when the fragment has no activity, for example after it is detached,
     * because there is nothing to post to.
     */
    private void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(runnable);
    }

    /**
     * Exactly one of the two layouts is visible: CONNECTED shows the connected layout, and any
     * other state, such as CONNECTING, shows the connecting one.
     */
    private void setupView() {
        Logger.debug(TAG, "setupView");
        boolean isConnected = sessionManager.getState() == SessionState.CONNECTED;
        binding.connectedLayout.setVisibility(isConnected ? View.VISIBLE : View.GONE);
        binding.connectingLayout.setVisibility(isConnected ? View.GONE : View.VISIBLE);
        updateDeviceName();
        binding.settingsButton.setOnClickListener(v -> onSettingsClicked(v));
    }

    private void updateDeviceName() {
        Logger.debug(TAG, "updateDeviceName");
        // The title appears only in the connected layout, so in other states the name is neither
        // read nor shown.
        if (sessionManager.getState() != SessionState.CONNECTED) {
            return;
        }
        String name = deviceNameProvider.getName();
        // A name that IdValidator.isEmpty accepts hides the title and sets empty text; a name such
        // as "Desk" shows the title with that text.
        binding.connectedTitle.setVisibility(IdValidator.isEmpty(name) ? View.GONE : View.VISIBLE);
        binding.connectedTitle.setText(IdValidator.isEmpty(name) ? "" : name);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        binding = DataBindingUtil.inflate(
                inflater, R.layout.connected, container, false);
        deviceNameProvider = new ConnectingNotifier(getContext());
        sessionManager = new WebRtcCallSession();
        setupView();
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
        // Stops the name and session sources and the animation that onResume started.
        deviceNameProvider.stop();
        sessionManager.stop();
        ((AnimationDrawable)binding.connectingImage.getDrawable()).stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        deviceNameProvider.setListener(peerInfoListener);
        sessionManager.setListener(sessionStateListener);
        ((AnimationDrawable)binding.connectingImage.getDrawable()).start();
    }
}
