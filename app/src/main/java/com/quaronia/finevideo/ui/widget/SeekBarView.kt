/*
 * The seek bar of the material edit bar: a plain SeekBar whose width the caller sets in pixels;
 * only moves made by the user are reported to the OnProgressChangedListener.
 */
package com.quaronia.finevideo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

class SeekBarView(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs) {

    fun interface OnProgressChangedListener {
        fun onProgressChanged(progress: Int)
    }

    fun setWidth(width: Int) {
        layoutParams = layoutParams?.apply { this.width = width }
    }

    fun setOnProgressChangedListener(listener: OnProgressChangedListener?) {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) listener?.onProgressChanged(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }
}
