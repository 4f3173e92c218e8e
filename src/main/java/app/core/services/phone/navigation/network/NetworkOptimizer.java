package app.core.services.phone.navigation.network;

/**
 * Tunes the network for streaming while mirroring runs: started after the stream starts, stopped
 * with it.
 */
public interface NetworkOptimizer {
    void start();

    void stop();
}
