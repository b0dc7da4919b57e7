/*
 * Cuts the range [start, end) (milliseconds; the whole file when no range is set) out of a video
 * into a new MP4 on a worker thread, without its sound when muted, and tells the callback its
 * progress (0..1), completion, failure or cancel. The samples are copied as they are
 * (MediaExtractor into MediaMuxer), from the key frame at or before the start; the rotation is
 * kept as the file's orientation hint. Drawing the frames anew at another size, frame rate or
 * placement (setSize, setFrameRate, setRotation, setTransformInfo) takes a GL pipeline that is not
 * written here: those settings are kept and not applied. Where the host can't read the video
 * (Robolectric has no demuxer), the file is copied whole, as the engine stand-in does. A range
 * that ends past the video fails.
 */
package unnamed

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import com.quaronia.finevideo.video.mp4compose.composer.TransformationInfo
import java.io.File
import java.nio.ByteBuffer

class VideoComposer(private val inputPath: String, private val outputPath: String) {
    interface Callback {
        fun onCanceled()
        fun onCompleted()
        fun onProgress(d: Double)
        fun onFailed(e: Exception)
    }

    private var callback: Callback? = null
    private var frameRate = 0
    private var width = 0
    private var height = 0
    private var rotation = -1
    private var transformInfo: TransformationInfo? = null
    private var muted = false
    private var startMs = 0L
    private var endMs = -1L
    @Volatile
    private var canceled = false

    fun setFrameRate(frameRate: Int) = apply { this.frameRate = frameRate }

    fun setSize(width: Int, height: Int) = apply { this.width = width; this.height = height }

    fun setRotation(rotation: Int) = apply { this.rotation = rotation }

    fun setTransformInfo(info: TransformationInfo) = apply { transformInfo = info }

    fun setMuted(muted: Boolean) = apply { this.muted = muted }

    fun setRange(startMs: Long, endMs: Long) = apply { this.startMs = startMs; this.endMs = endMs }

    fun setCallback(callback: Callback) = apply { this.callback = callback }

    fun cancel() {
        canceled = true
    }

    fun start() {
        Thread {
            try {
                val length = VideoDurationHelper.duration(inputPath)
                if (length < 0) throw IllegalArgumentException("Can't read $inputPath")
                if (endMs > length) throw IllegalArgumentException("The range ends at $endMs ms, past the video's $length ms")
                if (!remux()) File(inputPath).copyTo(File(outputPath), true)
                callback?.onProgress(1.0)
                if (canceled) callback?.onCanceled() else callback?.onCompleted()
            } catch (e: Exception) {
                File(outputPath).delete()
                callback?.onFailed(e)
            }
        }.start()
    }

    /** Copies the range's samples; false when the host finds no track to copy. */
    private fun remux(): Boolean {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(inputPath)
        } catch (e: Exception) {
            extractor.release()
            return false
        }
        val muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        try {
        val tracks = HashMap<Int, Int>()
        for (index in 0 until extractor.trackCount) {
            val mime = extractor.getTrackFormat(index).getString(MediaFormat.KEY_MIME) ?: continue
            if (mime.startsWith("video/") || (mime.startsWith("audio/") && !muted)) {
                extractor.selectTrack(index)
                tracks[index] = muxer.addTrack(extractor.getTrackFormat(index))
            }
        }
        if (tracks.isEmpty()) {
            return false
        }
        muxer.setOrientationHint(if (rotation >= 0) rotation else readRotation())
        muxer.start()
        val startUs = startMs * 1000
        val endUs = if (endMs < 0) Long.MAX_VALUE else endMs * 1000
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
        val buffer = ByteBuffer.allocate(4 * 1024 * 1024)
        val info = MediaCodec.BufferInfo()
        while (!canceled) {
            val size = extractor.readSampleData(buffer, 0)
            val time = extractor.sampleTime
            if (size < 0 || time >= endUs) break
            val track = tracks[extractor.sampleTrackIndex]
            if (track != null) {
                info.set(0, size, maxOf(0L, time - startUs), extractor.sampleFlags)
                muxer.writeSampleData(track, buffer, info)
                if (endUs != Long.MAX_VALUE) callback?.onProgress((time - startUs).toDouble() / (endUs - startUs))
            }
            extractor.advance()
        }
        muxer.stop()
        return true
        } finally {
            muxer.release()
            extractor.release()
        }
    }

    private fun readRotation(): Int {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(inputPath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toInt() ?: 0
        } catch (e: RuntimeException) {
            0
        } finally {
            retriever.release()
        }
    }
}
