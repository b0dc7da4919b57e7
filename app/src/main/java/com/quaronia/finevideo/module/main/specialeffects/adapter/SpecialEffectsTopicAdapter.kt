/*
 * Binds each special-effect topic banner config to one list row. It loads the config's picture
 * into the row image, sends row taps to the optional listener, and sets the image's right margin
 * from the row's position.
 */
package com.quaronia.finevideo.module.main.specialeffects.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R
import com.quaronia.finevideo.module.main.specialeffects.bean.SpecialEffectTopBannerConfig
import unnamed.ImageLoader

class SpecialEffectsTopicAdapter(
    data: List<SpecialEffectTopBannerConfig>,
    private val listener: TopicClickListener?
) :
    BaseQuickAdapter<SpecialEffectTopBannerConfig, BaseViewHolder>(
        R.layout.item_special_effects_topic,
        data
    ) {
    override fun convert(holder: BaseViewHolder, item: SpecialEffectTopBannerConfig) {
        val imageView = holder.getView<ImageView>(R.id.iv_special_effects_topic_image)
        ImageLoader.loadCover(
            holder.itemView.context,
            0,
            item.picUrl,
            item.picUrl, imageView
        )
        // Each bind replaces the click listener, so a recycled row reports its current item. With
        // a null listener, taps do nothing.
        holder.itemView.setOnClickListener {
            listener?.onTopicClick(item)
        }
        // This cast assumes the image's direct parent in the item layout is a FrameLayout.
        val layoutParams = imageView.layoutParams as FrameLayout.LayoutParams

        // Only the last item gets a trailing margin
        if (holder.adapterPosition == itemCount - 1) {
            layoutParams.rightMargin = SizeUtils.dp2px(16f)
        } else {
            // Rows are recycled, so this reset stops a row that once showed the last item from
            // keeping its 16dp margin.
            layoutParams.rightMargin = 0
        }
        imageView?.layoutParams = layoutParams
    }

    interface TopicClickListener {
        fun onTopicClick(item: SpecialEffectTopBannerConfig)
    }

}
