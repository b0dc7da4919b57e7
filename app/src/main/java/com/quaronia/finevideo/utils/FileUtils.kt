/*
 * The app's folders and file chores: every folder lives under the app's external files folder
 * (its internal one when there is none), except saved media, which go to DCIM; plus copy, delete,
 * sizes and installing a downloaded APK.
 */
package com.quaronia.finevideo.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.Utils
import java.io.File
import java.text.DecimalFormat

object FileUtils {

    private const val appFolder = "FineVideo"

    private fun dir(name: String): String {
        val app = Utils.getApp()
        val root = app.getExternalFilesDir(null) ?: app.filesDir
        return File(root, name).apply { mkdirs() }.absolutePath
    }

    @JvmStatic fun getRootPath(): String = dir("")
    @JvmStatic fun getRootDirPath(): String = dir("")
    @JvmStatic fun getCachePath(): String = dir("cache")
    @JvmStatic fun getCacheDirPath(): String = dir("cache/share")
    @JvmStatic fun getPlayerCachePath(): String = dir("cache/player")
    @JvmStatic fun getVideoCachePath(): String = dir("cache/video")
    @JvmStatic fun getTempDir(): String = dir("cache/temp")
    @JvmStatic fun compressDir(): String = dir("cache/compress")
    @JvmStatic fun getTemplateDir(): String = dir("template")
    @JvmStatic fun getTemplateDirPath(): String = getTemplateDir()
    @JvmStatic fun getTemplateFilePath(fileName: String): String = getTemplateDir() + File.separator + fileName
    @JvmStatic fun getUnzipDir(): String = dir("template/unzip")
    @JvmStatic fun getUnzipName(name: String): String = getUnzipDir() + File.separator + name + File.separator
    @JvmStatic fun getFontPath(fileName: String): String = dir("font") + File.separator + fileName
    @JvmStatic fun getFontFilePath(fileName: String): String = getFontPath(fileName)
    @JvmStatic fun getResourceFilePath(fileName: String): String = dir("resource") + File.separator + fileName
    @JvmStatic fun getOutputDirPath(): String = dir("output")
    @JvmStatic fun getExportDir(): String = dir("export")
    @JvmStatic fun getVideoDir(): String = dir("video")
    @JvmStatic fun videoDir(): String = getVideoDir()
    @JvmStatic fun getDownloadDir(): String = dir("download")
    @JvmStatic fun getLocalFaceDir(): String = dir("face")
    @JvmStatic fun getApkPath(versionName: String): String = getDownloadDir() + File.separator + appFolder + "_" + versionName + ".apk"

    /** The folder for pictures the app saves to the gallery, ending in a separator. */
    @JvmStatic
    fun getSaveDirPath(): String =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath +
            File.separator + appFolder + File.separator

    /** A new file path in the gallery folder with the given extension (".mp4", ".jpg"). */
    @JvmStatic
    fun createDcimFilePath(suffix: String): String {
        createDir(getSaveDirPath())
        return getSaveDirPath() + appFolder + "_" + System.currentTimeMillis() + suffix
    }

    @JvmStatic
    fun createDir(path: String): Boolean = File(path).let { it.isDirectory || it.mkdirs() }

    @JvmStatic fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()
    @JvmStatic fun isFileExists(path: String?): Boolean = exists(path)
    @JvmStatic fun isFileExist(path: String?): Boolean = exists(path)
    @JvmStatic fun fileExists(path: String?): Boolean = exists(path)

    /** A file that exists and holds something. */
    @JvmStatic
    fun isValidFile(path: String?): Boolean = !path.isNullOrEmpty() && File(path).let { it.isFile && it.length() > 0 }

    /** Deletes a file or a whole folder. */
    @JvmStatic
    fun delete(path: String?): Boolean = !path.isNullOrEmpty() && File(path).deleteRecursively()
    @JvmStatic fun deleteFile(path: String?): Boolean = delete(path)
    @JvmStatic fun deleteDir(path: String?): Boolean = delete(path)

    @JvmStatic
    fun copyFile(from: File, to: File): Boolean = try {
        from.copyTo(to, overwrite = true)
        true
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun copyFile(from: File, to: String): Boolean = copyFile(from, File(to))

    /** The text of a file, or null when it can't be read. */
    @JvmStatic
    fun read(path: String): String? = try {
        File(path).readText()
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun getFolderSize(folder: File): Long = folder.walkBottomUp().filter { it.isFile }.sumOf { it.length() }

    /** A byte count as "0B", "12.5KB", "3.2MB" or "1.05GB". */
    @JvmStatic
    fun formatFileSize(size: Long): String {
        val format = DecimalFormat("#.##")
        return when {
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> format.format(size / 1024.0) + "KB"
            size < 1024 * 1024 * 1024 -> format.format(size / 1024.0 / 1024.0) + "MB"
            else -> format.format(size / 1024.0 / 1024.0 / 1024.0) + "GB"
        }
    }

    /** Opens the system installer for a downloaded APK. */
    @JvmStatic
    fun installApk(context: Context, apkPath: String) {
        val file = File(apkPath)
        val intent = Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(context, context.packageName + ".utilcode.fileprovider", file)
        } else {
            android.net.Uri.fromFile(file)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }
}
