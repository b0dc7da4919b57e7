/*
 * Shows a list of templates in a staggered RecyclerView for an action type and classify id taken
 * from the fragment arguments, and handles taps on its items. initView registers an observer on
 * the view model's templateList before asking it to load. The first list that arrives builds the
 * adapter and its decoration; later lists only swap the data. A tap either posts an event built
 * from the item's redirect JSON or opens a preview screen over the view model's items, and then
 * logs an analytics event.
 */
package com.quaronia.finevideo.module.main.template

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseVBFragment
import com.quaronia.finevideo.databinding.FragmentTemplateListBinding
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem
import com.quaronia.finevideo.module.main.main.bean.TemplateListTabItem
import com.quaronia.finevideo.module.main.template.adapter.TemplateListAdapter
import com.quaronia.finevideo.module.main.template.vm.TemplateListVM
import com.quaronia.finevideo.module.videoeffect.VideoEffectTrackInfo
import com.quaronia.finevideo.ui.activity.AIEffectPreviewDetailActivity
import com.quaronia.finevideo.ui.widget.StaggeredItemDecoration

import unnamed.DensityUtils as DisplayUtils
import unnamed.StringUtils
import unnamed.AnalyticsTracker
import unnamed.EventBus
import unnamed.EventMessage
import unnamed.EventPayload

class TemplateListFragment : BaseVBFragment<FragmentTemplateListBinding, TemplateListVM>(),
    BaseQuickAdapter.OnItemClickListener {

    /**
     * Stays null until the first templateList emission, and so marks whether the RecyclerView has
     * been set up yet.
     */
    private var adapter: TemplateListAdapter? = null

    private var actionType = 0
    private var classifyId = ""


    override fun initView(savedInstanceState: Bundle?) {

        viewModel.templateList.observe(viewLifecycleOwner) {

            // Only the first emission creates the adapter, adds the decoration and attaches it.
            // Later emissions call setNewData, so the 16dp spacing is never added a second time.
            adapter?.run {
                setNewData(it)
            } ?: run {
                adapter = TemplateListAdapter(it).apply {
                    setOnItemClickListener(this@TemplateListFragment)
                    val radius = DisplayUtils.dp2px(4F)
                    binding.rvList.addItemDecoration(
                        StaggeredItemDecoration(
                            resources.getDimension(R.dimen.dist_16).toInt(),
                            resources.getDimension(R.dimen.dist_16).toInt(),
                            resources.getDimension(R.dimen.dist_16).toInt()
                        ).apply {
                            setRadius(radius)
                        }
                    )
                    binding.rvList.adapter = this
                }
            }

            // Posted with a null payload after every emission, refreshes included.
            EventBus.getDefault().post(EventMessage<Any>(20019, null))
        }
        // If an argument is missing, these fall back to 0 and an empty string. reloadData later
        // reuses the values stored here.
        actionType = arguments?.getInt(ARG_ACTION_TYPE) ?: 0
        classifyId = arguments?.getString(ARG_CLASSIFY_ID) ?: ""

        viewModel.loadData(actionType, classifyId)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Skips positions that are out of range. getItem may still return null, and the safe-call
        // apply then does nothing.
        if (adapter is TemplateListAdapter && position in 0 until adapter.itemCount) {
            val item = adapter.getItem(position)
            item?.apply {
                // Type 45 redirects, and types 0 and 46 open the preview. Any other type is only
                // tracked.
                if (itemType_2 == 45) {
                    handleRedirect(item)
                } else if (itemType_2 == 0 || itemType_2 == 46) {
                    // Finds the index by id in viewModel.items, the list the preview pages
                    // through, because that list can differ from the adapter position. If no id
                    // matches, -1 is passed.
                    val itemPosition = viewModel.items.indexOfFirst { it.id == id }
                    AIEffectPreviewDetailActivity.start(requireContext(), viewModel.items, itemPosition)
                }
                // This runs for every clicked item, whichever branch was taken, and the info is
                // kept on AnalyticsTracker.
                AnalyticsTracker.trackInfo = VideoEffectTrackInfo.from(item)
                AnalyticsTracker.trackInfo?.let {
                    AnalyticsTracker.trackEvent("玩法特效类素材点击", it)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentTemplateListBinding {
        return FragmentTemplateListBinding.inflate(inflater)
    }

    /**
     * Uses the values captured in initView. If called before initView, it loads with 0 and an
     * empty string.
     */
    fun reloadData() {
        viewModel.loadData(actionType, classifyId)
    }

    /**
     * A parse failure is printed and swallowed. The event is posted only when tabId is positive
     * and classifyId is not empty, so a parsed item with tabId 0 is dropped. The payload puts -1
     * between tabId and classifyId.
     */
    private fun handleRedirect(item: AIEffectClassifyInfoItem) {
        var listTabItem: TemplateListTabItem? = null

        try{
            listTabItem = Gson().fromJson(item.redirectUrl, TemplateListTabItem::class.java)
        }catch (exception: Exception){
            exception.printStackTrace()
        }

        if (listTabItem != null && listTabItem.tabId > 0 && StringUtils.isNotEmpty(listTabItem.classifyId)){
            EventBus.getDefault().post(EventMessage(10034,
                EventPayload(listTabItem.tabId, -1, listTabItem.classifyId)))
        }

    }

    companion object {
        private const val ARG_ACTION_TYPE = "actionType"
        private const val ARG_CLASSIFY_ID = "classifyId"

        /**
         * 创建模板列表Fragment实例
         * @param actionType 动作类型
         * @param classifyId 模板分类ID
         * @return TemplateListFragment实例
         */
        fun newInstance(actionType: Int, classifyId: String): TemplateListFragment {
            // The keys are the same constants that initView reads back.
            val args = Bundle()
            args.putInt(ARG_ACTION_TYPE, actionType)
            args.putString(ARG_CLASSIFY_ID, classifyId)
            val fragment = TemplateListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
