package com.taldevo.proto.rpc;

/**
 * What a registered service sees of its send queue: whether the server advises sending more data
 * now, and listeners told when that advice may have changed.
 */
public interface IRpcServiceQos {
    boolean isSendingAdvised();

    void registerListener(Runnable listener);

    void unregisterListener(Runnable listener);
}
