package app.common.cellular;

/**
 * Identifies the phone's cellular carriers, as MCC+MNC codes ("" when unknown).
 */
public interface CellularCarrier {
    /**
     * The carrier of the network the phone is registered on.
     */
    String getNetwork();

    /**
     * The carrier that issued the SIM.
     */
    String getSim();
}
