package app.permissions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import app.log.AndroidLogger;
import app.log.Logger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    private Application app;

    @Before
    public void setUp() {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        app = RuntimeEnvironment.getApplication();
    }

    private PermissionManager.Permission contactsPermission() {
        return new PermissionManager.PermissionBase(app, new String[]{Manifest.permission.READ_CONTACTS}, "Phonebook") {
            @Override public String getId() { return Manifest.permission.READ_CONTACTS; }
            @Override public PermissionManager.PermissionPriority getPriority() { return PermissionManager.PermissionPriority.Mandatory; }
            @Override public void request(PermissionManager.VoidCallback resultCallback) { }
            @Override public void setChangeListener(PermissionManager.VoidCallback callback) { }
            @Override public void stop() { }
        };
    }

    @Test
    public void tellsListenersWhenAPermissionIsGranted() {
        PermissionManager manager = new PermissionManager(Looper.getMainLooper());
        List<String> changes = new ArrayList<>();
        manager.addListener((feature, state, done) -> {
            changes.add(feature + " " + state.grantState);
            done.call();
        }, PermissionManager.ListenerPriority.High);
        manager.addPermissions("Phonebook", List.of(contactsPermission()));
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        manager.refreshAll();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("Phonebook Granted"), changes);
        List<PermissionManager.GrantState> states = new ArrayList<>();
        manager.getFeaturePermissions("Phonebook", permissions -> states.add(permissions.get(0).grantState));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(PermissionManager.GrantState.Granted), states);
    }
}
