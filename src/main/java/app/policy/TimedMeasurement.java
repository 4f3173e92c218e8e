/*
 * Adds a count and long start and end times to Measurement; construction throws.
 */
package app.policy;

public class TimedMeasurement extends Measurement {
    public TimedMeasurement() {
        throw new RuntimeException("Stub!");
    }

    // fields
    public int count;
    public long startTime;
    public long endTime;
}
