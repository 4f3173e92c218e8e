package com.taldevo.webphone.app.boarding;

import android.app.Activity;
import android.content.Intent;

import com.taldevo.webphone.webrtc.WebRtcCallManager;

/**
 * The home screen (MainActivity) and its presenter. The view shows the pairing or paired page,
 * the drawer and the offline alert; the presenter follows the pairing state and the network.
 */
public class BoardingContract {

    public interface BoardingView {
        /**
         * Called on every pairing report; isExternalScan is true when the app was opened by a
         * scanned pairing link.
         */
        void onPairingStateChanged(WebRtcCallManager.SessionState state, boolean isPaired, boolean isExternalScan);

        void startWebRtcPairing();

        void openFileBrowser();

        void showAlert();

        void showInternetConnectionError();

        void showUnpairFailure();
    }

    public interface BoardingPresenter {
        void attachView(BoardingView view);

        /**
         * Starts a session from a pairing link the intent carries.
         */
        void handleIntent(Intent intent);

        void onPause();

        boolean isConnected();

        void onPairedSession(String sid);

        void onScanCancelled();

        void disconnect(Activity activity);

        void unpair();

        void openFolders();

        void openPrivacyPolicy();

        void openTermsOfUse();
    }
}
