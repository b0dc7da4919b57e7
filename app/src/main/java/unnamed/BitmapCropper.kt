/*
 * Crops a bitmap to a target size: scales it to cover width x height and cuts the centre out.
 * getImageSize reads an image file's pixel size without decoding it.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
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

    /** Width and height of the image file at path, {0, 0} when it can't be read. */
    @JvmStatic
    fun getImageSize(path: String): IntArray {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return intArrayOf(maxOf(options.outWidth, 0), maxOf(options.outHeight, 0))
    }

    /** Width and height of an image resource, as ImageUtils.imageSize gives them. */
    @JvmStatic
    fun getBitmapSize(resId: Int): IntArray = ImageUtils.imageSize(resId)

    @JvmStatic
    fun getDrawableSize(resId: Int): IntArray = ImageUtils.imageSize(resId)
}
