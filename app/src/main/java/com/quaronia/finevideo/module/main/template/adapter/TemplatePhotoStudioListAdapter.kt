/*
 * The cells of a photo studio category: each template's cover and name.
 */
package com.quaronia.finevideo.module.main.template.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R
import com.quaronia.finevideo.mvp.model.bean.VideoItem

/**
 * Uses the same item_template_list row layout as TemplateListAdapter, but for the VideoItem
 * templates of one photo studio category.
 */
class TemplatePhotoStudioListAdapter(data: List<VideoItem>, private val categoryName: String) :
    BaseQuickAdapter<VideoItem, BaseViewHolder>(R.layout.item_template_list, data) {

    override fun convert(holder: BaseViewHolder, item: VideoItem) {
        // A null name shows as empty text rather than leaving the recycled row's previous name.
        holder.getView<TextView>(R.id.tv_template_name).text = item.name ?: ""
        // The cover goes into the row's ImageView; Glide replaces any load still pending there.
        Glide.with(holder.itemView).load(item.coverUrl).into(holder.getView<ImageView>(R.id.iv_template_cover))
    }
}
