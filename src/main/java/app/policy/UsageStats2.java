/*
 * Holds first-use, last-use, foreground and total times as longs plus a launch count; construction
 * throws.
 */
package app.policy;

public class UsageStats2 {
    public UsageStats2() {
        throw new RuntimeException("Stub!");
    }

    // fields
    public long firstUsed;
    public long lastUsed;
    public long foregroundTime;
    public int launchCount;
    public long totalTime;
}
