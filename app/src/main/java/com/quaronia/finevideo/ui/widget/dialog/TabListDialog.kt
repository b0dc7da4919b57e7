/*
 * Shows a list of string tabs in a popup attached to an anchor view and reports which one was
 * tapped through TabSelectListener. showAt loads the tabs and the selected index into the adapter
 * before building the popup, and PGdUh binds the views and hooks up the click handlers once the
 * content exists. Tapping a tab or the close view calls DOG.
 */
package com.quaronia.finevideo.ui.widget.dialog

import android.content.Context
import android.view.View
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.PartShadowPopupView
import com.quaronia.finevideo.R
import com.quaronia.finevideo.databinding.DialogTabListBinding
import com.quaronia.finevideo.ui.adapter.TabListAdapter
import com.quaronia.finevideo.ui.widget.SpacesItemDecoration
import unnamed.DensityUtils as DimenUtils

/**
 * @Description: 顶部tab切换
 *
 */
class TabListDialog(context: Context, private val listener: TabSelectListener?) :
    PartShadowPopupView(context) {

    private lateinit var mBinding: DialogTabListBinding
    /**
     * Created lazily, so the first showAt call creates it, and PGdUh later attaches this same
     * instance to the RecyclerView.
     */
    private val adapter by lazy { TabListAdapter() }

    // Popup content is created: bind the views and set up the tab list
    override fun PGdUh() {
        super.PGdUh()
        // A 5dp gap converted to pixels for the current screen density, used as the spacing
        // between tab items.
        val space = DimenUtils.dp2px(5, context)
        mBinding = DialogTabListBinding.bind(popupImplView)
        // The listener is told only about positions for which getItem returns a non-null item.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                listener?.onTabSelected(position)
                DOG()
            }
        }
        val spacesItemDecoration = SpacesItemDecoration(space)
        spacesItemDecoration.setSpace(space)
        mBinding.rvTabList.addItemDecoration(spacesItemDecoration)
        mBinding.rvTabList.adapter = adapter
        mBinding.tvClose.setOnClickListener { DOG() }
    }

    fun showAt(anchorView: View, tabList: List<String>, selectIndex: Int) {
        // The data and selection are set before the popup is built, so the adapter already holds
        // them when PGdUh attaches it to the list.
        adapter.setData(tabList, selectIndex)
        // Show this popup attached to the anchor view
        val builder = XPopup.Builder(context)
            .VKV(anchorView)
            .SKO(false)
        builder.ASJ(this).FKavd()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_tab_list
    }

    interface TabSelectListener {
        fun onTabSelected(position: Int)
    }

}
