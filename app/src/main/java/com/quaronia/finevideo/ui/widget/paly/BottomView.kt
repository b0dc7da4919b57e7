/*
 * The control layer over an in-list player: shows whether the video is loading, playing or not
 * playing (a play mark while stopped, a pause mark while playing, a spinner while loading), and
 * reports a tap anywhere on it.
 */
package com.quaronia.finevideo.ui.widget.paly

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

class BottomView(context: Context) : FrameLayout(context) {
    private val stateView = ImageView(context)
    private val loadingView = ProgressBar(context)

    init {
        val size = (40 * resources.displayMetrics.density).toInt()
        addView(stateView, LayoutParams(size, size, Gravity.CENTER))
        addView(loadingView, LayoutParams(size, size, Gravity.CENTER))
        setPlayState(PlayState.NotPlaying)
    }

    fun setOnPlayStateClickListener(listener: OnPlayStateClickListener?) {
        setOnClickListener(listener?.let { l -> View.OnClickListener { l.onPlayStateClick() } })
    }

    fun setPlayState(state: PlayState) {
        loadingView.visibility = if (state == PlayState.Loading) View.VISIBLE else View.GONE
        stateView.visibility = if (state == PlayState.Loading) View.GONE else View.VISIBLE
        stateView.setImageResource(
            if (state == PlayState.Playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
        )
    }

    enum class PlayState { NotPlaying, Loading, Playing }

    interface OnPlayStateClickListener {
        fun onPlayStateClick()
    }
}
