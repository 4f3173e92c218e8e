package app.transfer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds actions that wait on a transfer, keyed by the transfer's id, until they run or are
 * cancelled (e.g. the report of a finished share upload, which the PC may still cancel).
 */
public interface TransferController {
    void subscribe(String transferId, Function0<Unit> action);

    /**
     * Drops the waiting action of the transfer; nothing happens when there is none.
     */
    void cancel(String transferId);

    void cancelAll();
}
