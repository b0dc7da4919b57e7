/*
 * Previews one local image or video in a full-screen dialog and lets the user toggle whether it is
 * selected. Callers use setLocalFile first, which reads the media's pixel size, then setIndex,
 * setChecked and setListener, then showPreview. showPreview shows the dialog, so onCreate binds
 * the views, and then posts a layout pass that sizes the image or video card to fit the container
 * while keeping the aspect ratio. For video, a main-looper handler copies the playback position
 * into the time label and the seek bar every 500 ms until playback is paused or the dialog is
 * dismissed. Toggling the checkbox dismisses the dialog and reports the index, the new state and
 * the file to the listener.
 */
package com.quaronia.finevideo.ui.widget.dialog

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.cardview.widget.CardView
import com.quaronia.finevideo.R
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import com.quaronia.finevideo.ui.widget.TemplatePreviewVideoView
import com.quaronia.finevideo.utils.DateTimeUtils
import unnamed.DensityUtils
import unnamed.ImageLoader
import java.io.File

/**
 * @Description: 图片/视频预览对话框
 */
class TemplatePreviewDialog(context: Context) : AppCompatDialog(context, R.style.Dialog),
    View.OnClickListener,
    SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    private var selectCheckBox: CheckBox? = null
    private var playButton: ImageView? = null
    private var totalDurationView: TextView? = null
    private var playTimeView: TextView? = null
    private var progressBar: SeekBar? = null
    private var previewLayout: RelativeLayout? = null
    private var videoView: TemplatePreviewVideoView? = null
    private var videoBottomLayout: RelativeLayout? = null
    private var imageView: ImageView? = null
    private var container: FrameLayout? = null
    private var imageCard: CardView? = null
    private var videoCard: CardView? = null
    private var localFile: LocalFile? = null
    /**
     * Pixel size filled in by readMediaSize. If either value is zero or negative, scheduleLayout
     * does nothing.
     */
    private var imageWidth = 0
    private var imageHeight = 0
    /**
     * Playback position in milliseconds. onClick seeks back to it when playback resumes after a
     * pause.
     */
    private var currentPosition = 0
    /**
     * Not used inside the dialog; it is passed back unchanged in the listener callback.
     */
    private var index = 0
    private var listener: CheckChangeListener? = null
    /**
     * Applied to the checkbox in showPreview, with the listener detached while it is set.
     */
    private var checked = false
    /**
     * The message code for the progress loop that repeats itself.
     */
    private val progressMessage = 1000
    /**
     * Each progress message sends itself again 500 ms later, so a single send starts a loop. The
     * loop runs until removeMessages or removeCallbacksAndMessages clears it.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == progressMessage) {
                currentPosition = videoView?.currentPosition ?: 0
                playTimeView?.text = DateTimeUtils.formatDuration(currentPosition.toLong())
                progressBar?.progress = currentPosition
                sendEmptyMessageDelayed(progressMessage, 500)
            }
        }
    }

    /**
     * show() runs onCreate, so the views are bound before scheduleLayout posts its work to the
     * container.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_template_preview, null)
        setContentView(contentView)
        setFullscreenWindow()
        bindViews(contentView)
        setListeners()
    }

    private fun setListeners() {
        previewLayout?.setOnClickListener(this)
        playButton?.setOnClickListener(this)
        progressBar?.setOnSeekBarChangeListener(this)
    }

    private fun bindViews(contentView: View) {
        previewLayout = contentView.findViewById(R.id.rl_preview)
        container = contentView.findViewById(com.flash.show.R.id.fl_container)
        imageCard = contentView.findViewById(R.id.cv_image)
        imageView = contentView.findViewById(R.id.iv_image_preview)
        videoCard = contentView.findViewById(R.id.cv_video)
        videoView = contentView.findViewById(R.id.vv_video_preview)
        videoBottomLayout = contentView.findViewById(R.id.rl_video_bottom)
        playButton = contentView.findViewById(R.id.iv_play)
        playTimeView = contentView.findViewById(R.id.tv_play_time)
        progressBar = contentView.findViewById(R.id.sb_video_preview)
        totalDurationView = contentView.findViewById(R.id.tv_total_duration)
        selectCheckBox = contentView.findViewById(R.id.cb_select)
    }

    /**
     * Does nothing if the path is empty or the file is missing, and any other type value also
     * leaves the previous imageWidth and imageHeight unchanged.
     */
    private fun readMediaSize() {
        if (TextUtils.isEmpty(localFile!!.path) || !File(localFile!!.path!!).exists()) {
            return
        }
        // type 1: video, type 0: image
        if (localFile!!.type == 1) {
            val mediaMetadataRetriever = MediaMetadataRetriever()
            try {
                mediaMetadataRetriever.setDataSource(localFile!!.path)
                // The size is taken from a decoded frame. If no frame comes back, the stored size
                // stays as it was.
                val bitmap: Bitmap? = mediaMetadataRetriever.frameAtTime
                if (null != bitmap) {
                    imageWidth = bitmap.width
                    imageHeight = bitmap.height
                }
            } catch (e: Exception) {
                // When setDataSource or frame decoding fails, the error is printed and the size is
                // left unchanged. The finally block releases the retriever in every case.
                e.printStackTrace()
            } finally {
                mediaMetadataRetriever.release()
            }
        } else if (localFile!!.type == 0) {
            val options = BitmapFactory.Options()
            // Only the file header is read, so no pixel memory is allocated. If decoding fails,
            // outWidth and outHeight come back as -1, which scheduleLayout rejects.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(localFile!!.path, options)
            imageWidth = options.outWidth
            imageHeight = options.outHeight
        }
    }

    /**
     * A transparent background and MATCH_PARENT in both directions make the dialog cover the whole
     * screen.
     */
    private fun setFullscreenWindow() {
        val window = window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * The check on fromUser means the handler's own progress updates do not feed back into
     * seeking.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (localFile != null) {
            if (fromUser) {
                updateProgress(progress)
            }
        }
    }

    /**
     * Seeks only while the video is playing. When paused, the new position is stored in
     * currentPosition and applied by onClick when playback resumes.
     */
    private fun updateProgress(progress: Int) {
        if (localFile != null) {
            playTimeView?.text = DateTimeUtils.formatDuration(progress.toLong())
            progressBar?.progress = progress
            currentPosition = progress
            if (videoView != null) {
                if (videoView!!.isPlaying) {
                    videoView?.seekTo(progress)
                }
            }
        }
    }

    private fun scheduleLayout() {
        if (localFile == null || imageWidth <= 0 || imageHeight <= 0) {
            return
        }
        // Posted so the container has been measured before its size is used.
        container?.post {
            // Everything is hidden first, so nothing shows at the old size until the chosen card
            // has been resized.
            videoCard?.visibility = View.INVISIBLE
            imageCard?.visibility = View.INVISIBLE
            videoView?.visibility = View.INVISIBLE
            videoBottomLayout?.visibility = View.INVISIBLE
            val containerWidth: Int = container?.measuredWidth ?: 0
            val containerHeight: Int = container?.measuredHeight ?: 0
            var mediaWidth: Int = containerWidth
            var mediaHeight: Int = containerHeight
            // Fit the media into the container keeping its aspect ratio
            if (imageWidth > imageHeight) {
                mediaWidth = DensityUtils.getScreenWidth()
                mediaHeight = mediaWidth * imageHeight / imageWidth
                if (mediaHeight > containerHeight) {
                    mediaWidth = imageWidth * containerHeight / imageHeight
                    mediaHeight = containerHeight
                }
            } else {
                mediaWidth = imageWidth * containerHeight / imageHeight
                mediaHeight = containerHeight
                if (mediaWidth > containerWidth) {
                    mediaWidth = containerWidth
                    mediaHeight = imageHeight * containerWidth / imageWidth
                }
            }
            if (localFile?.type == 1) {
                videoCard?.layoutParams?.width = mediaWidth
                videoCard?.layoutParams?.height = mediaHeight
                videoCard?.radius = DensityUtils.dp2px(8f).toFloat()
                videoCard?.visibility = View.VISIBLE
                videoView?.visibility = View.VISIBLE
                videoBottomLayout?.visibility = View.VISIBLE
                imageCard?.visibility = View.GONE
                videoView?.setVideoPath(localFile?.path)
                videoView?.requestFocus()
                // Once the video is prepared, playback starts and the progress loop is started.
                videoView?.setOnPreparedListener { mediaPlayer: MediaPlayer ->
                    var player = mediaPlayer
                    if (player.isPlaying) {
                        player.stop()
                        player.release()
                        player = MediaPlayer()
                    }
                    player.start()
                    handler.sendEmptyMessage(progressMessage)
                }
                videoView?.isFocusable = false
                // Restarting when playback completes makes the preview loop.
                videoView?.setOnCompletionListener { videoView?.start() }
                videoView?.start()
                // The file's duration is multiplied by 1000 so the seek bar's maximum uses the
                // same milliseconds scale as the positions the handler writes into it.
                val duration = localFile!!.duration * 1000
                progressBar?.max = duration.toInt()
                playButton?.setImageResource(R.mipmap.ic_template_preview_pause)
                playTimeView?.text = DateTimeUtils.formatDuration(0)
                totalDurationView?.text = DateTimeUtils.formatDuration(duration)
            } else {
                imageCard?.layoutParams?.width = mediaWidth
                imageCard?.layoutParams?.height = mediaHeight
                imageView?.let {
                    ImageLoader.loadImage(
                        it.context,
                        localFile?.path,
                        it,
                        R.color.color_9e9e9e,
                        R.color.color_9e9e9e
                    )
                }
                imageCard?.visibility = View.VISIBLE
                videoCard?.visibility = View.GONE
                videoView?.visibility = View.GONE
                videoBottomLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * show() must come before scheduleLayout, because the posted layout pass needs views that
     * onCreate binds.
     */
    fun showPreview() {
        show()
        scheduleLayout()
        // The listener is detached while the stored state is applied, because onCheckedChanged
        // would otherwise dismiss the dialog and notify the listener.
        selectCheckBox?.setOnCheckedChangeListener(null)
        selectCheckBox?.isChecked = checked
        selectCheckBox?.setOnCheckedChangeListener(this)
    }

    /**
     * Must be called before showPreview, because the size that scheduleLayout checks is read here.
     */
    fun setLocalFile(localFile: LocalFile) {
        this.localFile = localFile
        readMediaSize()
    }

    override fun dismiss() {
        // Stops the progress loop and suspends the video before the dialog closes.
        handler.removeCallbacksAndMessages(null)
        videoView?.suspend()
        super.dismiss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Tapping the preview background closes the dialog.
            R.id.rl_preview -> dismiss()
            R.id.iv_play -> if (videoView != null) {
                // Pausing saves the position and stops polling. Resuming starts playback, seeks
                // back to the saved position and restarts the progress loop.
                if (videoView!!.isPlaying) {
                    playButton?.setImageResource(R.mipmap.ic_template_preview_play)
                    videoView!!.pause()
                    currentPosition = videoView?.currentPosition ?: 0
                    handler.removeMessages(progressMessage)
                } else {
                    playButton?.setImageResource(R.mipmap.ic_template_preview_pause)
                    videoView!!.start()
                    videoView!!.seekTo(currentPosition)
                    handler.sendEmptyMessage(progressMessage)
                }
            }
            else -> {}
        }
    }

    fun setIndex(index: Int) {
        this.index = index
    }

    fun setChecked(checked: Boolean) {
        this.checked = checked
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Every toggle closes the dialog first and then reports the new state to the listener, if
        // one is set.
        dismiss()
        if (listener != null) {
            listener!!.onChecked(index, isChecked, localFile)
        }
    }

    fun setListener(listener: CheckChangeListener?) {
        this.listener = listener
    }

    interface CheckChangeListener {
        fun onChecked(index: Int, isChecked: Boolean, localFile: LocalFile?)
    }
}
