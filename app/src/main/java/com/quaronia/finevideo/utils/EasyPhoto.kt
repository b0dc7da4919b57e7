/*
 * Lets the user pick one picture from the gallery and hands it to the callback as a file copied
 * into the app's temp folder.
 */
package com.quaronia.finevideo.utils

import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import java.io.File

class EasyPhoto {

    private var callback: ((File) -> Unit)? = null

    fun setCallback(callback: (File) -> Unit): EasyPhoto {
        this.callback = callback
        return this
    }

    /** Opens the picker; nothing is called back when the user backs out. */
    fun start(activity: ComponentActivity) {
        var launcher: androidx.activity.result.ActivityResultLauncher<String>? = null
        launcher = activity.activityResultRegistry.register(
            "EasyPhoto" + System.nanoTime(), ActivityResultContracts.GetContent()
        ) { uri: Uri? ->
            launcher?.unregister()
            if (uri != null) copyToFile(activity, uri)?.let { callback?.invoke(it) }
        }
        launcher.launch("image/*")
    }

    private fun copyToFile(activity: ComponentActivity, uri: Uri): File? {
        val file = File(FileUtils.getTempDir(), "photo_" + System.currentTimeMillis() + ".jpg")
        return try {
            activity.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            file
        } catch (e: Exception) {
            Log.w("EasyPhoto", "Could not copy the picked picture", e)
            file.delete()
            Toast.makeText(activity, "图片读取失败", Toast.LENGTH_SHORT).show()
            null
        }
    }
}
