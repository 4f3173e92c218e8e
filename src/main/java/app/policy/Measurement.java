/*
 * Holds a label and a double value; its constructor throws.
 */
package app.policy;

public class Measurement {
    public Measurement() {
        throw new RuntimeException("Stub!");
    }

    // fields
    public String label;
    public double value;
}
