/*
 * Renders classification tabs from one selected index. The selected tab gets white bold 18sp text
 * and a visible indicator. The other tabs get translucent white 14sp normal text.
 * selectPosition changes the index and rebinds only the two affected rows, and convert
 * derives every style from that index at bind time.
 */
package com.quaronia.finevideo.module.detail.image_matting.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R
import com.quaronia.finevideo.module.main.image_matting.bean.ImageMattingTabItem

class ImageMattingDetailTabAdapter : BaseQuickAdapter<ImageMattingTabItem, BaseViewHolder>(
    R.layout.item_image_matting_detail_classify,
    ArrayList<ImageMattingTabItem>()
) {

    /**
     * Starts at 0, so the first tab is drawn as selected before any call.
     */
    private var selectedPosition = 0

    override fun convert(helper: BaseViewHolder, item: ImageMattingTabItem) {
        val tvType = helper.getView<TextView>(R.id.tv_classify_name)
        val isSelected = selectedPosition == helper.layoutPosition
        val textColor = when (isSelected) {
            true -> "#FFFFFF"
            else -> "#b3FFFFFF"
        }
        tvType.apply {
            text = item.name
            setTextColor(Color.parseColor(textColor))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isSelected) 18F else 14F)
            setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
        }
        helper.setVisible(R.id.iv_indicator, isSelected)
    }

    fun selectPosition(position: Int) {
        // Out-of-range positions, including any position when the list is empty, leave the
        // selection unchanged.
        if (position < 0 || position > itemCount - 1) {
            return
        }
        val last = selectedPosition
        selectedPosition = position
        if (last != position) {
            notifyItemChanged(last)
            notifyItemChanged(selectedPosition)
        }
    }
}
