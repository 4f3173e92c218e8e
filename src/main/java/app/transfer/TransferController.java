package app.transfer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds actions that wait on a transfer, keyed by the transfer's id, until the PC releases them
 * (e.g. the report of a finished share upload, which opens the share sheet).
 */
public interface TransferController {
    void subscribe(String transferId, Function0<Unit> action);

    /**
     * Ends the wait of the transfer's action, which then runs; nothing happens when there is none.
     */
    void cancel(String transferId);

    void cancelAll();
}
