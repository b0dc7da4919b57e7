/*
 * The rows of the tab list popup: one tab name per row, the selected one in bold.
 */
package com.quaronia.finevideo.ui.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R

class TabListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_tab_list) {
    /**
     * -1 matches no row, so nothing is bold until setData runs.
     */
    private var selectIndex = -1

    /**
     * The selection is stored before setNewData so that the redraw it triggers already uses it.
     * The tabs are copied so that later changes to the caller's list do not reach the adapter.
     */
    fun setData(tabs: List<String>, selectIndex: Int) {
        this.selectIndex = selectIndex
        setNewData(ArrayList(tabs))
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val name = holder.getView<TextView>(R.id.tv_tab_name)
        name.text = item
        // Header rows are counted in layoutPosition, so they are subtracted before comparing with
        // the index in tabs. With one header, the third tab sits at layout position 3 and gives 2.
        val selected = holder.layoutPosition - headerLayoutCount == selectIndex
        name.isSelected = selected
        name.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
    }
}
