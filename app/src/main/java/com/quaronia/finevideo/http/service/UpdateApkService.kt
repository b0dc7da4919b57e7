/*
 * Downloads an app update in the background: the APK at "downloadUrl" goes to "downloadFilePath";
 * when it matches "downloadFileMd5" (or no MD5 is given) the system installer opens it. A second
 * start while a download runs is ignored.
 */
package com.quaronia.finevideo.http.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.quaronia.finevideo.utils.FileUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.Md5Utils
import java.io.File
import java.io.IOException

class UpdateApkService : Service() {
    private var downloading = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("downloadUrl")
        val path = intent?.getStringExtra("downloadFilePath")
        if (downloading || url.isNullOrEmpty() || path.isNullOrEmpty()) {
            if (!downloading) stopSelf(startId)
            return START_NOT_STICKY
        }
        val md5 = intent.getStringExtra("downloadFileMd5")
        downloading = true
        Thread {
            val ok = download(url, File(path), md5)
            Handler(Looper.getMainLooper()).post {
                downloading = false
                if (ok) FileUtils.installApk(this, path)
                stopSelf()
            }
        }.start()
        return START_NOT_STICKY
    }

    /** Writes the file through a temporary one, so a broken download never stands as the APK. */
    private fun download(url: String, target: File, md5: String?): Boolean {
        val temp = File(target.path + ".part")
        return try {
            target.parentFile?.mkdirs()
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
                temp.outputStream().use { out -> response.body()!!.byteStream().copyTo(out) }
            }
            if (!md5.isNullOrEmpty() && !md5.equals(Md5Utils.getFileMd5(temp), true)) throw IOException("MD5 mismatch")
            target.delete()
            temp.renameTo(target)
        } catch (e: IOException) {
            temp.delete()
            false
        }
    }
}
