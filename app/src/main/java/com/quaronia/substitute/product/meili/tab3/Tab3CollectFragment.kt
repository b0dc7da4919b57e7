/*
 * Shows the collected images in a three-column grid and opens a CollectDialog for the tapped one.
 * initData starts DataParseModel loading. Whenever loaded turns true, it copies
 * viewModel.collected into collectedList. The dialog's confirm callback repeats that copy, so the
 * grid follows whatever the dialog changed.
 */
package com.quaronia.substitute.product.meili.tab3

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.quaronia.substitute.R
import com.quaronia.substitute.base.BaseSubstituteFragment
import com.quaronia.substitute.databinding.MeiliFragment3TabCollectBinding

import unnamed.CollectDialog

class Tab3CollectFragment : BaseSubstituteFragment<MeiliFragment3TabCollectBinding>() {
    private val viewModel: DataParseModel by lazy { createViewModel(DataParseModel::class.java) }
    private var adapter: StoreImgListAdapter? = null
    /**
     * The adapter holds this same list, so it is refilled in place instead of being reassigned.
     */
    private var collectedList = mutableListOf<String>()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): MeiliFragment3TabCollectBinding {
        return MeiliFragment3TabCollectBinding.inflate(inflater, container, false)
    }

    override fun initData() {
       viewModel.loadData(requireContext())
       viewModel.loaded.observe(this) { loaded ->
            if (!loaded) return@observe

            collectedList.clear()
            collectedList.addAll(viewModel.collected)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun initView() {
        try {
            adapter =
                StoreImgListAdapter(R.layout.meili_item3_collect_list_info_view_layout, collectedList)
            binding.collectList.layoutManager = GridLayoutManager(context, 3)
            binding.collectList.adapter = adapter
            adapter?.setOnItemClickListener { adapter, view, position ->
                val ctx = requireContext()
                val content = collectedList[position]
                // The dialog receives viewModel.collected itself, and on confirm the grid is
                // rebuilt from that same property.
                val collect = viewModel.collected
                val dc = CollectDialog(ctx, content, collect)
                dc.show()
                dc.setOnConfirmListener(object : CollectDialog.OnConfirmListener {
                    override fun onConfirm() {
                        collectedList.clear()
                        collectedList.addAll(viewModel.collected)
                        // The fragment qualifier is needed because plain adapter here would refer
                        // to the click lambda's adapter parameter.
                        this@Tab3CollectFragment.adapter?.notifyDataSetChanged()
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
