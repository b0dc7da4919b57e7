/*
 * The share layer of the player: a "share to WeChat" button at the right edge; its clicks go to
 * the click listener. It starts hidden.
 */
package com.quaronia.finevideo.ui.widget.paly

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class DesRightView(context: Context) : FrameLayout(context) {
    private val shareButton = TextView(context).apply {
        text = "分享到微信"
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#4CAF50"))
        setPadding(24, 16, 24, 16)
    }

    init {
        visibility = GONE
        addView(shareButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }

    fun setClickListener(listener: OnClickListener) {
        shareButton.setOnClickListener(listener)
    }
}
