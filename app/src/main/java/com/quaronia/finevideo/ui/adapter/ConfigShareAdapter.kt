/*
 * The row of share targets in the configurable share sheet: one name per target.
 */
package com.quaronia.finevideo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R

class ConfigShareAdapter(types: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_config_share, types) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<android.widget.TextView>(R.id.tv_share_name).text = item
    }
}
