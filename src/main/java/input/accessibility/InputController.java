package input.accessibility;

import android.content.Context;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import app.log.Logger;

/**
 * Text actions (copy, cut, paste, select all) on the phone's focused text field while mirroring.
 * Only an accessibility service can reach another app's field: they go through InputService, and
 * report NO_FOCUSED_FIELD while it is off or no editable field has the focus.
 */
public class InputController {
    private static final String TAG = "InputController";

    /**
     * Told how an action ended.
     */
    public interface ResultCallback {
        void onResult(InputEvents.ResultCode code);
    }

    private boolean inSession;

    public InputController(Context context) {
    }

    public void startSession() {
        inSession = true;
    }

    public void stopSession() {
        inSession = false;
    }

    public void copy(ResultCallback callback) {
        act("copy", AccessibilityNodeInfo.ACTION_COPY, null, callback);
    }

    public void cut(ResultCallback callback) {
        act("cut", AccessibilityNodeInfo.ACTION_CUT, null, callback);
    }

    public void selectAll(ResultCallback callback) {
        AccessibilityNodeInfo field = focusedField();
        Bundle all = new Bundle();
        all.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, 0);
        all.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT,
                field == null || field.getText() == null ? 0 : field.getText().length());
        act("selectAll", AccessibilityNodeInfo.ACTION_SET_SELECTION, all, callback);
    }

    public void paste(ResultCallback callback) {
        act("paste", AccessibilityNodeInfo.ACTION_PASTE, null, callback);
    }

    /**
     * The selected text of the focused field; "" when there is none.
     */
    public String getSelectedText() {
        AccessibilityNodeInfo field = focusedField();
        if (field == null || field.getText() == null || field.getTextSelectionStart() < 0) {
            return "";
        }
        int start = Math.min(field.getTextSelectionStart(), field.getTextSelectionEnd());
        int end = Math.max(field.getTextSelectionStart(), field.getTextSelectionEnd());
        return field.getText().subSequence(start, end).toString();
    }

    public void deleteSelection() {
        AccessibilityNodeInfo field = focusedField();
        if (field == null) {
            Logger.debug(TAG, "deleteSelection: no focused field");
            return;
        }
        InputService.replaceSelection(field, "");
    }

    private AccessibilityNodeInfo focusedField() {
        InputService service = InputService.get();
        return service == null ? null : service.getFocusedField();
    }

    /**
     * Performs the action on the focused field.
     */
    private void act(String action, int actionId, Bundle arguments, ResultCallback callback) {
        AccessibilityNodeInfo field = focusedField();
        if (field == null) {
            Logger.debug(TAG, action + ": no focused field, in session: " + inSession);
            callback.onResult(InputEvents.ResultCode.NO_FOCUSED_FIELD);
            return;
        }
        callback.onResult(field.performAction(actionId, arguments) ? InputEvents.ResultCode.OK : InputEvents.ResultCode.FAILED);
    }
}
