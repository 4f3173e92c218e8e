/*
 * Holds an int range in public start and end fields; both constructors throw.
 */
package app.policy;

public class IntRange {
    public IntRange() {
        throw new RuntimeException("Stub!");
    }

    public IntRange(int start, int end) {
        throw new RuntimeException("Stub!");
    }

    // fields
    public int start;
    public int end;
}
