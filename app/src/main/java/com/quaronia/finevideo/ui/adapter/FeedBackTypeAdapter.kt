/*
 * The feedback types of the feedback screen as selectable chips: the label of each type, the
 * selected one marked; a tap on a chip goes to the page's item-child click listener.
 */
package com.quaronia.finevideo.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R
import com.quaronia.finevideo.http.bean.FeedbackType

class FeedBackTypeAdapter(data: List<FeedbackType>?) :
    BaseQuickAdapter<FeedbackType, BaseViewHolder>(R.layout.item_feedback_type, data) {

    override fun convert(helper: BaseViewHolder, item: FeedbackType) {
        helper.addOnClickListener(R.id.tv_feedback_type)
        val type = helper.getView<TextView>(R.id.tv_feedback_type)
        type.text = item.value
        type.isSelected = item.isSelect
    }
}
