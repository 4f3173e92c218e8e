package com.taldevo.webphone.m.lifecycle;

/**
 * Lifecycle of one rpc service. A session is started only after every host has called onStarted.
 */
public interface ServiceHost {
    /**
     * Callback from a service when it is started.
     */
    interface StartCallback {
        void onStarted();
    }

    /**
     * Start the service, given a callback to notify that we are all set.
     *
     * @param callback callback to notify that we are started
     */
    void start(StartCallback callback);

    /**
     * Stop the service.
     */
    void stop();
}
