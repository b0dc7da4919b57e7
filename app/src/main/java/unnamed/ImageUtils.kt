/*
 * The pixel size of an image resource, read without decoding it.
 */
package unnamed

import android.graphics.BitmapFactory
import com.blankj.utilcode.util.Utils

object ImageUtils {

    /** [width, height] of the drawable's image. */
    @JvmStatic
    fun imageSize(resId: Int): IntArray {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeResource(Utils.getApp().resources, resId, options)
        return intArrayOf(options.outWidth, options.outHeight)
    }
}
