/*
 * Checks that CompanionStoreManager reflects companion-device associations added to the system
 * CompanionDeviceManager, both as a yes/no answer and as a list of Bluetooth addresses.
 */
package app.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.companion.CompanionDeviceManager;
import android.content.Context;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompanionStoreManagerTest {

    @Test
    public void seesTheDevicesThePhoneIsAssociatedWith() {
        Context context = RuntimeEnvironment.getApplication();
        CompanionStoreManager manager = CompanionStoreManager.getInstance(context);
        assertFalse(manager.hasAnyAssociations());

        // The manager was obtained before this association existed, so the later assertions
        // require it to read the system's associations on each call rather than once at creation.
        shadowOf(context.getSystemService(CompanionDeviceManager.class)).addAssociation("00:11:22:33:44:55");

        assertTrue(manager.hasAnyAssociations());
        assertEquals(Collections.singletonList("00:11:22:33:44:55"), manager.getBluetoothStore().getAssociations());
    }
}
