/*
 * The user reviews on the VIP screen: each reviewer's round avatar, name and review text.
 */
package com.quaronia.finevideo.module.vip.evaluation

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R
import com.quaronia.finevideo.http.bean.VipSubscribeEvaluationItem
import unnamed.ImageLoader

class VipSubscribeEvaluationAdapter :
    BaseQuickAdapter<VipSubscribeEvaluationItem, BaseViewHolder>(R.layout.item_vip_subscribe_evaluation) {

    /**
     * Runs each time a row is bound, and recycled rows are rebound, so every view is set on each
     * call to replace the previous review's values.
     */
    override fun convert(holder: BaseViewHolder, item: VipSubscribeEvaluationItem) {
        // VipCenterActivity passes UserManager.isVip() as the last argument; review avatars always
        // pass false there, and true for the one before it.
        ImageLoader.loadAvatar(holder.itemView.context, item.userHeadUrl,
            holder.getView<ImageView>(R.id.iv_evaluation_head), true, false)
        holder.getView<TextView>(R.id.tv_evaluation_name).text = item.userName
        holder.getView<TextView>(R.id.tv_evaluation_content).text = item.content
    }
}
