/*
 * Drives AppsService through an RPC test client. It mutes two packages, lets one through again,
 * and reads the muted list back. The same filter is also checked through AppFilterProvider, which
 * the notification sources read. After each test, AppFilterProvider's static instance is cleared
 * by reflection.
 */
package com.taldevo.webphone.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.taldevo.common.services.appfilter.AppFilterProvider;
import com.taldevo.diagnostics.apps.AppListProvider;
import com.taldevo.proto.rpc.services.apps.PackageNotificationGetMutedPackagesResponse;
import com.taldevo.proto.rpc.services.apps.PackageNotificationSetMuteRequest;
import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.test.RpcTestClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import app.log.AndroidLogger;
import app.log.Logger;
import proto.RpcProto;

@RunWith(RobolectricTestRunner.class)
public class AppsServiceTest {

    @Test
    public void mutesAndUnmutesAnAppsNotifications() throws Exception {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        // The service runs on the main looper with the shared app list provider.
        AppsService apps = new AppsService(RuntimeEnvironment.getApplication(), AppListProvider.INSTANCE, Looper.getMainLooper());
        RpcTestClient client = new RpcTestClient(apps);

        // isAllowed false mutes the package, true lets it through again.
        assertTrue(client.call(apps, "setPackageNotificationMute", PackageNotificationSetMuteRequest.newBuilder()
                .setPackageName("com.example.game").setIsAllowed(false).build()).getSuccess());
        // news is muted here and unmuted in the next call, so only game should stay muted.
        assertTrue(client.call(apps, "setPackageNotificationMute", PackageNotificationSetMuteRequest.newBuilder()
                .setPackageName("com.example.news").setIsAllowed(false).build()).getSuccess());
        assertTrue(client.call(apps, "setPackageNotificationMute", PackageNotificationSetMuteRequest.newBuilder()
                .setPackageName("com.example.news").setIsAllowed(true).build()).getSuccess());

        // The getter takes an empty request, and its payload is parsed as the muted package list.
        RpcProto.Response reply = client.call(apps, "getPackageNotificationMuted", Empty.getDefaultInstance());
        List<String> muted = PackageNotificationGetMutedPackagesResponse.parseFrom(reply.getPayload()).getPackageNamesList();
        assertTrue(muted.contains("com.example.game"));
        // news was let through again, so it is absent from the list.
        assertFalse(muted.contains("com.example.news"));
        // The notification sources read the same filter.
        assertTrue(AppFilterProvider.get(RuntimeEnvironment.getApplication()).isFiltered("com.example.game"));
        // Stops the RPC client so it does not outlive the test.
        client.stop();
    }

    /**
     * Runs after each test, whether or not it passed.
     */
    @After
    public void forgetTheFilter() throws Exception {
        // AppFilterProvider keeps one filter per process, on this test's database; later tests
        // open their own.
        Field instance = AppFilterProvider.class.getDeclaredField("instance");
        // The field is private, so access must be opened before it can be written.
        instance.setAccessible(true);
        // The target is null because the field is static; the null value drops the cached filter.
        instance.set(null, null);
    }
}
