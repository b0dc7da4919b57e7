/*
 * A ViewPager that can show the swipe by itself, for the fuse-face detail's swipe guide:
 * startAutoSlide moves to the next page and back; stopAutoSlide cancels what is still to come.
 */
package com.quaronia.finevideo.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class AutoSlideViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private val back = Runnable { currentItem -= 1 }

    fun startAutoSlide() {
        if (currentItem + 1 >= (adapter?.count ?: 0)) return
        currentItem += 1
        postDelayed(back, 800)
    }

    fun stopAutoSlide() {
        removeCallbacks(back)
    }
}
