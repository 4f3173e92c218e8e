/*
 * Builds an onboarding page whose text and progress bar follow one connected flag. The flag is set
 * when the page is created through newInstance. It is kept in the fragment's arguments, so a
 * recreated fragment shows the same state.
 */
package com.taldevo.webphone.app.l.boarding.onboarding.connection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taldevo.alienware.mobileconnectng.R;

/**
 * Page of the onboarding screen that tells whether the phone is connected to the PC.
 */
public class ConnectionFragment extends Fragment {
    private static final String ARG_CONNECTED = "connection.ARG_CONNECTED";

    @NonNull
    public static ConnectionFragment newInstance(boolean connected) {
        ConnectionFragment fragment = new ConnectionFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_CONNECTED, connected);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_connection, container, false);
        // Missing arguments count as not connected, so a fragment made without newInstance shows
        // the connecting state.
        boolean connected = getArguments() != null && getArguments().getBoolean(ARG_CONNECTED);
        TextView stateText = view.findViewById(R.id.connectionStateText);
        ProgressBar progress = view.findViewById(R.id.connectionProgress);
        // When connected, the page shows the connected text and hides the progress bar. Otherwise
        // it shows the connecting text with the bar visible.
        stateText.setText(connected ? R.string.connected : R.string.connecting_to_pc);
        progress.setVisibility(connected ? View.GONE : View.VISIBLE);
        return view;
    }
}
