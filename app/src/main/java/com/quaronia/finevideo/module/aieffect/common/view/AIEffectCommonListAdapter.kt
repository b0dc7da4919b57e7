/*
 * The effect list of an AI effect edit page: each item's icon and name in a row, the selected one
 * highlighted. setSelectedPosition moves the highlight to the given position.
 */
package com.quaronia.finevideo.module.aieffect.common.view

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem

class AIEffectCommonListAdapter :
    BaseQuickAdapter<AIEffectClassifyInfoItem, BaseViewHolder>(R.layout.item_ai_effect_common_list) {

    private var selectedPosition = 0

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: AIEffectClassifyInfoItem) {
        holder.itemView.isSelected = holder.adapterPosition - headerLayoutCount == selectedPosition
        holder.getView<TextView>(R.id.tv_effect_name).text = item.name
        Glide.with(holder.itemView).load(item.iconUrl).into(holder.getView<ImageView>(R.id.iv_effect_icon))
    }
}
