/*
 * Checks that a value put through a RemoteCache layer of the MemoryCacheChain is read back from a
 * LocalCache that sits behind a binder. The test registers a receiver that hands the LocalCache to
 * ServiceConnector.initCache. It then lets RemoteCache.connect send the init broadcast and runs
 * the main looper so that the receiver answers before the chain is used. The chain is a shared
 * singleton, so it is cleared before use.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import app.core.platform.services.ServiceConnector;
import app.log.AndroidLogger;
import app.log.Logger;

import com.taldevo.webphone.permissions.PermissionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteCacheTest {
    private Application app;

    @Before
    public void setUp() {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void valuesPutInOneChainAreReadThroughTheServiceBinder() {
        // The notification listener process holds the LocalCache and answers the init broadcast
        // with its binder.
        LocalCache local = new LocalCache();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ServiceConnector.initCache(intent, local);
            }
        }, new IntentFilter("test.CACHE_INIT"), Context.RECEIVER_NOT_EXPORTED);
        // The permission is granted before connect, which is the call that sends the init
        // broadcast.
        shadowOf(app).grantPermissions(PermissionUtils.getBroadcastPermission(app));
        RemoteCache remote = new RemoteCache();
        remote.connect(app, "test.CACHE_INIT");
        // Idling delivers the queued broadcast; without it the receiver has not run and the remote
        // layer has no binder yet.
        shadowOf(Looper.getMainLooper()).idle();

        MemoryCacheChain chain = MemoryCacheChain.getInstance();
        chain.clear();
        chain.addLayer(remote);
        chain.put("consent", new Intent("granted"));

        // A chain with an empty memory, as in the other process, finds the value in the service.
        chain.clear();
        // After clear, the chain holds neither memory nor layers, so the key is missing until the
        // remote layer is added back.
        assertFalse(chain.contains("consent"));
        chain.addLayer(remote);
        assertTrue(chain.contains("consent"));
        // The Intent comes back from the service with its action intact.
        assertEquals("granted", ((Intent) chain.get("consent")).getAction());
    }
}
