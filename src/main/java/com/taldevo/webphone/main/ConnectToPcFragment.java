/*
 * Shows the screen for linking the phone to a PC and, while resumed, listens for rooms published
 * by a WebRtcClientManager. The connect button hands control to the hosting MainActivity's
 * startPairing, and the settings button opens SettingsActivity. When the manager reports a
 * published room, its room id and token go to a new SessionConnectorImpl, which joins that WebRTC
 * session. onCreateView must run first, because it creates the manager that onResume starts and
 * onPause stops.
 */
package com.taldevo.webphone.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.log.Logger;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.bindings.ConnectToPcBinding;
import com.taldevo.webphone.helpers.SessionConnectorImpl;
import com.taldevo.webphone.settings.SettingsActivity;
import com.taldevo.webphone.webrtc.ConnectionInfo;
import com.taldevo.webphone.webrtc.WebRtcClientManager;

public class ConnectToPcFragment extends Fragment implements WebRtcClientManager.RoomPublishedListener {

    private WebRtcClientManager connectionController;
    private static final String TAG = "ConnectToPcFragment";
    private ConnectToPcBinding binding;

    private final View.OnClickListener connectClickListener = v -> onConnectClicked(v);

    /**
     * Casts the host to MainActivity, so this fragment only works inside that activity.
     */
    private void onConnectClicked(View view) {
        ((MainActivity) getActivity()).startPairing();
    }

    private void onSettingsClicked(View view) {
        Logger.debug(TAG, "settings button.");
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    private void setupView() {
        Logger.debug(TAG, "setupView");
        binding.setPrimaryClickListener(connectClickListener);
        binding.settingsButton.setOnClickListener(v -> onSettingsClicked(v));
    }

    /**
     * This fragment is registered as the listener in onResume and removed in onPause. Each
     * published room gets a fresh connector built from the current context.
     */
    @Override
    public void onRoomPublished(ConnectionInfo partnerInfo) {
        SessionConnectorImpl pairer = new SessionConnectorImpl(getContext());
        pairer.connectWebRtcInstance(partnerInfo.getRoomId(), partnerInfo.getToken());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        binding = DataBindingUtil.inflate(
                inflater, R.layout.connect_to_pc, container, false);
        Context context = getContext();
        connectionController = new WebRtcClientManager(context);
        setupView();
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the manager before dropping the listener; onResume does the reverse, adding the
        // listener first and then starting.
        connectionController.stop();
        connectionController.removeListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        // Runs setupView on every resume as well as in onCreateView; setting the same click
        // listeners again just replaces them.
        setupView();
        connectionController.addListener(this);
        connectionController.start();
    }
}
