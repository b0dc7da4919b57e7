/*
 * The middle layer of the player: a play button while the video is not playing, a spinner while
 * it loads, nothing while it plays, and a replay button when asked. The play button's click goes
 * to the OnPlayStateClickListener.
 */
package com.quaronia.finevideo.ui.widget.paly

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class DesMiddleView(context: Context) : FrameLayout(context) {
    enum class PlayState { Playing, NotPlaying, Loading }

    interface OnPlayStateClickListener {
        fun onPlayStateClick()
    }

    /**
     * Starts as NotPlaying, which matches the visible play button and hidden spinner at creation.
     */
    private var playState = PlayState.NotPlaying
    private var playStateClickListener: OnPlayStateClickListener? = null
    /**
     * The listener is read at click time, so it can be set after construction. With no listener
     * the click is ignored.
     */
    private val playButton = button("播放").apply { setOnClickListener { playStateClickListener?.onPlayStateClick() } }
    /**
     * setPlayState never changes this button, so replay stays hidden or shown only through
     * setReplayVisibility.
     */
    private val replayButton = button("重播").apply { visibility = GONE }
    private val loading = ProgressBar(context).apply { visibility = GONE }

    private fun button(label: String) = TextView(context).apply {
        text = label
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#99000000"))
        setPadding(32, 16, 32, 16)
    }

    init {
        val center = LinearLayout(context).apply {
            // Views that are GONE take no space, so only the visible ones are stacked in the
            // centre.
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(playButton)
            addView(loading)
            addView(replayButton)
        }
        addView(center, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setPlayState(state: PlayState) {
        playState = state
        // In Playing, both the play button and the spinner are hidden.
        playButton.visibility = if (state == PlayState.NotPlaying) View.VISIBLE else View.GONE
        loading.visibility = if (state == PlayState.Loading) View.VISIBLE else View.GONE
    }

    fun getMPlayState(): PlayState = playState

    fun setMOnPlayStateClickListener(listener: OnPlayStateClickListener?) {
        playStateClickListener = listener
    }

    fun setReplayClickListener(listener: OnClickListener) {
        replayButton.setOnClickListener(listener)
    }

    fun setReplayVisibility(visibility: Int) {
        // Takes a View constant: VISIBLE, INVISIBLE or GONE.
        replayButton.visibility = visibility
    }
}
