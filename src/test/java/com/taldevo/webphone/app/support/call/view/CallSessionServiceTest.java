package com.taldevo.webphone.app.support.call.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallSessionServiceTest {

    @Test
    public void notificationDisconnectReachesTheCallService() {
        CallSessionService service = Robolectric.setupService(CallSessionService.class);

        Intent intent = shadowOf(service.getDeleteIntent()).getSavedIntent();

        assertEquals(CallSessionService.class.getName(), intent.getComponent().getClassName());
        assertEquals(CallSessionService.ACTION_DISCONNECT, intent.getAction());
    }
}
