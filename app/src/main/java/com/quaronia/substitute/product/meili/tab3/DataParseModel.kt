/*
 * The emoji pages' data: loadData reads the device's pictures (newest first) into the make list of
 * getListDate() and the emojis saved before into collected, then sets loaded (true when there are
 * pictures to make from). captureBitmap draws what the window shows over a view (the picture with
 * its caption); saveBitmap stores it as a PNG in the gallery's emoji folder, where collected is
 * read from.
 */
package com.quaronia.substitute.product.meili.tab3

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quaronia.finevideo.utils.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.MediaScanner
import java.io.File

class DataParseModel : ViewModel() {

    val loaded = MutableLiveData<Boolean>()

    val collected = mutableListOf<String>()

    private val listDate = ListDate(mutableListOf())

    fun getListDate(): ListDate = listDate

    fun loadData(context: Context) {
        val resolver = context.applicationContext.contentResolver
        viewModelScope.launch {
            val pictures = withContext(Dispatchers.IO) {
                val paths = mutableListOf<String>()
                resolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA),
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC"
                )?.use { cursor ->
                    while (cursor.moveToNext()) cursor.getString(0)?.let { paths.add(it) }
                }
                paths
            }
            val saved = withContext(Dispatchers.IO) {
                emojiDir().listFiles()?.filter { it.isFile }?.sortedByDescending { it.lastModified() }
                    ?.map { it.absolutePath } ?: emptyList()
            }
            listDate.make.clear()
            listDate.make.addAll(pictures)
            collected.clear()
            collected.addAll(saved)
            loaded.value = pictures.isNotEmpty()
        }
    }

    class ListDate(val make: MutableList<String>)

    companion object {

        @JvmStatic
        fun emojiDir(): File = File(FileUtils.getSaveDirPath(), "emoji")

        @JvmStatic
        fun captureBitmap(activity: Activity, view: View): Bitmap {
            val window = MediaScanner.captureView(activity.window.decorView)
            val at = IntArray(2)
            view.getLocationInWindow(at)
            val x = at[0].coerceIn(0, window.width - 1)
            val y = at[1].coerceIn(0, window.height - 1)
            return Bitmap.createBitmap(
                window, x, y, view.width.coerceIn(1, window.width - x), view.height.coerceIn(1, window.height - y)
            )
        }

        /** Calls saved once the PNG is in the gallery, failed when it could not be written. */
        @JvmStatic
        fun saveBitmap(context: Context, bitmap: Bitmap, name: String, saved: () -> Unit, failed: () -> Unit) {
            val path = File(emojiDir(), "$name.png").absolutePath
            if (MediaScanner.saveBitmap(bitmap, path)) {
                MediaScanner.scanFile(context, path)
                saved()
            } else {
                failed()
            }
        }
    }
}
