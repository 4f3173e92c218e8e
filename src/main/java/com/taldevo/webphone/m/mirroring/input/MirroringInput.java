/*
 * Declares how the PC's mirroring requests are replayed as input on the phone. Each RPC message
 * type has one method: touch, key up, key down, key press, mouse, scroll and text, and each takes
 * the request object as it arrives. start and stop bracket the period in which an implementation
 * handles these requests.
 */
package com.taldevo.webphone.m.mirroring.input;

import com.taldevo.proto.rpc.services.mirroring.KeyDownRequest;
import com.taldevo.proto.rpc.services.mirroring.KeyPressRequest;
import com.taldevo.proto.rpc.services.mirroring.KeyUpRequest;
import com.taldevo.proto.rpc.services.mirroring.MouseRequest;
import com.taldevo.proto.rpc.services.mirroring.ScrollRequest;
import com.taldevo.proto.rpc.services.mirroring.StringRequest;
import com.taldevo.proto.rpc.services.mirroring.TouchRequest;

/**
 * Plays the PC's input (touches, keys, mouse, scrolling, text) on the phone while mirroring.
 */
public interface MirroringInput {
    void start();

    void stop();

    void touch(TouchRequest request);

    void keyUp(KeyUpRequest request);

    void keyDown(KeyDownRequest request);

    void keyPress(KeyPressRequest request);

    void mouse(MouseRequest request);

    void scroll(ScrollRequest request);

    void text(StringRequest request);
}
