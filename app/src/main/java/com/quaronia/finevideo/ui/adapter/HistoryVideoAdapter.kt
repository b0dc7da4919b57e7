/*
 * The cells of the history page's grid: a work's cover and name with its download and delete
 * actions; taps on the cover, download and delete go to the page's item-child click listener.
 */
package com.quaronia.finevideo.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R
import com.quaronia.finevideo.http.bean.VideosByDataResponse.VideoListBean.VideosBean
import unnamed.ImageLoader

class HistoryVideoAdapter(layoutResId: Int, data: List<VideosBean>?) :
    BaseQuickAdapter<VideosBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: VideosBean) {
        helper.getView<TextView>(R.id.tv_mine_name).text = item.name
        helper.addOnClickListener(R.id.iv_mine_cover)
        helper.addOnClickListener(R.id.tv_mine_download)
        helper.addOnClickListener(R.id.tv_mine_delete)
        ImageLoader.load(mContext, item.coverUrl, helper.getView<ImageView>(R.id.iv_mine_cover))
    }
}
