package app.util;

import android.graphics.Bitmap;

/**
 * Scales bitmaps down to a bounding square.
 */
public class ImageScaler {
    /**
     * Returns a new bitmap whose longer side is size, keeping the aspect ratio, e.g. 400x300 with
     * size 96 gives 96x72. Returns null for an empty bitmap or a size below 1.
     */
    public static Bitmap scale(Bitmap bitmap, int size) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (size <= 0 || width <= 0 || height <= 0) {
            return null;
        }
        float ratio = (float) size / Math.max(width, height);
        int scaledWidth = Math.max(1, Math.round(width * ratio));
        int scaledHeight = Math.max(1, Math.round(height * ratio));
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }
}
