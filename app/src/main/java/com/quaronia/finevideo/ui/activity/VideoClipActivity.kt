/*
 * Lets the user choose a fixed-length window of a video and pan it inside a template slot, then
 * exports that window as the result. Metadata from MediaMetadataRetriever drives a horizontal
 * thumbnail strip whose scroll offset is turned into a start and end time. PreviewRenderer plays
 * the video through a SurfaceTexture on a GLSurfaceView, and the activity-level matrix records the
 * same rotation, scale and pans for export. On Next, VideoComposer crops the chosen range into
 * sourcePath; when it completes, a VideoEncodeTask encodes that file, and its listener posts
 * messages to a main-thread Handler that shows progress and returns the final path.
 * releaseResources tears everything down once, either from onPause when finishing or from
 * onDestroy.
 */
package com.quaronia.finevideo.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.barlibrary.ImmersionBar
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.mvp.model.bean.VideoMaterial
import com.quaronia.finevideo.ui.widget.ClipSpacesItemDecoration
import com.quaronia.finevideo.ui.widget.RoundProgressBar
import com.quaronia.finevideo.utils.ArithHelper
import com.quaronia.finevideo.utils.FileUtils
import com.quaronia.finevideo.video.mp4compose.composer.TransformationInfo
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quaveren.demonvideo.RenderUpdateThread
import com.quaveren.demonvideo.VideoEncodeTask

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

import kotlin.math.ceil
import kotlin.math.max

import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

import unnamed.AppEventTracker
import unnamed.BitmapCropper
import unnamed.DensityUtils
import unnamed.ExtendedMediaPlayer
import unnamed.GlUtils
import unnamed.ImageLoader
import unnamed.LogUtils
import unnamed.RenderUpdater
import unnamed.TextureDrawer
import unnamed.VideoComposer
import unnamed.VideoDurationHelper

/**
 * The activity is its own click, checked-change and touch listener, so every button, radio,
 * checkbox and GL-view touch event is routed through onClick, onCheckedChanged and onTouch below.
 */
