/*
 * Downloads an app update in the background: the APK at "downloadUrl" goes to "downloadFilePath";
 * when it matches "downloadFileMd5" (or no MD5 is given) the system installer opens it. The
 * download's start, progress and completion (whose tap opens the app) show as notifications; a
 * failed download takes its notification away. A second start while a download runs is ignored.
 */
package com.quaronia.finevideo.http.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.quaronia.finevideo.utils.FileUtils
import com.quaronia.finevideo.utils.NotificationUtils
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
        val notifications = NotificationUtils(this)
        notifications.showDownloadStart()
        Thread {
            val ok = download(url, File(path), md5) { notifications.updateProgress(it) }
            Handler(Looper.getMainLooper()).post {
                downloading = false
                if (ok) notifications.showDownloadComplete() else notifications.cancelNotification(NotificationUtils.NOTIFY_ID_PROGRESS)
                if (ok) FileUtils.installApk(this, path)
                stopSelf()
            }
        }.start()
        return START_NOT_STICKY
    }

    /**
     * Writes the file through a temporary one, so a broken download never stands as the APK;
     * progress hears each new whole percent when the size is known.
     */
    private fun download(url: String, target: File, md5: String?, progress: (Int) -> Unit): Boolean {
        val temp = File(target.path + ".part")
        return try {
            target.parentFile?.mkdirs()
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
                val body = response.body()!!
                val total = body.contentLength()
                var done = 0L
                var percent = -1
                val buffer = ByteArray(8192)
                temp.outputStream().use { out ->
                    body.byteStream().use { input ->
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            out.write(buffer, 0, read)
                            done += read
                            if (total > 0 && (done * 100 / total).toInt() != percent) {
                                percent = (done * 100 / total).toInt()
                                progress(percent)
                            }
                        }
                    }
                }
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
