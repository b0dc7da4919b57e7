/*
 * The plan cards of the full-page VIP screen: each plan's name and price. The card at the selected
 * index is drawn selected; setSelectedIndex moves the selection.
 */
package com.quaronia.finevideo.module.user.vip.ui

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R
import com.quaronia.finevideo.mvp.model.bean.VIPSubscribePlanItem

class FullPageVipSubscribePlanListAdapter :
    BaseQuickAdapter<VIPSubscribePlanItem, BaseViewHolder>(R.layout.item_full_page_vip_subscribe_plan) {

    private var selectedIndex = -1

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: VIPSubscribePlanItem) {
        holder.itemView.isSelected = holder.adapterPosition == selectedIndex
        holder.getView<TextView>(R.id.tv_plan_name).text = item.commodityName
        holder.getView<TextView>(R.id.tv_plan_price).text = "¥${item.unitPrice}"
    }
}
