/*
 * Builds the contacts presenter through StepFactory with a permission requester that records what
 * is asked and answers from a flag the test flips. A first click with the flag false asks for
 * READ_CONTACTS only, leaves the step incomplete and moves no page. A second click with the flag
 * true completes the step and moves on exactly once.
 */
package com.taldevo.webphone.app.pairing.remote_connect.steps.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig;
import com.taldevo.webphone.app.remote_connect.RecordingScreen;
import com.taldevo.webphone.app.l.remote_connect.boarding.contacts.ContactsController;
import com.taldevo.webphone.app.pairing.remote_connect.steps.StepFactory;
import com.taldevo.webphone.app.remote_connect.RemoteConnectScreen;
import com.taldevo.webphone.setup.http.PhoneRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsPresenterTest {

    private final RecordingScreen screen = new RecordingScreen();

    @Test
    public void theContactsStepIsDoneOnlyOnceThePermissionIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        RemoteConnectConfig config = RemoteConnectConfig.INSTANCE;
        // The step is enabled on the shared config; TestWebPhoneApplication resets that config's
        // fields before each test.
        config.setStepEnabled(RemoteConnectScreen.Step.CONTACTS, true);
        List<String> requested = new ArrayList<>();
        // A one-element array, so the lambda reads the value the test changes later; a plain local
        // would have to be effectively final.
        boolean[] granted = {false};
        ContactsController presenter = new StepFactory(app, screen, config, new PhoneRepository(app))
                .createPermissionPresenter((permissions, result) -> {
                    requested.addAll(permissions);
                    result.invoke(granted[0]);
                });

        presenter.onFirstButtonClicked();
        assertEquals(List.of(Manifest.permission.READ_CONTACTS), requested);
        assertFalse(config.isStepCompleted(RemoteConnectScreen.Step.CONTACTS));
        assertEquals(0, screen.nextPages);

        granted[0] = true;
        presenter.onFirstButtonClicked();
        assertTrue(config.isStepCompleted(RemoteConnectScreen.Step.CONTACTS));
        assertEquals(1, screen.nextPages);
    }
}
