/*
 * The MD5 digest of a file's content, as lower-case hex.
 */
package unnamed

import java.io.File
import java.security.MessageDigest

object Md5Utils {

    /** The hex digest, or null when the file can't be read. */
    @JvmStatic
    fun getFileMd5(file: File): String? = try {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        digest.digest().joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        null
    }
}
