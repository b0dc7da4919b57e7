/*
 * Converts dp and sp to pixels and reports the screen size, from the display metrics of the
 * given context or, without one, of the device.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

object DensityUtils {

    private val metrics: DisplayMetrics
        get() = Resources.getSystem().displayMetrics

    private fun toPx(dp: Float, metrics: DisplayMetrics): Float = dp * metrics.density

    @JvmStatic
    fun dp2px(dp: Float): Int = (toPx(dp, metrics) + 0.5f).toInt()

    @JvmStatic
    fun dp2px(dp: Int, context: Context): Int = (toPx(dp.toFloat(), context.resources.displayMetrics) + 0.5f).toInt()

    @JvmStatic
    fun dp(dp: Float): Int = dp2px(dp)

    @JvmStatic
    fun dpToPx(dp: Float): Int = dp2px(dp)

    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int = dp2px(dp, context)

    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Float = toPx(dp, context.resources.displayMetrics)

    @JvmStatic
    fun dpToPxFloat(dp: Int, context: Context): Float = toPx(dp.toFloat(), context.resources.displayMetrics)

    /** The pixel size of dp in the given context's resources. */
    @JvmStatic
    fun getDimen(dp: Int, context: Context): Int = dp2px(dp, context)

    /** A pixel size in sp, for text sizes. */
    @JvmStatic
    fun toTextSize(px: Float): Int = (px / metrics.scaledDensity + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(): Int = metrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = metrics.heightPixels

    @JvmStatic
    fun screenWidth(): Int = metrics.widthPixels

    @JvmStatic
    fun screenHeight(): Int = metrics.heightPixels
}

/** This many dp in pixels, in the given context's resources. */
fun Int.dp2px(context: Context): Int = DensityUtils.dp2px(this, context)
