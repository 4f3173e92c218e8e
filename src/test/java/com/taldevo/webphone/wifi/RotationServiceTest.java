package com.taldevo.webphone.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.services.wifi.SsidKind;
import com.taldevo.proto.rpc.services.wifi.SsidsRequest;
import com.taldevo.proto.rpc.services.wifi.SsidsResponse;
import com.taldevo.proto.rpc.test.RpcTestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.log.AndroidLogger;
import app.log.Logger;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class RotationServiceTest {

    @Test
    public void asksThePcForSavedNetworksAndHandsBackItsAnswer() throws Exception {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        Looper main = Looper.getMainLooper();
        RotationService service = new RotationService(main);
        DeviceWriter writer = new DeviceWriter(main);
        List<Object> answers = new ArrayList<>();
        writer.setSavedApSsidsHandler((error, id, ssids) -> {
            answers.add(error);
            answers.add(id);
            answers.add(ssids);
            return Unit.INSTANCE;
        });
        writer.start();
        assertFalse(writer.isStarted());

        service.start(() -> { });
        shadowOf(main).idle();
        assertTrue(writer.isStarted());
        RpcTestClient pc = new RpcTestClient(service);
        pc.send(service, "registerEventOnSsidsRequested", Empty.getDefaultInstance());
        // Calls are handled in order, so once this one is answered the PC is registered.
        pc.call(service, "ssidsResponse", SsidsResponse.newBuilder().setRequestId(-1).build());

        writer.requestSavedApSsids(4);
        SsidsRequest request = SsidsRequest.parseFrom(pc.next().getPayload());
        assertEquals(SsidKind.SAVED, request.getKind());
        assertTrue(pc.call(service, "ssidsResponse", SsidsResponse.newBuilder().setRequestId(request.getRequestId())
                .addSsids("home").addSsids("office").build()).getSuccess());
        shadowOf(main).idle();

        assertNull(answers.get(0));
        assertEquals(4L, answers.get(1));
        assertEquals(List.of("home", "office"), answers.get(2));
        service.stop();
        shadowOf(main).idle();
        assertFalse(writer.isStarted());
        writer.stop();
        pc.stop();
    }
}
