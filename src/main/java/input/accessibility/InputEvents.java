package input.accessibility;

/**
 * Outcomes of the text actions (copy, cut, paste, select all) done on the focused field.
 */
public final class InputEvents {
    private InputEvents() {
    }

    public enum ResultCode {
        /** The action was done. */
        OK,
        /** There is no focused editable field to act on. */
        NO_FOCUSED_FIELD,
        /** The field refused the action. */
        FAILED
    }
}
