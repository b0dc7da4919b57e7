/*
 * The top layer of the player: a back button (btn_back) at the top left, shown in full screen
 * only; its clicks go to the click listener.
 */
package com.quaronia.finevideo.ui.widget.paly

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.quaronia.finevideo.R

class DesTopView(context: Context, layoutStyle: Int) : FrameLayout(context) {
    private val backButton = TextView(context).apply {
        id = R.id.btn_back
        text = "返回"
        setTextColor(Color.WHITE)
        setPadding(24, 24, 24, 24)
        visibility = GONE
    }

    init {
        addView(backButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
    }

    fun setClickListener(listener: OnClickListener) {
        backButton.setOnClickListener(listener)
    }

    fun setSmallScreenMode(small: Boolean) {
        backButton.visibility = if (small) View.GONE else View.VISIBLE
    }
}
