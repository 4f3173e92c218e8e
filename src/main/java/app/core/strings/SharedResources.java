package app.core.strings;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide table of strings and drawables under numeric ids. The notification listener fills
 * it from the app's resources (missed-call texts, icon); library code that has no R reads it.
 */
public class SharedResources {
    private static final SharedResources instance = new SharedResources();

    private final Map<Integer, String> strings = new HashMap<>();
    private final Map<Integer, Drawable> drawables = new HashMap<>();

    public static SharedResources getInstance() {
        return instance;
    }

    public synchronized void setString(int id, String value) {
        strings.put(id, value);
    }

    public synchronized String getString(int id) {
        return strings.get(id);
    }

    public synchronized void setDrawable(int id, Drawable drawable) {
        drawables.put(id, drawable);
    }

    public synchronized Drawable getDrawable(int id) {
        return drawables.get(id);
    }
}
