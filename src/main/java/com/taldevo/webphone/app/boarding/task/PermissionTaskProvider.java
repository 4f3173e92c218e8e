package com.taldevo.webphone.app.boarding.task;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * What an onboarding step asks of its host activity: runtime permissions, the Bluetooth/Wi-Fi
 * companion link and the end of the task. The home screen implements requestPermissions and the
 * onboarding screen requestPermissions2; each default hands the request to the other form, so a
 * host implements one of the two.
 */
public interface PermissionTaskProvider {

    /**
     * Asks for the given permissions; the callback gets true when all of them were granted.
     */
    default void requestPermissions(List<String> permissions, Function1<? super Boolean, Unit> callback) {
        requestPermissions2(permissions, callback);
    }

    default void requestPermissions2(List<String> permissions, Function1<? super Boolean, Unit> callback) {
        requestPermissions(permissions, callback);
    }

    /**
     * Releases what the task holds. A host without a companion link holds nothing.
     */
    default void finishTask() {
    }

    /**
     * Links the phone to the PC over Bluetooth. A host without a companion link has nothing to
     * link, so the step counts as done.
     */
    default void checkBluetooth(boolean isBtCompleted, Function1<? super Boolean, Unit> callback) {
        callback.invoke(true);
    }
}
