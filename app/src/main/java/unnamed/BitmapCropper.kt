/*
 * Crops a bitmap to a target size: scales it to cover width x height and cuts the centre out.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix

object BitmapCropper {

    @JvmStatic
    @JvmOverloads
    fun crop(src: Bitmap?, width: Int, height: Int, recycle: Boolean = false): Bitmap? {
        if (src == null || width <= 0 || height <= 0) return null
        val scale = maxOf(width.toFloat() / src.width, height.toFloat() / src.height)
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        matrix.postTranslate((width - src.width * scale) / 2f, (height - src.height * scale) / 2f)
        val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(src, matrix, null)
        if (recycle) src.recycle()
        return out
    }
}
