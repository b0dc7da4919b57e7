/*
 * The cells of an AI effect template list: each template's cover and name.
 */
package com.quaronia.finevideo.module.main.template.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem

/**
 * Binds each AIEffectClassifyInfoItem of the given list to one item_template_list row; the list
 * passed in becomes the adapter's data.
 */
class TemplateListAdapter(data: List<AIEffectClassifyInfoItem>) :
    BaseQuickAdapter<AIEffectClassifyInfoItem, BaseViewHolder>(R.layout.item_template_list, data) {

    /**
     * BaseQuickAdapter calls this for each row it shows. Every bind sets both name and cover, so a
     * recycled row never keeps another template's content.
     */
    override fun convert(holder: BaseViewHolder, item: AIEffectClassifyInfoItem) {
        holder.getView<TextView>(R.id.tv_template_name).text = item.name
        // Glide ties the load to the row's view, and loading into the same ImageView cancels that
        // view's earlier request.
        Glide.with(holder.itemView).load(item.coverUrl).into(holder.getView<ImageView>(R.id.iv_template_cover))
    }
}
