/*
 * Puts files the app saves into the media store so the gallery shows them, and the view chores
 * around saving: drawing a view into a bitmap or a PNG file, fitting a picture into a frame,
 * showing or hiding views, and opening the app's page in the app market.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaScannerConnection
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.quaronia.finevideo.utils.FileUtils
import java.io.File
import java.io.FileOutputStream

object MediaScanner {

    @JvmStatic
    fun scanFile(path: String) = scanFile(Utils.getApp(), path)

    @JvmStatic
    fun scanFile(context: Context, path: String?) {
        if (!path.isNullOrEmpty()) MediaScannerConnection.scanFile(context.applicationContext, arrayOf(path), null, null)
    }

    /** Scans every file in the app's gallery folder. */
    @JvmStatic
    fun scan(context: Context) {
        File(FileUtils.getSaveDirPath()).listFiles()?.filter { it.isFile }?.forEach { scanFile(context, it.absolutePath) }
    }

    /** Writes the bitmap to path as PNG (JPEG for .jpg names); true when written. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, path: String): Boolean = try {
        File(path).parentFile?.mkdirs()
        val format = if (path.endsWith(".jpg", true) || path.endsWith(".jpeg", true)) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG
        FileOutputStream(path).use { bitmap.compress(format, 100, it) }
    } catch (e: Exception) {
        false
    }

    /** What the view shows now, drawn into a new bitmap of its size. */
    @JvmStatic
    fun captureView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    @JvmStatic
    fun viewToBitmap(view: View): Bitmap = captureView(view)

    /** Null when there is no view or it has not been laid out. */
    @JvmStatic
    fun captureViewBitmap(view: View?): Bitmap? =
        if (view == null || view.width == 0 || view.height == 0) null else captureView(view)

    /** Saves the view as an image, scaled to width x height when both are given. */
    @JvmStatic
    @JvmOverloads
    fun saveViewToFile(view: View, path: String, width: Int = 0, height: Int = 0): Boolean {
        var bitmap = captureView(view)
        if (width > 0 && height > 0) bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
        return saveBitmap(bitmap, path)
    }

    /**
     * The size that fits a width x height picture into a frame of the given height and the screen
     * width, less the margin in dp on each side: [width, height].
     */
    @JvmStatic
    fun getFitSize(frameHeight: Int, width: Int, height: Int, marginDp: Float): IntArray {
        if (width <= 0 || height <= 0) return intArrayOf(0, 0)
        val margin = DensityUtils.dp2px(marginDp) * 2
        val maxWidth = DensityUtils.getScreenWidth() - margin
        val maxHeight = frameHeight - margin
        val scale = minOf(maxWidth.toFloat() / width, maxHeight.toFloat() / height)
        return intArrayOf((width * scale).toInt(), (height * scale).toInt())
    }

    /** Shows the drawable at the end of the text. */
    @JvmStatic
    fun setTextDrawable(context: Context, resId: Int, textView: TextView?) {
        val drawable = ContextCompat.getDrawable(context, resId) ?: return
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        textView?.setCompoundDrawables(null, null, drawable, null)
    }

    @JvmStatic
    fun scrollToPosition(position: Int, recyclerView: RecyclerView?) {
        if (position >= 0) recyclerView?.scrollToPosition(position)
    }

    /** A list page's pull style: pulling down to refresh on or off (loading more is the page's). */
    @JvmStatic
    fun applyRefreshStyle(context: Context, layout: com.scwang.smartrefresh.layout.SmartRefreshLayout?, refresh: Boolean) {
        layout?.BYQ(refresh)
    }

    @JvmStatic
    fun setViewVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun show(view: View?) = setViewVisible(view, true)

    @JvmStatic
    fun hide(view: View?) = setViewVisible(view, false)

    /** Opens the app's page in the installed app market, if there is one. */
    @JvmStatic
    fun gotoMarket(context: Context) {
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: ActivityNotFoundException) {
            ToastUtils2.showToast("未找到应用市场", context)
        }
    }
}
