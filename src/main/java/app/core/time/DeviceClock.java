package app.core.time;

/**
 * The device's wall clock, handed to code that decides by dates so that it can be given another
 * time.
 */
public class DeviceClock {

    /**
     * Milliseconds since the epoch, as System.currentTimeMillis.
     */
    public long now() {
        return System.currentTimeMillis();
    }
}
