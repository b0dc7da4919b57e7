/*
 * Plays a local video file for a preview: a VideoView that can start by itself once the file is
 * prepared (setAutoPlay) and be released when its popup closes.
 */
package com.quaronia.finevideo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

class TemplatePreviewVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : VideoView(context, attrs) {

    fun setAutoPlay(autoPlay: Boolean) {
        setOnPreparedListener(if (autoPlay) { _ -> start() } else null)
    }

    fun release() {
        stopPlayback()
    }
}
