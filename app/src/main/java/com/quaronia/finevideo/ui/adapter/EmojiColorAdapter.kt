/*
 * A colour row of the emoji caption editor: one swatch per colour hex, the selected one framed.
 * In the background row (isBackground) a fully transparent entry means "no background" and shows
 * as an empty dashed box.
 */
package com.quaronia.finevideo.ui.adapter

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R

class EmojiColorAdapter(data: List<String>, private val isBackground: Boolean = false) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_text_material_color, data) {
    private var selectedPosition = 0

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val swatch = holder.getView<View>(R.id.v_text_color)
        val color = Color.parseColor(item)
        if (isBackground && Color.alpha(color) == 0) {
            swatch.setBackgroundResource(R.drawable.bg_white_text_material_shape)
        } else {
            swatch.setBackgroundColor(color)
        }
        val selected = holder.layoutPosition - headerLayoutCount == selectedPosition
        holder.getView<View>(R.id.fl_text_color).setBackgroundColor(if (selected) Color.parseColor("#FF4081") else Color.TRANSPARENT)
    }
}
