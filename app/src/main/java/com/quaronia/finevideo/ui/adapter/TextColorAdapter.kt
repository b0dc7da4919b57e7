/*
 * The colour row of the text editor: one swatch per colour hex; the selected one is framed.
 */
package com.quaronia.finevideo.ui.adapter

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R

class TextColorAdapter(layoutResId: Int, data: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    /**
     * Starts at 0, so the first colour is framed before any choice is made.
     */
    private var selectedPosition = 0

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // The whole row is redrawn because both the old and the new swatch change their frame.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        // Color.parseColor takes #RRGGBB or #AARRGGBB and throws IllegalArgumentException on any
        // other string, so each entry must be such a hex.
        holder.getView<View>(R.id.v_text_color).setBackgroundColor(Color.parseColor(item))
        // Header rows are subtracted so the comparison uses the index in data.
        val selected = holder.layoutPosition - headerLayoutCount == selectedPosition
        holder.getView<View>(R.id.fl_text_color).setBackgroundColor(if (selected) Color.parseColor("#FF4081") else Color.TRANSPARENT)
    }
}
