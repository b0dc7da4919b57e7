/*
 * The bottom layer of the player: the title, the played time, a seek bar, the length and the
 * full-screen button. A drag on the seek bar is told to the OnSeekListener (onSeekEnd with the
 * position in milliseconds); the thin progress bar of the player (setMBottomProgress) follows the
 * same position.
 */
package com.quaronia.finevideo.ui.widget.paly

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.aliyun.vodplayer.media.AliyunMediaInfo
import com.quaronia.finevideo.R
import com.quaronia.finevideo.utils.DateTimeUtils

/**
 * Used only by startVisibilityAnim. In style 1 the bar's visibility is left to the player.
 */
class DesBottomView(context: Context, private var layoutStyle: Int) : FrameLayout(context) {
    interface OnSeekListener {
        fun onSeekStart()
        fun onSeekEnd(progress: Int)
    }

    /**
     * Drags made before a listener is set are not reported.
     */
    private var seekListener: OnSeekListener? = null
    /**
     * The player's thin bar, kept in step with the seek bar. Call setMBottomProgress before
     * setMediaInfo, or its max stays unset.
     */
    private var bottomProgress: ProgressBar? = null
    private val titleText = text()
    private val currentText = text().apply { this.text = DateTimeUtils.formatDuration(0) }
    private val durationText = text().apply { this.text = DateTimeUtils.formatDuration(0) }
    private val fullButton = ImageView(context).apply { setImageResource(R.drawable.ic_play_full) }
    private val seekBar = SeekBar(context)
    private val bar = LinearLayout(context)

    private fun text() = TextView(context).apply { setTextColor(Color.WHITE); setPadding(12, 8, 12, 8) }

    init {
        bar.orientation = LinearLayout.VERTICAL
        bar.setBackgroundColor(Color.parseColor("#66000000"))
        bar.addView(titleText)
        val row = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        row.addView(currentText)
        // Zero width with weight 1 gives the seek bar whatever the two labels and the 72-pixel
        // button leave in the row.
        row.addView(seekBar, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.addView(durationText)
        row.addView(fullButton, LinearLayout.LayoutParams(72, 72))
        bar.addView(row)
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags update the label here, and updateProgress sets it during
                // playback. Because max is the duration, the drag position shows as a time, for
                // example progress 45000 gives formatDuration(45000).
                if (fromUser) currentText.text = DateTimeUtils.formatDuration(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seekListener?.onSeekStart()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The final position in milliseconds, since setMediaInfo sets the bar's max to the
                // duration.
                seekListener?.onSeekEnd(seekBar.progress)
            }
        })
    }

    fun setCurrLayoutStyle(style: Int) {
        layoutStyle = style
    }

    fun setFullClickListener(listener: OnClickListener) {
        fullButton.setOnClickListener(listener)
    }

    fun setOnSeekListener(listener: OnSeekListener) {
        seekListener = listener
    }

    fun setMBottomProgress(progress: ProgressBar?) {
        bottomProgress = progress
    }

    fun getMBottomProgress(): ProgressBar? = bottomProgress

    fun getMFullStateBtn(): ImageView? = fullButton

    fun getMSeekBar(): SeekBar? = seekBar

    fun getMCurrDurationText(): TextView? = currentText

    fun getMDurationText(): TextView? = durationText

    /** The length of the video (milliseconds) sets the range of the bars. */
    fun setMediaInfo(info: AliyunMediaInfo) {
        // Progress values become milliseconds. For example, with a duration of 90000, progress
        // 45000 puts the thumb halfway.
        seekBar.max = info.duration
        bottomProgress?.max = info.duration
        durationText.text = DateTimeUtils.formatDuration(info.duration.toLong())
    }

    fun updateProgress(position: Int, bufferPosition: Int) {
        // Both values are in milliseconds, and the secondary progress shows how far the video has
        // buffered.
        seekBar.progress = position
        seekBar.secondaryProgress = bufferPosition
        bottomProgress?.progress = position
        bottomProgress?.secondaryProgress = bufferPosition
        currentText.text = DateTimeUtils.formatDuration(position.toLong())
    }

    fun setTitleInfo(title: String?, desc: String?) {
        // Null parts are dropped. Title "A" with desc null gives "A", both present are joined by
        // two spaces, and both null give an empty title.
        titleText.text = listOfNotNull(title, desc).joinToString("  ")
    }

    /** The bar fades with anim; in layout style 1 the player shows and hides it itself. */
    fun startVisibilityAnim(anim: Animation, hide: Boolean) {
        bar.startAnimation(anim)
        // The animation runs in every style, but the final visibility is set here only when the
        // style is not 1.
        if (layoutStyle != 1) bar.visibility = if (hide) View.INVISIBLE else View.VISIBLE
    }

    fun onScreenModeChanged(mode: DesPlayView.ScreenMode) {
        // The title takes no space outside full-screen mode.
        titleText.visibility = if (mode == DesPlayView.ScreenMode.Full) View.VISIBLE else View.GONE
    }
}
