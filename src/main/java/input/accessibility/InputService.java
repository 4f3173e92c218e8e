package input.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.Intent;
import android.graphics.Path;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.taldevo.webphone.core.util.locator.ServiceLocator;

/**
 * The accessibility service that plays the PC's input on the phone. It registers itself in the
 * ServiceLocator under its class while the system has it connected, which is while the user has
 * turned it on in the accessibility settings; AccessibilityPermission counts the permission as
 * granted while it is registered.
 */
public class InputService extends AccessibilityService {

    /**
     * The connected service, or null while the user has not turned it on.
     */
    public static InputService get() {
        return ServiceLocator.getInstance().get(InputService.class);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        ServiceLocator.getInstance().register(InputService.class, this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ServiceLocator.getInstance().unregister(InputService.class);
        return super.onUnbind(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    /**
     * Plays one stroke along path, starting after startTime ms and lasting duration ms; a stroke
     * that willContinue is carried on by the next one, as a finger that stays down.
     */
    public GestureDescription.StrokeDescription stroke(GestureDescription.StrokeDescription previous, Path path,
                                                       long duration, boolean willContinue) {
        GestureDescription.StrokeDescription stroke = previous == null
                ? new GestureDescription.StrokeDescription(path, 0, duration, willContinue)
                : previous.continueStroke(path, 0, duration, willContinue);
        dispatchGesture(new GestureDescription.Builder().addStroke(stroke).build(), null, null);
        return stroke;
    }

    /**
     * The editable field that has the input focus in the active window, or null.
     */
    public AccessibilityNodeInfo getFocusedField() {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        return root == null ? null : findFocusedField(root);
    }

    /**
     * Puts text in place of the field's selection (at its cursor when nothing is selected; at its
     * end when it has no cursor) and leaves the cursor after it.
     */
    public static boolean replaceSelection(AccessibilityNodeInfo field, CharSequence text) {
        return replace(field, field.getTextSelectionStart(), field.getTextSelectionEnd(), text);
    }

    /**
     * Puts text in place of the field's text between start and end (at its end when either is
     * negative) and leaves the cursor after it.
     */
    public static boolean replace(AccessibilityNodeInfo field, int start, int end, CharSequence text) {
        CharSequence current = field.getText() == null ? "" : field.getText();
        if (start < 0 || end < 0) {
            start = end = current.length();
        }
        int from = Math.min(start, end);
        int to = Math.max(start, end);
        Bundle setText = new Bundle();
        setText.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE,
                new StringBuilder(current).replace(from, to, text.toString()));
        if (!field.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, setText)) {
            return false;
        }
        Bundle cursor = new Bundle();
        cursor.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, from + text.length());
        cursor.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, from + text.length());
        field.performAction(AccessibilityNodeInfo.ACTION_SET_SELECTION, cursor);
        return true;
    }

    private static AccessibilityNodeInfo findFocusedField(AccessibilityNodeInfo node) {
        if (node.isFocused() && node.isEditable()) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            AccessibilityNodeInfo found = child == null ? null : findFocusedField(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
