/*
 * A video file's length in milliseconds as its metadata gives it; -1 when it can't be read.
 */
package unnamed

import android.media.MediaMetadataRetriever

object VideoDurationHelper {
    fun duration(path: String): Int {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: -1
        } catch (e: RuntimeException) {
            -1
        } finally {
            retriever.release()
        }
    }
}
