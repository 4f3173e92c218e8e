package app.core.remote.android.navigation.system;

/**
 * The phone's system navigation, as the PC drives it while mirroring.
 */
public interface Navigator {
    void home();

    void back();

    void recents();
}
