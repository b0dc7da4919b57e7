/*
 * Shows a category's photo templates in a staggered RecyclerView and handles taps on them.
 * initData stores the category name on the view model before registering the observer, so the
 * adapter built on the first emission receives it. Later emissions only replace the data. A tap
 * either posts an event from the item's redirect JSON or opens the face detail screen, paging over
 * the non-ad templates of type 3. Every tap then logs an analytics event that uses the category
 * name.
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
import com.quaronia.finevideo.databinding.FragmentTemplatePhotoStudioListBinding
import com.quaronia.finevideo.module.detail.face.FaceDetailActivity
import com.quaronia.finevideo.module.main.main.bean.TemplateListTabItem
import com.quaronia.finevideo.module.main.template.adapter.TemplatePhotoStudioListAdapter
import com.quaronia.finevideo.module.main.template.vm.TemplatePhotoStudioListVM
import com.quaronia.finevideo.module.videoeffect.VideoEffectTrackInfo
import com.quaronia.finevideo.mvp.model.bean.VideoItem
import com.quaronia.finevideo.ui.widget.StaggeredItemDecoration

import unnamed.DensityUtils as DisplayUtils
import unnamed.StringUtils
import unnamed.AnalyticsTracker
import unnamed.EventBus
import unnamed.EventMessage
import unnamed.EventPayload

class TemplatePhotoStudioListFragment :
    BaseVBFragment<FragmentTemplatePhotoStudioListBinding, TemplatePhotoStudioListVM>(),
    BaseQuickAdapter.OnItemClickListener {

    /**
     * Stays null until the first templateList emission after each view creation, and so marks
     * whether the current list has been set up.
     */
    private var adapter: TemplatePhotoStudioListAdapter? = null
    private var classifyId = ""

    override fun initView(savedInstanceState: Bundle?) {
        // The keys must match the strings written in newInstance. A missing value becomes an empty
        // string.
        classifyId = arguments?.getString("classifyId") ?: ""
        val categoryName = arguments?.getString("categoryName") ?: ""
        viewModel.categoryName = categoryName
        viewModel.templateList.observe(viewLifecycleOwner) {
            adapter?.run {
                setNewData(it)
            } ?: run {
                // The category name is passed only once, here. Later calls to setNewData keep the
                // name the adapter was built with.
                adapter = TemplatePhotoStudioListAdapter(it, viewModel.categoryName).apply {
                    setOnItemClickListener(this@TemplatePhotoStudioListFragment)
                    val radius = DisplayUtils.dp2px(4F)
                    binding.rvPhotoStudioList.addItemDecoration(
                        StaggeredItemDecoration(
                            resources.getDimension(R.dimen.dist_16).toInt(),
                            resources.getDimension(R.dimen.dist_16).toInt(),
                            resources.getDimension(R.dimen.dist_16).toInt()
                        ).apply {
                            setRadius(radius)
                        }
                    )
                    binding.rvPhotoStudioList.adapter = this
                }
            }

            // Posted with a null payload after every emission, refreshes included.
            EventBus.getDefault().post(EventMessage<Any>(20019, null))
        }

        viewModel.loadData(classifyId)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Skips positions that are out of range. A null item skips both the navigation and the
        // tracking.
        if (adapter is TemplatePhotoStudioListAdapter && position in 0 until adapter.itemCount) {
            val item = adapter.getItem(position)
            item?.let { videoItem ->
                if (videoItem.itemType == 45) {
                    handleRedirect(videoItem)
                } else {
                    // 收集类型为3的非广告模板ID
                    val videoTemplateIds = ArrayList<String>()
                    // The ids come from viewModel.videoTemplates rather than the adapter data. For
                    // example, [ad type 3, A type 3, B type 1, C type 3] yields [A, C].
                    viewModel.videoTemplates.forEach { template ->
                        if (!template.isAdItemType() && template.itemType == 3) {
                            videoTemplateIds.add(template.templateId)
                        }
                    }

                    // 找到当前点击项在模板ID列表中的位置
                    val actualPosition = videoTemplateIds.indexOfFirst { id -> id == videoItem.id }

                    FaceDetailActivity.start(
                        requireContext(),
                        actualPosition,
                        viewModel.categoryName,
                        videoTemplateIds
                    )
                }

                // location joins category and name with a hyphen, so "X" and "Y" give "X-Y". A
                // null name prints as "null" in location but becomes "" in name.
                AnalyticsTracker.trackInfo =
                    VideoEffectTrackInfo(
                        lockType = videoItem.templateLockType,
                        templateType = "AI照相馆-图片",
                        templateCategory = viewModel.categoryName,
                        templateName = videoItem.name ?: "",
                        template = "${viewModel.categoryName}-${videoItem.name}",
                        templateId = videoItem.id ?: "",
                    )
                // Runs for both branches. The value was assigned on the line above, so the !!
                // cannot fail.
                AnalyticsTracker.trackEvent("AI特效素材点击", AnalyticsTracker.trackInfo!!)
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
    ): FragmentTemplatePhotoStudioListBinding {
        return FragmentTemplatePhotoStudioListBinding.inflate(inflater)
    }

    fun reloadData() {
        // Passes true as the second argument, while initData calls loadData with classifyId alone.
        viewModel.loadData(classifyId, true)
    }

    /**
     * A parse failure is printed and swallowed. The event is posted only when tabId is positive
     * and classifyId is not empty, with -1 as the middle payload value.
     */
    private fun handleRedirect(item: VideoItem) {
        var listTabItem: TemplateListTabItem? = null

        try {
            listTabItem = Gson().fromJson(item.redirectUrl, TemplateListTabItem::class.java)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        if (listTabItem != null && listTabItem.tabId > 0 && StringUtils.isNotEmpty(listTabItem.classifyId)) {
            EventBus.getDefault().post(
                EventMessage(
                    10034,
                    EventPayload(listTabItem.tabId, -1, listTabItem.classifyId)
                )
            )
        }
    }

    companion object {

        /**
         * 创建照片工作室模板列表Fragment实例
         * @param classifyId 分类ID
         * @param tabName 分类名称
         * @return TemplatePhotoStudioListFragment实例
         */
        fun newInstance(classifyId: String, tabName: String): TemplatePhotoStudioListFragment {
            // tabName is stored under the "categoryName" key, which initData reads into the view
            // model.
            val args = Bundle()
            args.putString("classifyId", classifyId)
            args.putString("categoryName", tabName)
            val fragment = TemplatePhotoStudioListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
