/*
 * Pairs an Intent with a ComponentName behind two getters and two setters. The constructor and all
 * four accessors throw RuntimeException, so no pair can be built, read or changed.
 */
package app.policy;

import android.content.ComponentName;
import android.content.Intent;

public class ComponentIntent {
    // constructor
    public ComponentIntent(Intent intent, ComponentName component) {
        throw new RuntimeException("Stub!");
    }

    // methods
    public ComponentName getComponent() {
        throw new RuntimeException("Stub!");
    }

    public Intent getIntent() {
        throw new RuntimeException("Stub!");
    }

    public void setComponent(ComponentName component) {
        throw new RuntimeException("Stub!");
    }

    public void setIntent(Intent intent) {
        throw new RuntimeException("Stub!");
    }
}
