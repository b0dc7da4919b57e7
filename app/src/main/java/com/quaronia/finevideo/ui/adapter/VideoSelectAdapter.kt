/*
 * The video picker's grid: each file's picture (a video's first frame) and, for a video, its
 * length in seconds. A tap on the picture is a child click of iv_album_cover.
 */
package com.quaronia.finevideo.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import unnamed.ImageLoader

class VideoSelectAdapter(data: List<LocalFile>) :
    BaseQuickAdapter<LocalFile, BaseViewHolder>(R.layout.item_video_select, data) {
    override fun convert(helper: BaseViewHolder, item: LocalFile) {
        ImageLoader.load(mContext, item.path, helper.getView(R.id.iv_album_cover), R.color.color_d9d9)
        helper.getView<TextView>(R.id.tv_duration).text = if (item.type == 1) "${item.duration / 1000}s" else ""
        helper.addOnClickListener(R.id.iv_album_cover)
    }
}
