/*
 * Checks that DeviceNameUpdater stores the device name in AppPreferences only after the backend
 * accepts it: before registration nothing is stored, and after registration the stored name equals
 * DeviceNameNotifier's name.
 */
package com.taldevo.webphone.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.session.DeviceNameNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceNameUpdaterTest {

    @Test
    public void storesTheNameOnlyOnceTheServiceHasIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestBackend.signIn(context);

        // Not registered yet: the service refuses, and nothing is stored.
        DeviceNameUpdater.updateDeviceName(context);
        // A fixed one-second wait gives the refused request time to complete before checking that
        // nothing was stored.
        Thread.sleep(1000);
        assertNull(AppPreferences.getDeviceName(context));

        TestBackend.registerDevice(context);
        DeviceNameUpdater.updateDeviceName(context);
        // Polls at most 50 times at 100 ms, about five seconds, and stops as soon as a name is
        // stored.
        for (int i = 0; i < 50 && AppPreferences.getDeviceName(context) == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(new DeviceNameNotifier().getName(), AppPreferences.getDeviceName(context));
    }
}
