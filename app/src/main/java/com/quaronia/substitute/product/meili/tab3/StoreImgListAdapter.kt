/*
 * Binds each string, used as an image source, to the item's ImageView through Glide. All four
 * corners are rounded by 5dp, and a transparent placeholder shows until the image loads.
 */
package com.quaronia.substitute.product.meili.tab3

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.substitute.R

import unnamed.CornerTransform
import unnamed.DensityUtils as DimenUtils
import unnamed.ImageRequestOptions

/**
 * The adapter holds the caller's list itself, so callers that change it must call
 * notifyDataSetChanged.
 */
class StoreImgListAdapter(layoutResId: Int, dateList: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, dateList) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val channelImage = holder.getView<ImageView>(R.id.image)
        val radius =
            CornerTransform(holder.itemView.context, DimenUtils.dpToPx(5, holder.itemView.context))
        radius.setCorners(true, true, true, true)
        val requestOptions = ImageRequestOptions.placeholderOf(R.color.transparent)
            .transform(radius)
        Glide.with(holder.itemView.context).load(item).apply(requestOptions).into(channelImage)
    }
}
