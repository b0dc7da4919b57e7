/*
 * The cells of a template grid: each template's cover and name, under the list's category name.
 * Taps go to an OnItemClickListener with the adapter position.
 */
package com.quaronia.finevideo.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R
import com.quaronia.finevideo.mvp.model.bean.VideoItem

class VideoListAdapter(
    layoutResId: Int,
    data: List<VideoItem>,
    private val categoryName: String?,
    private val source: Int,
    private val tabIndex: Int = 0
) : BaseQuickAdapter<VideoItem, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: VideoItem) {
        holder.getView<TextView>(R.id.tv_video_name).text = item.name ?: ""
        Glide.with(holder.itemView).load(item.coverUrl).into(holder.getView<ImageView>(R.id.iv_video_cover))
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        setOnItemClickListener { _, view, position -> listener.onItemClick(view, position + headerLayoutCount) }
    }

    fun setEmptyEnabled(enabled: Boolean) = setUseEmpty(enabled)

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }
}
