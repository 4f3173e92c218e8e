package app.core.sdk.base.transfer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.transfer.TransferController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds one action per transfer id until the PC triggers it: cancel(id) ends the wait and runs the
 * action (TransferSignalingImpl calls it from the PC's triggerUploadAction), cancelAll drops every
 * waiting action when the session stops. A new action under the same id replaces the old one.
 * Actions are held from one thread and released from another.
 */
public class TransferQueue implements TransferController {
    private final Map<String, Function0<Unit>> waiting = new ConcurrentHashMap<>();

    @Override
    public void subscribe(String transferId, Function0<Unit> action) {
        waiting.put(transferId, action);
    }

    @Override
    public void cancel(String transferId) {
        Function0<Unit> action = waiting.remove(transferId);
        if (action != null) {
            action.invoke();
        }
    }

    @Override
    public void cancelAll() {
        waiting.clear();
    }
}
