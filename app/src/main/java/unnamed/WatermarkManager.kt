/*
 * The watermark that a render of a non-VIP user carries: the logo image (ic_video_mark_logo)
 * written once as a PNG into the app's files, whose path the engine takes.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.blankj.utilcode.util.Utils
import com.quaronia.finevideo.R
import java.io.File

object WatermarkManager {

    /** The logo file's path, or null when it can't be written. */
    @JvmStatic
    fun watermarkPath(): String? {
        val file = File(Utils.getApp().filesDir, "watermark/ic_video_mark_logo.png")
        if (file.exists()) return file.absolutePath
        val bitmap = BitmapFactory.decodeResource(Utils.getApp().resources, R.drawable.ic_video_mark_logo) ?: return null
        return try {
            file.parentFile?.mkdirs()
            val written = file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            if (written) file.absolutePath else { file.delete(); null }
        } catch (e: Exception) {
            file.delete()
            null
        }
    }
}
