/*
 * Holds one package name and a list of package names; its constructor throws.
 */
package app.policy;

import java.util.List;

public class AppRule {
    public AppRule() {
        throw new RuntimeException("Stub!");
    }

    // fields
    public String packageName;
    public List<String> packageNames;
}
