package com.taldevo.webphone.webrtc;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.log.AndroidLogger;
import app.log.Logger;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.helpers.SessionConnector;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebLinkTokenHandlerTest {

    @Test
    public void deepLinkConnectsToTheRoomOfItsToken() {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        Context context = RuntimeEnvironment.getApplication();
        List<String> rooms = new ArrayList<>();
        SessionConnector connector = (SessionConnector) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SessionConnector.class}, (proxy, method, args) -> {
                    if (method.getName().equals("connectWebRtc")) {
                        rooms.add((String) args[0]);
                    }
                    return null;
                });
        WebLinkTokenHandler handler = new WebLinkTokenHandler(connector);
        String link = "https://" + context.getString(R.string.web_link) + "/?t=";

        handler.launchAccount(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link + "eyJh.eyJi.c2ln")));
        // A token that is no room token starts nothing.
        handler.launchAccount(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link + "Ab12-Cd34")));
        handler.launchAccount(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere/?t=eyJh.eyJi")));

        assertEquals(Arrays.asList("eyJh.eyJi.c2ln"), rooms);
    }
}
