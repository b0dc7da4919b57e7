/*
 * Unpacks a zip file into a folder, keeping its folder structure.
 */
package unnamed

import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

/**
 * Entries are handled in archive order. Each one is resolved against the destination and refused
 * if its canonical path lands outside it. Existing files are overwritten, and an exception stops
 * the walk with earlier entries already written.
 */
object ZipUtils {

    @JvmStatic
    @Throws(IOException::class)
    fun unzip(zipPath: String, destDir: String) {
        val dest = File(destDir)
        val destPath = dest.canonicalPath
        ZipFile(zipPath).use { zip ->
            for (entry in zip.entries()) {
                val target = File(dest, entry.name)
                val targetPath = target.canonicalPath
                // Canonical paths resolve "..", so "../x" under /d gives /x and fails. The
                // separator suffix keeps /dx from passing as inside /d.
                if (targetPath != destPath && !targetPath.startsWith(destPath + File.separator)) {
                    throw IOException("Zip entry outside destination folder: ${entry.name}")
                }
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    // The parent is created because a file may come without its folder entry.
                    target.parentFile?.mkdirs()
                    zip.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
                }
            }
        }
    }
}
