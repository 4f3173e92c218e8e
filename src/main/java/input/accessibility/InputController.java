package input.accessibility;

import android.content.Context;

import app.log.Logger;

/**
 * Text actions (copy, cut, paste, select all) on the phone's focused text field while mirroring.
 * Only an accessibility service can reach another app's field, and this build has none
 * (R.bool.accessibility_service is false, which also keeps MirroringImpl from calling the
 * actions): every action reports NO_FOCUSED_FIELD and there is no selection.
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
        act("copy", callback);
    }

    public void cut(ResultCallback callback) {
        act("cut", callback);
    }

    public void selectAll(ResultCallback callback) {
        act("selectAll", callback);
    }

    public void paste(ResultCallback callback) {
        act("paste", callback);
    }

    /**
     * The selected text of the focused field; "" when there is none.
     */
    public String getSelectedText() {
        return "";
    }

    public void deleteSelection() {
        Logger.debug(TAG, "deleteSelection: no focused field");
    }

    private void act(String action, ResultCallback callback) {
        Logger.debug(TAG, action + ": no focused field, in session: " + inSession);
        callback.onResult(InputEvents.ResultCode.NO_FOCUSED_FIELD);
    }
}
