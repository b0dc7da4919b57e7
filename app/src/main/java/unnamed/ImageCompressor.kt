/*
 * Compresses an image with Luban into the app's compress directory and reports through the
 * listener. An empty path or a missing file returns without calling the listener.
 */
package unnamed

import android.content.Context
import android.text.TextUtils

import com.quaronia.finevideo.utils.FileUtils

import java.io.File

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

object ImageCompressor {
    fun compress(context: Context, imagePath: String, listener: OnCompressListener) {
        if (TextUtils.isEmpty(imagePath)) {
            return
        }
        val file = File(imagePath)
        if (file.exists()) {
            // Luban leaves files under 100 KB uncompressed, and setFocusAlpha keeps transparency.
            Luban.with(context)
                .load(file)
                .ignoreBy(100)
                .setTargetDir(FileUtils.compressDir())
                .setFocusAlpha(true)
                .setCompressListener(listener)
                .launch()
        }
    }
}