class VideoClipActivity : BaseActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
    /**
     * Start of the selected window in milliseconds. It is the position the preview seeks to while
     * scrolling, the loop target in onPlaybackTick, and the range start handed to the crop
     * composer.
     */
    private var seekPositionMs: Long = 0
    /**
     * Holds the end of the selected window: seekPositionMs plus thumbGapDefault, clamped to
     * durationMs. It is the range end on export and the lower bound checked before looping in
     * onPlaybackTick.
     */
    private var clipStartMs: Long = 0
    private var frameWidthPx: Int = 0
    /**
     * Display dimensions read from metadata; loadVideoMetadata swaps them for a 90° or 270°
     * rotation so the scale math sees the upright frame.
     */
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    /**
     * Second-stage encoder, created in startProcessing and run on its own thread.
     */
    private var processor: VideoEncodeTask? = null
    private var rotationDegrees: Int = 0
    private var replaceSeconds = 0f
    private var thumbAdapter: ThumbnailAdapter? = null
    /**
     * One slot per thumbnail, prefilled with null so the adapter has the full item count before
     * any frame is decoded.
     */
    private var thumbBitmaps: ArrayList<Bitmap?>? = null
    /**
     * The 50 ms playback tick started by startPlaybackTimer; disposed in releaseResources.
     */
    private var progressDisposable: Disposable? = null
    /**
     * Subscription of the thumbnail stream; the subscriber pulls items one at a time through it,
     * and it is cancelled on release.
     */
    private var progressSubscription: Subscription? = null
    /**
     * Path of the finally encoded file, returned to the caller in the result Intent under
     * "filePath".
     */
    private var outputPath: String? = null
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Last pointer position in GL units; each move translates by the difference from it and then
     * replaces it, so a drag is applied in small increments.
     */
    private var dragStartX = 0f
    private var dragStartY = 0f
    /**
     * Screen-space positions at down and up; their distance decides whether the gesture was a tap.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    private var material: VideoMaterial? = null
    private var upRawX = 0f
    private var upRawY = 0f
    /**
     * View coordinates at ACTION_DOWN; moves that stay within touchSlop of this point do not pan.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    /**
     * Opened by loadVideoMetadata and also read on the io thread by extractThumbnail; it is
     * released and replaced after the pre-transcode swaps the input file.
     */
    private var retriever: MediaMetadataRetriever? = null
    private var glView: GLSurfaceView? = null
    private var renderer: PreviewRenderer? = null
    /**
     * Becomes true once the renderer has attached the player; until then onScrolled ignores scroll
     * events.
     */
    private var playing: Boolean = false
    /**
     * Raised by every arriving thumbnail; the next onScrolled call clears it and returns without
     * seeking.
     */
    private var thumbLoading: Boolean = false
    /**
     * Layout for the GL view covering the template's image bounds, used by the mode that renders
     * with fitMode.
     */
    private var previewParams: FrameLayout.LayoutParams? = null
    /**
     * Layout for the template's clip bounds, used by the cropMode branch and also applied to the
     * play icon.
     */
    private var clipParams: FrameLayout.LayoutParams? = null
    /**
     * True while an export runs; goBack is ignored while it is set.
     */
    private var busy: Boolean = false
    private var fitCenter: Boolean = false
    /**
     * Container size over the template layout size, used to turn template coordinates into
     * on-screen pixels.
     */
    private var scaleX = 0f
    private var scaleY = 0f
    /**
     * Ensures releaseResources runs only once and stops onDrawFrame from latching frames after
     * teardown.
     */
    private var released: Boolean = false
    private var touchSlop = 0
    /**
     * Export-side geometry: applyFrameGeometry refills it on each setupRenderMatrix call, and
     * onClick adds the pan scale and translation before export.
     */
    private val transformInfo = TransformationInfo()
    /**
     * Pre-transcode composer, cancelled in releaseResources if still running.
     */
    private var composer: VideoComposer? = null
    /**
     * Pre-transcoded file, deleted when resources are released.
     */
    private var tempPath: String? = null
    /**
     * Time between thumbnails, durationMs divided by (count - 1), so the first frame is taken at 0
     * and the last at durationMs. Example: 20000 ms with 14 thumbnails gives 20000 / 13 = 1538 ms.
     */
    private var frameIntervalMs = 1000
    /**
     * Video length from metadata; 0 if the key is missing.
     */
    private var durationMs: Long = 0
    private var muted: Boolean = false
    /**
     * Intermediate file written by the crop composer on Next and then fed to VideoEncodeTask; it
     * is deleted on release once outputPath is set.
     */
    private var sourcePath: String? = null
    private var thumbStepPx = 0
    private var viewHeight = 0
    /**
     * Measured width of seekBarLayout, the frame that marks the selected window on the strip.
     */
    private var thumbWidthPx = 0
    /**
     * Width of one thumbnail item, thumbWidthPx / thumbsPerSecondDefault, so the window frame
     * spans exactly that many items.
     */
    private var thumbItemWidth = 0
    private lateinit var thumbRecycler: RecyclerView

    /**
     * Message codes posted by transcodeListener and handled on the main looper.
     */
    private val MSG_START: Int = 1000
    private val MSG_PROGRESS: Int = 1001
    private val MSG_COMPLETE: Int = 1002
    private val MSG_ERROR: Int = 1003


    private var widthScale = 1f
    private var heightScale = 1f


    /**
     * Export matrix in android.opengl.Matrix column-major layout. It collects rotation and scale
     * from setupRenderMatrix and pans from translatePreview. Entries 0 and 5 (diagonal) and 12 and
     * 13 (translation) are copied into transformInfo on Next.
     */
    private val matrix = floatArrayOf(
        1f, 0f, 0f, 0f,
        0f, 1f, 0f, 0f,
        0f, 0f, 1f, 0f,
        0f, 0f, 0f, 1f
    )

    /**
     * Replaced by the whole-second part of material.replaceSeconds in computeThumbnailLayout; it
     * also serves as the item view cache size.
     */
    private var thumbCountDefault = 10
    /**
     * Window length in milliseconds; the initial value is overwritten in computeThumbnailLayout.
     */
    private var thumbGapDefault = thumbCountDefault * 1000L
    /**
     * Number of thumbnails that fit in one window length, not per second.
     */
    private val thumbsPerSecondDefault = 7
    /**
     * 69 dp spacing passed to ClipSpacesItemDecoration and added to the scroll distance in
     * onScrolled.
     */
    private val thumbGap = DensityUtils.dp2px(69f)

    private val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            // When the strip comes to rest, togglePlayback flips the player; onScrolled pauses
            // playback while scrolling, so this normally resumes from the new start.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        togglePlayback()
                        return
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> return
                    RecyclerView.SCROLL_STATE_SETTLING -> return
                    else -> return
                }
            }

            // Converts the strip's horizontal scroll distance into a window start. Example: a
            // duration of 20000 ms, a 10000 ms window, 14 items of 100 px and x = 350 give pos =
            // 350 * 20000 / 1400 = 5000 ms and an end of 15000 ms.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!playing) {
                    return
                }

                // Consumes the scroll event that follows a thumbnail binding instead of seeking on
                // it.
                if (thumbLoading) {
                    setThumbLoading(false)
                    return
                }

                val offset = getVisibleItemInfo(recyclerView)
                var x = offset.third + thumbGap
                // The spacing offset can leave x negative before the first item is reached, so it
                // is clamped to the video start.
                if (x < 0) {
                    x = 0
                }
                // Long integer division, so the result truncates to whole milliseconds.
                val pos = x * durationMs / (getThumbCount() * thumbItemWidth)
                seekPositionMs = pos
                clipStartMs = thumbGapDefault + pos

                // Keep the clip window inside the video
                if (durationMs <= clipStartMs) {
                    // Example: pos = 12000 with a 10000 ms window on a 20000 ms video gives an end
                    // of 22000, so the end becomes 20000 and the start is pulled back to 10000,
                    // keeping the full window length.
                    clipStartMs = durationMs
                    seekPositionMs = clipStartMs - thumbGapDefault
                }
                // Pauses and seeks so the preview shows the new start frame; an
                // IllegalStateException from a player in the wrong state is only logged.
                try {
                    if (renderer!!.mediaPlayer.isPlaying) {
                        renderer!!.mediaPlayer.pause()
                        updatePlayIcon(false)
                    }
                    renderer?.seekTo(seekPositionMs)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }

    /**
     * Returns the first visible index, how far that item is scrolled past the left edge, and the
     * total scroll distance, assuming all items share its width. Example: index 3, width 100, left
     * -40 gives (3, 40, 340). If no view is laid out at that index, the two distances are 0.
     */
    fun getVisibleItemInfo(recyclerView: RecyclerView): Triple<Int, Int, Int> {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val firstView = layoutManager.findViewByPosition(firstVisible)
            ?: return Triple(firstVisible, 0, 0)

        val itemWidth = firstView.width.toFloat()
        val distance = -firstView.left
        val totalDistance = firstVisible * itemWidth.toInt() - firstView.left
        return Triple(firstVisible, distance, totalDistance)
    }

    /**
     * Bound to the main looper so callbacks arriving from the encode thread can touch views.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // On encode start the activity is marked busy, the loading dialog gives way to the
            // progress overlay, and progress restarts at 0.
            if (msg.what == MSG_START) {
                setBusy(true)
                hideLoading()
                showProgress(0)
                return
            }
            if (msg.what == MSG_PROGRESS) {
                // Progress above 100 is capped so the round bar never overflows.
                var progress = msg.arg1
                if (progress > 100) {
                    progress = 100
                }
                showTip("视频剪辑中")
                LogUtils.d("loading $progress")
                showProgress(progress)
                return
            }
            // On success, the encoded path goes back with mediaType 1 and RESULT_OK, and the
            // activity closes.
            if (msg.what == MSG_COMPLETE) {
                resetProgress()
                findViewById<TextView>(R.id.tv_next).setEnabled(true)
                setBusy(false)
                val data = Intent()
                data.putExtra("filePath", outputPath)
                data.putExtra("mediaType", 1)
                setResult(RESULT_OK, data)
                finish()
                return
            }
            // On failure, Next is enabled again and the overlay hidden, leaving the user on this
            // screen to retry.
            if (msg.what == MSG_ERROR) {
                findViewById<TextView>(R.id.tv_next).setEnabled(true)
                setBusy(false)
                resetProgress()
                return
            }
        }
    }

    /**
     * Called from the encode thread; every event is turned into a Handler message instead of
     * touching the UI directly.
     */
    private val transcodeListener: RenderUpdater = object : RenderUpdater {
        override fun onFailed(thread: RenderUpdateThread?) {
            handler.sendEmptyMessage(MSG_ERROR)
        }

        override fun onStart(thread: RenderUpdateThread?) {
            handler.sendEmptyMessage(MSG_START)
        }

        override fun onFinished(thread: RenderUpdateThread?) {
            handler.sendEmptyMessage(MSG_COMPLETE)
        }

        override fun onProgress(thread: RenderUpdateThread?, progress: Int) {
            // Progress travels in arg1 and is clamped in handleMessage.
            val message = Message()
            message.what = MSG_PROGRESS
            message.arg1 = progress
            handler.sendMessage(message)
        }
    }


    /**
     * The first call makes the overlay visible and sets FLAG_NOT_TOUCHABLE, so the window ignores
     * touches until resetProgress clears the flag; later calls only update the bar.
     */
    private fun showProgress(progress: Int) {

        findViewById<RoundProgressBar>(R.id.pb_progress).setCurrentProgress(progress)
        val progressRoot = findViewById<LinearLayout>(R.id.ll_progress_with_num)
        if (progressRoot.getVisibility() != View.VISIBLE) {
            progressRoot.setVisibility(View.VISIBLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
    }


    /**
     * Second export stage: encodes inputPath into outputPath at a fixed 544x960 from time 0,
     * keeping audio only when not muted (the task receives !mute).
     */
    private fun startProcessing(inputPath: String?, outputPath: String, mute: Boolean, fps: Int) {
        this.outputPath = outputPath
        processor = VideoEncodeTask(
            inputPath, outputPath,
            null, fps, !mute
        )

        // The listener must be set before the thread starts so onStart is not missed.
        processor!!.setUpdater(transcodeListener)
        processor?.setWidth(544)
        processor?.setHeight(960)
        processor?.setStartTime(0f)

        // start processing
        Thread(processor).start()
    }

    /**
     * Carries the strip index with each decoded bitmap so onNext knows which slot to fill; the
     * bitmap is null when no frame could be decoded.
     */
    class ThumbnailFrame constructor(private val position: Int, private val bitmap: Bitmap?) {
        fun getBitmap(): Bitmap? {
            return bitmap
        }

        fun getPosition(): Int {
            return position
        }
    }

    /**
     * Runs on the io thread. getFrameAtTime takes microseconds, hence timeMs * 1000. It tries the
     * nearest sync frame first and falls back to the closest frame, then crops the result to
     * thumbItemWidth by 64 dp.
     */
    private fun extractThumbnail(position: Int, timeMs: Long): ThumbnailFrame {
        var bmp =
            retriever!!.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        if (bmp == null) {
            bmp = retriever!!.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST)
        }
        if (bmp != null) bmp =
            BitmapCropper.crop(bmp, thumbItemWidth, DensityUtils.dp2px(64f), true)
        return ThumbnailFrame(position, bmp)
    }

    /**
     * Teardown that runs at most once: it detaches the scroll listener, releases the renderer,
     * stops the tick and the thumbnail stream, deletes the pre-transcoded file and, once an encode
     * has begun, the intermediate crop file, then cancels the pre-transcode. Any exception is
     * logged so onPause and onDestroy continue.
     */
    private fun releaseResources() {
        if (released) {
            return
        }
        try {
            if (this::thumbRecycler.isInitialized) {
                thumbRecycler.removeOnScrollListener(scrollListener)
            }
            if (renderer != null) {
                renderer!!.release2()
            } else {
                retriever?.release()
            }

            if (progressDisposable != null) {
                progressDisposable!!.dispose()
            }

            if (progressSubscription != null) {
                progressSubscription!!.cancel()
            }
            // Set before the file deletions so onDrawFrame stops latching frames from the released
            // surface texture.
            released = true
            if (tempPath != null) {
                val f = File(tempPath)
                if (f.exists()) {
                    f.delete()
                }
            }
            if (outputPath != null) {
                val file = File(sourcePath)
                if (file.exists()) {
                    file.delete()
                }
            }
            composer?.cancel()
            LogUtils.d("onDestroy!!!!!!!!!!!!!!!!!!")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Status bar styling with dark background and light font; fitsSystemWindows keeps content
     * below the bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).flymeOSStatusBarFontColor(R.color.black)
            .statusBarDarkFont(false).statusBarColor("#1a1a1a").fitsSystemWindows(true)
            .init()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_clip
    }

    override fun getSensorEventId(): String? {
        return getString(R.string.sensor_event_id_video_clip)
    }

    override fun getSensorTitle(): String? {
        return getString(com.quaronia.finevideo.R.string.sensor_title_video_clip)

    }

    /**
     * No screen name is reported for this page.
     */
    override fun getSensorPath(): String? {
        return null
    }

    /**
     * Reads the VideoMaterial passed under "videoMaterial", shows its length, reserves the crop
     * path, wires listeners and starts prepareClip. Reset starts disabled because nothing has been
     * panned yet.
     */
    override fun initView(savedInstanceState: Bundle?) {
        material = intent.getSerializableExtra("videoMaterial") as VideoMaterial
        touchSlop = ViewConfiguration.get(this).scaledTouchSlop
        findViewById<TextView>(R.id.tv_duration).setText(formatDuration())
        // The crop output path is fixed here so every Next press writes to the same intermediate
        // file.
        sourcePath = buildOutputPath()
        replaceSeconds = getReplaceSeconds()

        findViewById<ImageView>(R.id.iv_reset).setEnabled(false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_reset).setOnClickListener(this)
        findViewById<CheckBox>(R.id.cb_video_mute).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.cb_video_center_crop).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.cb_video_fit_center).setOnCheckedChangeListener(this)

        prepareClip()
    }

    /**
     * Returns busy, which is true while an export is running.
     */
    val isPreviewReady: Boolean
        get() = busy

    // Number of thumbnails across the whole video
    private fun getThumbCount(): Int {
        // Example: 25000 ms with a 10000 ms window gives 2.5 * 7 = 17.5, truncated to 17
        // thumbnails.
        return (1f * durationMs / (thumbGapDefault * 1f) * thumbsPerSecondDefault).toInt()
    }

    /**
     * Drops a trailing ".0" so 15.0 shows as "15" while 15.5 stays as is; a null material gives
     * the text "null".
     */
    private fun formatDuration(): String {
        var duration = material?.replaceSeconds.toString()
        if (duration.endsWith(".0") || duration.endsWith(".00")) {
            duration = duration.substring(0, duration.indexOf("."))
        }
        return "${duration}秒"
    }

    /**
     * Names the file after the current epoch milliseconds inside the app's video directory.
     */
    private fun buildOutputPath(): String {
        return FileUtils.getVideoDir() + File.separator + System.currentTimeMillis() + ".mp4"
    }

    private fun getReplaceSeconds(): Float {
        if (material != null) {
            return material!!.replaceSeconds
        }
        return 0f


    }


    /**
     * Undoes showProgress: zeroes the bar, hides the overlay and lets the window accept touches
     * again.
     */
    private fun resetProgress() {
        findViewById<RoundProgressBar>(R.id.pb_progress).setCurrentProgress(0)
        findViewById<LinearLayout>(R.id.ll_progress_with_num).setVisibility(View.GONE)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }


    fun setBusy(busy: Boolean) {
        this@VideoClipActivity.busy = busy
    }

    /**
     * Returns the shared array itself, so Matrix calls on the result change the export transform.
     */
    fun getMatrix(): FloatArray {
        return matrix
    }

    /**
     * Loads metadata, then either builds the thumbnail strip and preview at once or first
     * transcodes the input and builds them when that finishes.
     */
    private fun prepareClip() {

        loadVideoMetadata()
        if (isFinishing) {
            return
        }

        // A result of -1 is treated as unknown and skips the pre-transcode.
        val duration = VideoDurationHelper.duration(material?.inputPath!!)

        // Long videos without rotation are first transcoded to the template size
        if (rotationDegrees == 0 && duration != -1 && duration > 3000) {
            // Pre-transcode to 15 fps at 544x960 with no rotation, written to a temporary file.
            tempPath = buildOutputPath()

            showTip("处理中")
            composer =
                VideoComposer(material?.inputPath!!, tempPath!!)
                    .setFrameRate(15)
                    .setSize(544, 960)
                    .setRotation(0)
                    .setCallback(object : VideoComposer.Callback {
                        override fun onCanceled() {}
                        // Switches material.inputPath to the transcoded file and reopens the
                        // retriever so duration, size and thumbnails describe the new file. The
                        // preview is created only afterwards, and PreviewRenderer reads inputPath
                        // when it is constructed.
                        override fun onCompleted() {
                            runOnUiThread(Runnable {
                                if (released) return@Runnable
                                resetProgress()
                                material?.inputPath = tempPath
                                showTip(getString(R.string.text_video_exporting))
                                retriever?.release()
                                retriever = null
                                loadVideoMetadata()
                                computeThumbnailLayout()
                                applyPreviewLayoutPost()
                            })
                        }

                        // The fraction is scaled to a whole percent, so 0.427 becomes 42.
                        override fun onProgress(d: Double) {
                            runOnUiThread(Runnable {
                                showProgress(
                                    (d * 100).toInt()
                                )
                            })
                        }

                        // The overlay is hidden and a toast shown; the strip and preview are not
                        // built after a failed pre-transcode.
                        override fun onFailed(e: Exception) {
                            runOnUiThread(Runnable {
                                e.printStackTrace()
                                resetProgress()
                                showToast(R.string.toast_clip_error)
                            })
                        }
                    })
            composer!!.start()
        } else {
            computeThumbnailLayout()
            applyPreviewLayoutPost()
        }
    }


    /**
     * Fills durationMs, width, height and rotation from the file at material.inputPath; missing
     * keys become 0.
     */
    private fun loadVideoMetadata() {
        if (isEmptyText(this@VideoClipActivity.material?.inputPath)) {
            showToast(R.string.toast_material_json_error)
            finish()
            return
        }
        this@VideoClipActivity.retriever = MediaMetadataRetriever()
        this@VideoClipActivity.retriever!!.setDataSource(this@VideoClipActivity.material?.inputPath)
        val duration =
            this@VideoClipActivity.retriever!!.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        this@VideoClipActivity.durationMs = duration?.toLong() ?: 0
        val videoWidth =
            this@VideoClipActivity.retriever!!.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
        this@VideoClipActivity.videoWidth = videoWidth?.toInt() ?: 0
        val videoHeight =
            this@VideoClipActivity.retriever!!.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        this@VideoClipActivity.videoHeight = videoHeight?.toInt() ?: 0
        val rotation =
            this@VideoClipActivity.retriever!!.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
        this@VideoClipActivity.rotationDegrees = rotation?.toInt() ?: 0
        // A 90° or 270° rotation swaps width and height so later scale math uses the displayed
        // orientation.
        if (rotationDegrees == 90 || rotationDegrees == 270) {
            val temp = this@VideoClipActivity.videoWidth
            this@VideoClipActivity.videoWidth = this@VideoClipActivity.videoHeight
            this@VideoClipActivity.videoHeight = temp
        }
    }

    /**
     * The window length comes from replaceSeconds truncated to whole seconds, so 12.5 becomes
     * 12000 ms. onLayoutReady is posted after seekBarLayout becomes visible so its width is
     * measured by then.
     */
    private fun computeThumbnailLayout() {
        this@VideoClipActivity.thumbCountDefault = material!!.replaceSeconds.toInt()
        this@VideoClipActivity.thumbGapDefault = thumbCountDefault * 1000L
        this@VideoClipActivity.frameIntervalMs =
            (durationMs / (this@VideoClipActivity.getThumbCount() - 1)).toInt()
        findViewById<ImageView>(R.id.seekBarLayout).setVisibility(View.VISIBLE)
        this@VideoClipActivity.findViewById<ImageView>(R.id.seekBarLayout)
            .post(Runnable { this@VideoClipActivity.onLayoutReady() })
    }

    /**
     * Builds the horizontal strip with one null slot per thumbnail; decoration spacing, the scroll
     * listener and the adapter must all be attached before thumbnails start arriving in
     * loadThumbnailsAsync.
     */
    private fun setupThumbnails() {
        var idx = 0
        val len = getThumbCount()
        this@VideoClipActivity.thumbBitmaps = ArrayList()
        while (idx < len) {
            this@VideoClipActivity.thumbBitmaps!!.add(null)
            idx++
        }
        this@VideoClipActivity.thumbRecycler =
            findViewById<RecyclerView>(R.id.video_frames_recyclerView)
        this@VideoClipActivity.thumbRecycler.setItemViewCacheSize(this@VideoClipActivity.thumbCountDefault)
        this@VideoClipActivity.thumbRecycler.setHasFixedSize(true)
        this@VideoClipActivity.thumbRecycler.setLayoutManager(
            LinearLayoutManager(
                this@VideoClipActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        this@VideoClipActivity.thumbRecycler.addItemDecoration(
            ClipSpacesItemDecoration(
                thumbGap,
                getThumbCount()
            )
        )
        this@VideoClipActivity.thumbRecycler.addOnScrollListener(scrollListener)
        this@VideoClipActivity.thumbAdapter = ThumbnailAdapter()
        this@VideoClipActivity.thumbAdapter!!.setNewData(this@VideoClipActivity.thumbBitmaps)
        this@VideoClipActivity.thumbAdapter!!.bindToRecyclerView(this@VideoClipActivity.thumbRecycler)
    }

    /**
     * Emits one index per thumbnail, decodes each frame on the io thread and binds it on the main
     * thread. Example: index 3 with a 1538 ms interval decodes the frame at 4614 ms.
     */
    private fun loadThumbnailsAsync() {
        val range = Flowable.range(0, getThumbCount())
        range.subscribeOn(Schedulers.io())
            .map { integer ->
                val position =
                    integer * this@VideoClipActivity.frameIntervalMs
                this@VideoClipActivity.extractThumbnail(
                    integer,
                    position.toLong()
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<ThumbnailFrame> {
                // Requests one item, then requests the next only after each one is bound in
                // onNext.
                override fun onSubscribe(subscription: Subscription?) {
                    this@VideoClipActivity.progressSubscription = subscription
                    this@VideoClipActivity.progressSubscription?.request(1)
                }

                // A null bitmap leaves that slot on its placeholder.
                override fun onNext(frame: ThumbnailFrame) {
                    setThumbLoading(true)
                    val bmp = frame.getBitmap()
                    if (bmp != null) {
                        if (this@VideoClipActivity.thumbAdapter != null) {
                            this@VideoClipActivity.thumbAdapter!!.setData(
                                frame.getPosition(),
                                bmp
                            )
                        }
                    }
                    if (this@VideoClipActivity.progressSubscription != null) {
                        this@VideoClipActivity.progressSubscription!!.request(1)
                    }
                }

                // An error only logs; the stream ends and the remaining slots stay empty.
                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                }

                override fun onComplete() {}
            })
    }

    /**
     * Runs after layout so the measured width is known. Example: a 700 px frame with 7 per window
     * gives 100 px items. The initial window is [0, window length] because seekPositionMs starts
     * at 0.
     */
    private fun onLayoutReady() {
        this@VideoClipActivity.thumbWidthPx =
            findViewById<ImageView>(R.id.seekBarLayout).getWidth()
        this@VideoClipActivity.thumbStepPx =
            thumbWidthPx / this@VideoClipActivity.thumbCountDefault
        this@VideoClipActivity.viewHeight =
            findViewById<ImageView>(R.id.seekBarLayout).getHeight()
        this@VideoClipActivity.thumbItemWidth =
            thumbWidthPx / this@VideoClipActivity.thumbsPerSecondDefault
        this@VideoClipActivity.clipStartMs = this@VideoClipActivity.thumbGapDefault
        this@VideoClipActivity.frameWidthPx = this@VideoClipActivity.thumbWidthPx
        this@VideoClipActivity.setupThumbnails()
        this@VideoClipActivity.loadThumbnailsAsync()
    }


    /**
     * Posted so fl_container has a measured height when the preview is sized.
     */
    private fun applyPreviewLayoutPost() {
        findViewById<FrameLayout>(R.id.fl_container).post(
            Runnable { applyPreviewLayout() })
    }


    /**
     * Sizes the container to the 544:960 output aspect from its height, so 1600 px tall gives 1600
     * * 544 / 960 = 906 px wide. It then scales the template's image and clip bounds into the
     * container, adds the GL view beneath an optional overlay image, and creates the renderer.
     */
    private fun applyPreviewLayout() {

        val height = findViewById<FrameLayout>(R.id.fl_container).measuredHeight
        val width = height * 544 / 960
        widthScale = ArithHelper.div(height, 960)
        heightScale = ArithHelper.div(width, 544)

        val params = findViewById<FrameLayout>(R.id.fl_container).getLayoutParams() as RelativeLayout.LayoutParams
        params.width = width
        params.height = height
        findViewById<FrameLayout>(R.id.fl_container).setLayoutParams(params)
        findViewById<FrameLayout>(R.id.fl_container).setAlpha(1.0f)

        // Without a material the container is sized but no preview is created.
        val material = material ?: return

        // The GL view goes in at index 0 so the overlay added later at index 1 draws above it.
        glView = GLSurfaceView(activityContext)
        val imageBounds = material.mImageBounds!!
        val width1 = imageBounds.width()
        val height1 = imageBounds.height()


        // Template-to-screen ratios used for every bound below.
        scaleX = ArithHelper.div(width, material.layoutWith)
        scaleY = ArithHelper.div(height, material.layoutHeight)

        glView!!.setOnTouchListener(this)


        previewParams = FrameLayout.LayoutParams(
            ArithHelper.mul(width1.toFloat(), scaleX)
                .toInt(), ArithHelper.mul(height1.toFloat(), scaleY).toInt()
        )


        previewParams?.marginStart =
            ArithHelper.mul(imageBounds.left.toFloat(), scaleX).toInt()
        previewParams?.topMargin =
            ArithHelper.mul(imageBounds.top.toFloat(), scaleY).toInt()


        // Clip bounds give the smaller area used by the cropMode branch and by the play icon.
        val imageClipBounds = material.mImageClipBounds!!
        val clipBoundsWidth = imageClipBounds.width()
        val clipBoundsHeight = imageClipBounds.height()


        val clipWidth =
            ArithHelper.mul(clipBoundsWidth.toFloat(), scaleX).toInt()
        val clipHeight =
            ArithHelper.mul(clipBoundsHeight.toFloat(), scaleY).toInt()
        val clipLeft =
            ArithHelper.mul(imageClipBounds.left.toFloat(), scaleX).toInt()
        val clipTop =
            ArithHelper.mul(imageClipBounds.top.toFloat(), scaleY).toInt()

        clipParams = FrameLayout.LayoutParams(clipWidth, clipHeight)
        clipParams!!.marginStart = clipLeft
        clipParams?.topMargin = clipTop

        findViewById<FrameLayout>(R.id.fl_container).addView(
            glView,
            0,
            previewParams
        )
        // The GLES 2 context version must be chosen before setRenderer.
        glView?.setEGLContextClientVersion(2)

        renderer = PreviewRenderer()
        glView?.setRenderer(renderer!!)
        // Frames are drawn only when onFrameAvailable requests a render, not continuously.
        glView?.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY)

        findViewById<FrameLayout>(R.id.fl_play_icon).layoutParams = clipParams

        // Template overlay image above the preview
        val file = material.uiFile
        // Without an overlay file, the preview ends here with no image above the video.
        if (file == null) {
            return
        }

        val one = File(file)
        // The overlay fills the whole container and stretches with FIT_XY to match the template.
        if (one.isFile && one.exists()) {
            val params: FrameLayout.LayoutParams =
                FrameLayout.LayoutParams(width, height)
            val imageView = ImageView(activityContext)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            findViewById<FrameLayout>(R.id.fl_container).addView(imageView, 1, params)
            ImageLoader.load(activityContext, one, imageView, null)
        }
    }

    /**
     * Ticks every 50 ms on the main thread to drive looping in onPlaybackTick.
     */
    private fun startPlaybackTimer() {
        progressDisposable = Observable.interval(50, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onPlaybackTick() }
    }

    // Loops playback back to the clip start once the clip end is reached
    private fun onPlaybackTick() {
        // It acts only when the player reports its position equal to its duration, at or past
        // clipStartMs; then it seeks back to the window start and togglePlayback restarts the
        // completed player.
        if (renderer == null) {
            return
        }
        val mediaPlayer = renderer!!.mediaPlayer
        val pos = mediaPlayer.currentPosition()
        val duration = mediaPlayer.duration()
        if (duration != pos) {
            return
        }
        if (clipStartMs > mediaPlayer.getCurrentPosition()) {
            return
        }
        mediaPlayer.seekTo(seekPositionMs.toInt())
        togglePlayback()
    }


    /**
     * Sets the caption under the progress bar.
     */
    private fun showTip(tip: String?) {
        findViewById<TextView>(R.id.tv_progress_tips).setText(tip)
    }

    /**
     * The flag is consumed by the next onScrolled call.
     */
    private fun setThumbLoading(hide: Boolean) {
        if (hide) {
            this@VideoClipActivity.thumbLoading = true
        } else {
            this@VideoClipActivity.thumbLoading = false
        }
    }

    /**
     * Back finishes. Next pauses the preview, copies the pan into transformInfo, crops
     * [seekPositionMs, clipStartMs] into sourcePath and then encodes that file via
     * startProcessing. Reset re-runs the current display mode.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        val id: Int = v.getId()
        if (id == R.id.iv_back)

            finish()
        else if (id == R.id.tv_next) {
            val mediaPlayer = renderer?.mediaPlayer
            if (mediaPlayer?.isPlaying == true) {
                togglePlayback()
            }
            // Next stays disabled until a crop or encode failure, or success, enables it again.
            findViewById<TextView>(R.id.tv_next).setEnabled(false)
            val material = this.material
            if (material != null) {
                // The diagonal and translation entries of the export matrix become the scale and
                // offset that VideoComposer applies.
                transformInfo.setNeedSx(matrix[0])
                transformInfo.setNeedSy(matrix[5])
                transformInfo.setNeedTx(matrix[12])
                transformInfo.setNeedTy(matrix[13])
                transformInfo.setMatrix(getMatrix())
                showLoading("加载中", false)
                setBusy(true)
                val inputPath = material.inputPath!!
                val outputPath: String = this@VideoClipActivity.sourcePath!!
                VideoComposer(
                    inputPath,
                    outputPath
                )
                    .setFrameRate(material.frameRate)
                    .setSize(544, 960)
                    .setTransformInfo(transformInfo)
                    .setMuted(muted)
                    .setRange(seekPositionMs, clipStartMs)
                    .setCallback(object : VideoComposer.Callback {
                        override fun onCanceled() {
                            hideLoading()
                            setBusy(false)
                            runOnUiThread(Runnable { findViewById<TextView>(R.id.tv_next).setEnabled(true) })
                        }

                        // busy is cleared briefly here and set again by MSG_START once the encode
                        // thread reports its start.
                        override fun onCompleted() {
                            setBusy(false)
                            runOnUiThread(Runnable {
                                hideLoading()
                                startProcessing(
                                    sourcePath, buildOutputPath(), muted, material.frameRate
                                )
                            })
                        }

                        override fun onProgress(d: Double) {}
                        override fun onFailed(e: Exception) {
                            runOnUiThread(Runnable {
                                setBusy(false)
                                showToast("裁剪失败jirou")
                                findViewById<TextView>(R.id.tv_next).setEnabled(true)
                                hideLoading()
                                e.printStackTrace()
                            })
                        }
                    })
                    .start()
            }
            // Reports the mute choice with the template's identifiers whether or not an export was
            // started.
            AppEventTracker.trackTemplateMute(
                material?.templateId, material?.templateName, material?.templateLockType,
                material?.categoryName, material?.templateIndex, material?.templateSource, muted
            )
        } else if (id == R.id.iv_reset) {
            findViewById<ImageView>(R.id.iv_reset).setEnabled(false)
            if (renderer != null) {
                // Re-selecting the mode that is already shown makes setupRenderMatrix reset both
                // matrices, which drops every pan.
                if (renderer!!.displayMode == renderer!!.fitMode) {
                    onCheckedChanged(findViewById<RadioButton>(R.id.cb_video_center_crop), true)
                } else {
                    onCheckedChanged(findViewById<RadioButton>(R.id.cb_video_fit_center), true)
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Flips the preview between playing and paused and hides the play icon while playing; an
     * IllegalStateException from a released or unprepared player is only logged.
     */
    private fun togglePlayback() {
        try {
            if (renderer != null) {
                val mediaPlayer = renderer!!.mediaPlayer
                mediaPlayer.currentPosition
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.pause()
                } else {
                    mediaPlayer.start()
                }

                updatePlayIcon(mediaPlayer.isPlaying)
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * The two radios are unchecked by hand because they do not exclude each other.
     * cb_video_center_crop renders with fitMode over previewParams, and cb_video_fit_center
     * renders with cropMode over clipParams; both also disable reset.
     */
    @SensorsDataInstrumented
    override fun onCheckedChanged(v: CompoundButton, isChecked: Boolean) {
        val id: Int = v.getId()
        if (id == R.id.cb_video_center_crop) {
            if (isChecked) {
                findViewById<RadioButton>(R.id.cb_video_fit_center).setChecked(false)
                findViewById<ImageView>(R.id.iv_reset).setEnabled(false)
                fitCenter = false
                glView!!.setLayoutParams(previewParams)

                if (renderer != null) {
                    renderer!!.setupRenderMatrix(
                        renderer!!.fitMode,
                        previewParams!!.width, previewParams!!.height
                    )
                }
                // A paused player produces no new frame, so seeking to the current position forces
                // a redraw with the new matrix.
                if (renderer != null && !renderer!!.mediaPlayer.isPlaying) {
                    reseekCurrent()
                }
            }
        } else if (id == R.id.cb_video_fit_center) {
            if (isChecked) {
                findViewById<RadioButton>(R.id.cb_video_center_crop).setChecked(false)
                findViewById<ImageView>(R.id.iv_reset).setEnabled(false)
                fitCenter = true
                glView!!.setLayoutParams(clipParams)

                if (renderer != null) {
                    renderer!!.setupRenderMatrix(
                        renderer!!.cropMode,
                        clipParams!!.width, clipParams!!.height
                    )
                }
                if (renderer != null && !renderer!!.mediaPlayer.isPlaying) {
                    reseekCurrent()
                }
            }
        } else if (id == R.id.cb_video_mute) {
            // Stored for export and applied to the preview volume at once.
            this@VideoClipActivity.muted = isChecked
            if (renderer != null) {
                renderer!!.setMuted(isChecked)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Skips the seek when currentPosition reports -1.
     */
    private fun reseekCurrent() {
        if (renderer != null) {
            val current = renderer!!.currentPosition()
            if (current != -1) {
                renderer!!.seekTo(current.toLong())
            }
        }
    }

    /**
     * The play icon is shown only while playback is paused.
     */
    private fun updatePlayIcon(play: Boolean) {
        if (play) {
            findViewById<FrameLayout>(R.id.fl_play_icon).setVisibility(View.GONE)
        } else {
            findViewById<FrameLayout>(R.id.fl_play_icon).setVisibility(View.VISIBLE)
        }
    }

    /**
     * When finishing, resources are released here instead of waiting for onDestroy; otherwise
     * playback is just paused.
     */
    override fun onPause() {
        super.onPause()
        try {
            if (isFinishing) {
                releaseResources()
            } else if (renderer != null && renderer!!.mediaPlayer.isPlaying) {
                togglePlayback()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Seeks to the current position so the paused preview gets a fresh frame on return.
     */
    override fun onRestart() {
        super.onRestart()
        try {
            if (renderer != null && !renderer!!.mediaPlayer.isPlaying) {
                renderer!!.seekTo(renderer!!.currentPosition().toLong())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing more if onPause already released everything.
     */
    override fun onDestroy() {
        releaseResources()
        super.onDestroy()
    }

    /**
     * Down records the start points; a move beyond touchSlop pans by the GL-unit delta turned to
     * match the video rotation; up toggles playback when the total screen movement stays under
     * touchSlop. It always returns true so the view keeps receiving the gesture.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event == null) {
            return true
        }

        when (event.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                this.lastX = event.x
                this.lastY = event.y
                this@VideoClipActivity.touchDownX = event.x
                this@VideoClipActivity.touchDownY = event.y
                this@VideoClipActivity.dragStartX = normalizeTouch(v!!, event.x, true)
                this@VideoClipActivity.dragStartY = normalizeTouch(v, event.y, false)
                this@VideoClipActivity.downRawX = event.rawX
                this@VideoClipActivity.downRawY = event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                if (Math.abs(this@VideoClipActivity.touchDownX - event.x) <= this.touchSlop && Math.abs(
                        this@VideoClipActivity.touchDownY - event.y
                    ) <= this.touchSlop
                ) {
                    return true
                }
                val sx =
                    normalizeTouch(v!!, event.x, true) - this@VideoClipActivity.dragStartX
                val sy =
                    normalizeTouch(v, event.y, false) - this@VideoClipActivity.dragStartY
                var tx: Float
                var ty: Float

                // Map the drag into the rotated video space
                when (rotationDegrees) {
                    // Example at 90°: a rightward drag of sx = 0.1 becomes ty = 0.1 and tx = -sy.
                    90 -> {
                        tx = -sy
                        ty = sx
                    }

                    270 -> {
                        tx = sy
                        ty = -sx
                    }

                    else -> {
                        tx = sx
                        ty = sy
                    }
                }
                translatePreview(tx, ty)
                this.lastX = event.x
                this.lastY = event.y
                this@VideoClipActivity.dragStartX = normalizeTouch(v, event.x, true)
                this@VideoClipActivity.dragStartY = normalizeTouch(v, event.y, false)
            }

            MotionEvent.ACTION_UP -> {
                this@VideoClipActivity.upRawX = event.rawX
                this@VideoClipActivity.upRawY = event.rawY
                // Straight-line distance between the down and up points in screen pixels.
                val moved = Math.sqrt(
                    ((this@VideoClipActivity.downRawX - upRawX) * (downRawX - upRawX) + (downRawY - upRawY) * (downRawY - upRawY)).toDouble()
                )
                if (moved < touchSlop.toDouble()) {
                    togglePlayback()
                }

                this.lastX = 0f
                this.lastY = 0f
                this@VideoClipActivity.dragStartX = 0f
                this@VideoClipActivity.dragStartY = 0f
            }
        }
        return true
    }

    // Maps a view coordinate to the GL range -1..1
    private fun normalizeTouch(view: View, value: Float, width: Boolean): Float {
        // The y branch negates the value so moving up gives a positive delta, as in GL. Callers
        // only use differences between two calls, so the constant -1 cancels out.
        val normalized = if (width) {
            ArithHelper.mul(ArithHelper.divide(value, view.width).toFloat(), 2.0f)
        } else {
            -ArithHelper.mul(
                ArithHelper.divide(
                    value,
                    view.height
                ).toFloat(), 2.0f
            )
        }
        return normalized - 1
    }

    /**
     * Pans the preview texture matrix and the export matrix by the same amount so export matches
     * what is shown, and redraws when paused. Any pan enables reset.
     */
    private fun translatePreview(tx: Float, ty: Float) {
        if (renderer != null && renderer!!.texTransform != null) {
            Matrix.translateM(renderer!!.texTransform!!.getTextureMatrix(), 0, tx, ty, 0.0f)
            Matrix.translateM(this@VideoClipActivity.getMatrix(), 0, tx, ty, 0.0f)
            if (!renderer!!.mediaPlayer.isPlaying) {
                reseekCurrent()
            }
        }
        if (!findViewById<ImageView>(R.id.iv_reset).isEnabled()) {
            findViewById<ImageView>(R.id.iv_reset).setEnabled(true)
        }
    }

    /**
     * The back action is ignored while an export is running.
     */
    override fun goBack() {
        if (!busy) super.goBack()

    }

    /**
     * Forces each item and its image to thumbItemWidth so the strip matches the scroll-to-time
     * math; a null bitmap leaves the view unloaded.
     */
    private inner class ThumbnailAdapter :
        BaseQuickAdapter<Bitmap?, BaseViewHolder>(R.layout.item_devide_frame) {
        override fun convert(holder: BaseViewHolder, item: Bitmap?) {
            val image = holder.getView<ImageView>(R.id.thumbnail)
            val iw = image?.getLayoutParams()
            var vw: ViewGroup.LayoutParams?
            vw = holder.itemView.getLayoutParams()
            if (vw != null) {
                vw.width = thumbItemWidth
            }
            if (iw != null) {
                iw.width = thumbItemWidth
            }
            val iv = holder.getView<ImageView>(R.id.thumbnail)
            if (item != null) {
                ImageLoader.load(this@VideoClipActivity, item, iv!!, R.color.color_d9d9)
            }
        }

        /**
         * Clears the Glide request so a recycled view does not keep showing an old frame.
         */
        override fun onViewRecycled(holder: BaseViewHolder) {
            val iv = holder.getView<ImageView>(R.id.thumbnail)
            Glide.with(this@VideoClipActivity).clear(iv)
            super.onViewRecycled(holder)
        }
    }

    /**
     * The player is created and given material.inputPath at construction, so the renderer must be
     * built after any input swap. Draw and surface callbacks run on the GL thread, and the player
     * is attached on the UI thread.
     */
    inner class PreviewRenderer(val mediaPlayer: ExtendedMediaPlayer = ExtendedMediaPlayer()) :
        GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener {
        /**
         * Stays false until the first decoded frame arrives; until then onDrawFrame never touches
         * the surface texture, which is created later on the UI thread.
         */
        private var frameAvailable: Boolean = false

        lateinit var surfaceTexture: SurfaceTexture
        var textureId: Int = 0

        /**
         * Display modes; displayMode records the last one applied so reset can re-apply it.
         */
        val fitMode: Int = 1
        val cropMode: Int = 2
        var displayMode: Int = fitMode

        /**
         * Guards frameAvailable between the frame callback and the GL thread.
         */
        private val frameLock = Any()
        /**
         * Created in onSurfaceCreated on the GL thread, so it is null until the surface exists and
         * callers check for that.
         */
        var texTransform: TextureDrawer? = null

        /**
         * Template-to-output ratios computed in applyFrameGeometry.
         */
        private var previewScaleX = 1f
        private var previewScaleY = 1f

        init {
            this.mediaPlayer.setDataSource(material?.inputPath)
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
        }

        /**
         * Stops and frees the player, the retriever and the surface texture, then queues the
         * GL-side release onto the GL thread, where the context is current.
         */
        fun release2() {
            mediaPlayer.stop()
            mediaPlayer.release()
            retriever?.release()
            surfaceTexture.release()
            glView?.queueEvent(Runnable {
                texTransform?.release()
                surfaceTexture.release()
            })
        }

        fun setMuted(muted: Boolean) {
            if (muted) {
                mediaPlayer.setVolume(0f, 0f)
            } else {
                mediaPlayer.setVolume(1f, 1f)
            }
        }

        /**
         * Returns -1 instead of throwing when the player cannot report a position.
         */
        fun currentPosition(): Int {
            try {
                return mediaPlayer.getCurrentPosition()
            } catch (e: Exception) {
                e.printStackTrace()
                return -1
            }
        }

        /**
         * After the first frame, updateTexImage latches the newest video frame before drawing;
         * otherwise the last texture is drawn again.
         */
        override fun onDrawFrame(gl: GL10?) {
            synchronized(frameLock) {
                if (frameAvailable && !released) {
                    surfaceTexture.updateTexImage()
                    texTransform?.draw(textureId)
                } else {

                    texTransform?.draw(textureId)
                }
            }
        }

        /**
         * May be called on any thread; requestRender schedules onDrawFrame, which matters because
         * the render mode is RENDERMODE_WHEN_DIRTY.
         */
        override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
            synchronized(frameLock) {
                frameAvailable = true
                glView?.requestRender()
            }
        }

        /**
         * The drawer must exist before setupRenderMatrix uses its texture matrix, and
         * previewParams must already be set by applyPreviewLayout. The SurfaceTexture and player
         * setup are handed to the UI thread.
         */
        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
            texTransform =
                TextureDrawer()
            setupRenderMatrix(fitMode, previewParams!!.width, previewParams!!.height)
            texTransform?.init()
            textureId = GlUtils.createTexture()

            runOnUiThread(Runnable {
                onSurfaceReady()
            })
        }

        // Attaches the player to the GL texture and starts playback
        private fun onSurfaceReady() {
            // The texture id was created on the GL thread; the player decodes into it through this
            // Surface.
            surfaceTexture = SurfaceTexture(textureId)
            val surface = Surface(surfaceTexture)
            mediaPlayer.setSurface(surface)
            mediaPlayer.prepare()
            mediaPlayer.seekTo(0)
            startPlaybackTimer()
            // When the player reaches the end, the window end is kept at the window start plus
            // its length and the preview seeks to the last frame.
            mediaPlayer.setOnCompletionListener {
                clipStartMs = seekPositionMs + thumbGapDefault
                renderer?.seekTo(durationMs)
            }
            // From here on onScrolled is allowed to seek.
            playing = true
            surface.release()
            surfaceTexture.setOnFrameAvailableListener(this)
            // Starts playback, since a freshly prepared player is not playing.
            togglePlayback()
        }

        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
            GLES20.glViewport(0, 0, width, height)
        }

        // Fills the export transform and the export matrix for the given bounds
        private fun applyFrameGeometry(bounds: VideoMaterial.Location, mode: Int) {
            // Clears the previous geometry. Y is measured from the bottom of the 960 px frame; for
            // example, a 480 px target height with a scaled top of 100 gives 960 - 480 - 100 =
            // 380.
            transformInfo.rest()
            previewScaleY = ArithHelper.div(960, material!!.layoutHeight)
            val targetHeight =
                ArithHelper.mul(bounds.height().toFloat(), previewScaleY).toInt()
            previewScaleX = ArithHelper.div(544, material!!.layoutWith)
            val targetWidth =
                ArithHelper.mul(bounds.width().toFloat(), previewScaleX).toInt()
            val offsetY = (960 - ArithHelper.mul(
                ArithHelper.div(
                    targetHeight,
                    960
                ), 960f
            ))
                .toInt() - ArithHelper.mul(
                bounds.top.toFloat(), previewScaleY
            ).toInt()
            transformInfo.setWidth(targetWidth)
            transformInfo.setHeight(targetHeight)
            transformInfo.setX(ArithHelper.mul(bounds.left.toFloat(), previewScaleX).toInt())
            transformInfo.setY(offsetY)

            // Example in fitMode: a 1080x1920 video with targetHeight 480 gives sampleScale 4, so
            // sampledWidth = 270 and sampledHeight = 480, and the export matrix scales by those
            // over the target size. cropMode instead takes the larger of the two cross ratios.
            var sampleScale = (videoHeight.toFloat() / targetHeight)
            if (mode == cropMode) {
                sampleScale = max(
                    (videoWidth / targetHeight.toFloat()),
                    videoHeight.toFloat() / targetWidth
                )
            }
            val sampledWidth =
                ceil(((videoWidth / sampleScale).toDouble())).toInt()
            val sampledHeight =
                ceil(((videoHeight / sampleScale).toDouble())).toInt()
            val finalScaleW = ArithHelper.div(sampledWidth, targetWidth)
            val adjustedScaleY = ArithHelper.div(sampledHeight, targetHeight)
            Matrix.scaleM(getMatrix(), 0, finalScaleW, adjustedScaleY, 0.0f)
        }

        /**
         * Resets the texture and export matrices, rotates both to match the video rotation, and
         * then scales. Rotating by -270° about z is the same turn as +90°, so both matrices rotate
         * alike for 270 as they do (-90°) for 90. The chosen mode is remembered for reset.
         */
        fun setupRenderMatrix(mode: Int, previewWidth: Int, previewHeight: Int) {
            texTransform?.resetMatrix()
            Matrix.setIdentityM(getMatrix(), 0)

            when (rotationDegrees) {
                90 -> {
                    Matrix.rotateM(
                        texTransform!!.getTextureMatrix(),
                        0,
                        -rotationDegrees.toFloat(),
                        0.0f,
                        0.0f,
                        1.0f
                    )
                    Matrix.rotateM(
                        getMatrix(),
                        0,
                        -rotationDegrees.toFloat(),
                        0.0f,
                        0.0f,
                        1.0f
                    )
                }

                270 -> {
                    Matrix.rotateM(texTransform!!.getTextureMatrix(), 0, 90.0f, 0.0f, 0.0f, 1.0f)
                    Matrix.rotateM(
                        getMatrix(),
                        0,
                        -rotationDegrees.toFloat(),
                        0.0f,
                        0.0f,
                        1.0f
                    )
                }
            }


            // fitMode scales to the preview height. Example: 1080x1920 into a 500x800 preview
            // gives scale 2.4 and scaled sizes 450x800.
            if (mode == fitMode) {
                val touchRect = material!!.mImageBounds!!

                applyFrameGeometry(touchRect, mode)
                val adjustedWidth = videoWidth.toFloat()
                val adjustedHeight = videoHeight.toFloat()

                val scale = (adjustedHeight / previewHeight)
                val scaledWidth: Int = ceil((adjustedWidth / scale).toDouble()).toInt()
                val scaledHeight: Int = ceil((adjustedHeight / scale).toDouble()).toInt()
                val finalScaleX = ArithHelper.div(scaledWidth, previewWidth)
                val finalScaleY = ArithHelper.div(scaledHeight, previewHeight)
                Matrix.scaleM(texTransform!!.getTextureMatrix(), 0, finalScaleX, finalScaleY, 0.0f)
            } else {
                // cropMode uses the larger cross ratio. Example: 1080x1920 into 500x800 gives
                // max(1.35, 3.84) = 3.84 and scaled sizes 282x500.
                val bounds = material!!.mImageClipBounds!!
                applyFrameGeometry(bounds, mode)

                val scale = max(videoWidth.toFloat() / previewHeight, videoHeight.toFloat() / previewWidth)
                val scaledWidth = ceil((videoWidth / scale).toDouble()).toInt()
                val scaledHeight = ceil((videoHeight / scale).toDouble()).toInt()
                val finalScaleX = ArithHelper.div(scaledWidth, previewWidth)
                val finalScaleY = ArithHelper.div(scaledHeight, previewHeight)
                Matrix.scaleM(texTransform!!.getTextureMatrix(), 0, finalScaleX, finalScaleY, 0.0f)
            }
            displayMode = mode
        }

        /**
         * From API 26 it seeks to the exact frame with SEEK_CLOSEST; older versions use the int
         * overload, which goes to a nearby sync frame. Failures are logged.
         */
        fun seekTo(posMs: Long) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mediaPlayer.seekTo(posMs, MediaPlayer.SEEK_CLOSEST)
                } else {
                    mediaPlayer.seekTo(posMs.toInt())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }
}
