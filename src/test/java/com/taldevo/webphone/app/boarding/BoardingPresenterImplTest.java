/*
 * Drives the boarding presenter from a scanned pairing link to the pairing reports its view
 * receives. The view link goes to handleIntent before any view is attached. After the main looper
 * runs, the session service has been started and the view has heard it is unpaired from an
 * external scan. Reports pushed through PairingManager's listeners then reach the view until
 * onPause; a later report is not delivered.
 */
package com.taldevo.webphone.app.boarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.taldevo.webphone.pairing.PairingManager;
import com.taldevo.webphone.webrtc.WebRTCSessionService;
import com.taldevo.webphone.webrtc.WebRtcCallManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoardingPresenterImplTest {

    /** Keeps the last pairing report the home screen got. */
    private static class HomeView implements BoardingContract.BoardingView {
        /**
         * A Boolean that stays null until the first report. If no report ever came, assertFalse
         * would fail on unboxing null rather than on the value.
         */
        Boolean paired;
        boolean externalScan;

        @Override
        public void onPairingStateChanged(WebRtcCallManager.SessionState state, boolean isPaired, boolean isExternalScan) {
            paired = isPaired;
            externalScan = isExternalScan;
        }

        @Override public void startWebRtcPairing() { }
        @Override public void openFileBrowser() { }
        @Override public void showAlert() { }
        @Override public void showInternetConnectionError() { }
        @Override public void showUnpairFailure() { }
    }

    @Test
    public void aScannedPairingLinkStartsTheSessionAndPairingReportsReachTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BoardingContract.BoardingPresenter presenter = new BoardingPresenterFactory(activity).createPresenter(app);
        HomeView view = new HomeView();

        // The link is handled before attachView, so the report the view gets on attach is expected
        // to carry the external-scan flag it set.
        presenter.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/?t=room.token&tm=room.token")));
        presenter.attachView(view);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(WebRTCSessionService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(view.paired);
        assertTrue(view.externalScan);

        PairingManager.getInstance().notifyListeners(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.paired);

        // After onPause the false report must not reach the view, so paired keeps the true of the
        // earlier report.
        presenter.onPause();
        PairingManager.getInstance().notifyListeners(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.paired);
    }
}
