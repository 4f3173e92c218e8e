package input.accessibility;

/**
 * The key under which the accessibility service that plays the PC's input on the phone registers
 * itself in the ServiceLocator while it runs. AccessibilityPermission counts the permission as
 * granted while something is registered under it. This build ships no such service
 * (R.bool.accessibility_service is false), so nothing registers it.
 */
public final class InputService {
    private InputService() {
    }
}
