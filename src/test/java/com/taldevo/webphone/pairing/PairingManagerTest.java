/*
 * Checks pairing against a test backend. The phone signs in, registers, grants a PC's device code
 * and stores the session id that comes back. It then reads PairingManager's verification through
 * its listener. After the trusted clients are cleared on the server, the same check must report
 * unpaired and the stored id must be gone. The backend is started once for the class, and the
 * shared PairingManager instance is verified twice within the test.
 */
package com.taldevo.webphone.pairing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taldevo.signal.model.ClearTrustedClientsResponse;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.auth.AnonymousAuthHelper;
import com.taldevo.webphone.auth.AuthService;
import com.taldevo.webphone.setup.SignalApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PairingManagerTest {
    /**
     * Runs once before any test, so the backend is up when the first sign-in posts to it.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.standIn();
    }

    /**
     * Blocks until the first pairing callback arrives and returns its value; TestBackend.await
     * gives the lambda a future to complete.
     */
    private static boolean verify(PairingManager pairing) throws Exception {
        return TestBackend.<Boolean>await(f -> {
            PairingController.PairingListener listener = new PairingController.PairingListener() {
                @Override
                public void onPairingChanged(boolean isPaired) {
                    // Detaching on the first callback keeps this listener from running on later
                    // pairing changes.
                    pairing.removeListener(this);
                    f.complete(isPaired);
                }
            };
            pairing.addListener(listener);
            // Resets the flag so each verify begins from the unpaired state.
            pairing.setPaired(false);
            pairing.verifyPairing();
        });
    }

    @Test
    public void verifiesTheTrustedClientUntilUnpaired() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AnonymousAuthHelper auth = TestBackend.signIn(context);
        TestBackend.registerDevice(context);

        // The PC asks to be let in and shows its code; the phone grants it as the code handler does.
        String userCode = TestBackend.post("/auth/device", "application/x-www-form-urlencoded",
                "client_id=pc&scope=openid").get("user_code").getAsString();
        // The success value is the session id. A failure fails the wait with an AssertionError
        // that carries the error text.
        String clientId = TestBackend.<String>await(f -> auth.revokeToken(userCode, new AuthService.TokenListener() {
            @Override
            public void onSuccess(String sid) {
                f.complete(sid);
            }

            @Override
            public void onFailure(String error) {
                f.completeExceptionally(new AssertionError(error));
            }
        }));
        // Stored as PairingManager stores the session id of a connected session.
        new DeviceCheck().setClientId(clientId);

        // The shared manager is checked against the client id stored just above.
        PairingManager pairing = PairingManager.getInstance();
        assertTrue(verify(pairing));

        // Unpair as the settings screen does: the server forgets the trusted clients.
        TestBackend.<ClearTrustedClientsResponse>await(f -> SignalApi.fetchSettings(context, TestBackend.signal(f)));
        // Once the server has cleared its trusted clients, verification reports false.
        assertFalse(verify(pairing));
        // The stored client id is removed as well.
        assertFalse(new DeviceCheck().hasClientId());
    }
}
