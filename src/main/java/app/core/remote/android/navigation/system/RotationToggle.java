package app.core.remote.android.navigation.system;

/**
 * Turns the phone's screen between portrait and landscape.
 */
public interface RotationToggle {
    void toggle();
}
