/*
 * The font row of the text editor: each font's name, the selected one in bold and colour; a
 * server font (position 2 on) that is not downloaded says so, the one being fetched says it is
 * downloading. fontStatus maps font ids to "downloaded".
 */
package com.quaronia.finevideo.ui.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.util.LongSparseArray
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R
import com.quaronia.finevideo.mvp.model.bean.TextFont

class TextFontAdapter(data: List<TextFont>, private var fontStatus: LongSparseArray<Boolean>) :
    BaseQuickAdapter<TextFont, BaseViewHolder>(R.layout.item_text_material_font, data) {
    private var selectedPosition = 0
    private var downloadingPosition = -1

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun setDownloadingPosition(position: Int) {
        downloadingPosition = position
        notifyDataSetChanged()
    }

    /** A new download state: the fetch has ended, so no position is downloading any more. */
    fun setFontStatus(status: LongSparseArray<Boolean>) {
        fontStatus = status
        downloadingPosition = -1
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: TextFont) {
        val position = holder.layoutPosition - headerLayoutCount
        val name = holder.getView<TextView>(R.id.tv_font_name)
        name.text = item.name
        val selected = position == selectedPosition
        name.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        name.setTextColor(Color.parseColor(if (selected) "#FF4081" else "#1C1924"))
        val state = holder.getView<TextView>(R.id.tv_font_state)
        state.text = when {
            position < 2 -> ""
            position == downloadingPosition -> mContext.getString(R.string.text_font_downloading)
            fontStatus.get(item.id, false) -> ""
            else -> mContext.getString(R.string.text_font_download)
        }
    }
}
