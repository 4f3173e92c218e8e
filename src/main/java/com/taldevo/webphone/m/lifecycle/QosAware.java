package com.taldevo.webphone.m.lifecycle;

import com.taldevo.proto.rpc.IRpcServiceQos;

/**
 * A service that accepts the quality-of-service object returned by the rpc server it is
 * registered on.
 */
public interface QosAware {
    /**
     * Called right after registration, with the qos returned for this service.
     */
    void setQos(IRpcServiceQos qos);
}
