package app.notification.bundle

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.media.model.AssetLayoutItem
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Bitmap helpers: drawables (app and notification icons) to bitmaps and PNG bytes, and the
 * thumbnail files kept as PNG in the cache.
 */
object BitmapUtils {

    /**
     * Draws the drawable at its own size, or 1x1 when it has none (e.g. a colour).
     */
    @JvmStatic
    fun toBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    @JvmStatic
    fun toPng(drawable: Drawable): ByteArray {
        val out = ByteArrayOutputStream()
        toBitmap(drawable).compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }

    /**
     * True when the file decodes to a bitmap with the same size and pixels.
     */
    fun isSameBitmap(file: File, bitmap: Bitmap): Boolean {
        val saved = BitmapFactory.decodeFile(file.absolutePath) ?: return false
        return saved.sameAs(bitmap)
    }

    @Throws(IOException::class)
    fun saveBitmap(bitmap: Bitmap, file: File) {
        FileOutputStream(file).use { out ->
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw IOException("can't encode bitmap into " + file)
            }
        }
    }

    /**
     * Wider than tall is LANDSCAPE; square and taller are PORTRAIT, as for the media items.
     */
    fun getOrientation(bitmap: Bitmap): AssetLayoutItem {
        return if (bitmap.width > bitmap.height) AssetLayoutItem.LANDSCAPE else AssetLayoutItem.PORTRAIT
    }

    /**
     * Saves the bitmap turned clockwise by the given degrees.
     */
    @Throws(IOException::class)
    fun saveRotatedBitmap(file: File, bitmap: Bitmap, degrees: Int) {
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        saveBitmap(rotated, file)
    }
}
