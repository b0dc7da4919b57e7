/*
 * Shows one category of video templates as a two-column staggered grid, paging results from
 * VideoPresenter into VideoListAdapter. The companion factories pack the arguments; initViews
 * reads them, wires the refresh layout, adapter and load-more listener, and then calls loadVideos
 * for page 1. loadVideos either requests a category page or, for category type 10, turns recent
 * local UploadVideo records into a request for templates by id. Responses arrive in onResult,
 * which fills the adapter and a parallel templateItems list that the detail screens receive.
 * pageNo, templateIds, templateItems and videoData are shared across these calls and reset
 * whenever pageNo is 1.
 */
package com.quaronia.finevideo.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseFragment
import com.quaronia.finevideo.http.bean.VideoListRequest
import com.quaronia.finevideo.http.bean.VideoListResponse
import com.quaronia.finevideo.module.detail.face.FaceDetailActivity
import com.quaronia.finevideo.module.detail.video.VideoDetailActivity
import com.quaronia.finevideo.module.main.main.bean.TemplateListTabItem
import com.quaronia.finevideo.module.videoeffect.VideoEffectTrackInfo
import com.quaronia.finevideo.mvp.model.VideoTemplateItem
import com.quaronia.finevideo.mvp.model.bean.IHttpResult
import com.quaronia.finevideo.mvp.model.bean.IHttpResultSignIn
import com.quaronia.finevideo.mvp.model.bean.OpenSystemNotifyRewardPoint
import com.quaronia.finevideo.mvp.model.bean.VideoItem
import com.quaronia.finevideo.mvp.model.db.UploadVideo
import com.quaronia.finevideo.mvp.presenter.VideoPresenter
import com.quaronia.finevideo.ui.activity.EmojiEditActivity
import com.quaronia.finevideo.ui.activity.ImageEditActivity
import com.quaronia.finevideo.ui.adapter.VideoListAdapter
import com.quaronia.finevideo.ui.widget.StaggeredItemDecoration
import com.quaronia.finevideo.ui.widget.dialog.TipDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen
import kotlinx.android.synthetic.main.fragment_video_list_new.*
import org.litepal.LitePal
import unnamed.AnalyticsTracker
import unnamed.LogUtils as AppLogger
import unnamed.ClickThrottle
import unnamed.DensityUtils
import unnamed.EventBus
import unnamed.EventMessage
import unnamed.EventPayload
import unnamed.LoadMoreFooterView
import unnamed.OnRefreshListener
import unnamed.RefreshLayout
import unnamed.StringUtils
import unnamed.UserManager
import unnamed.VideoContract

/**
 * Acts as its own presenter callback, adapter click listener, load-more listener and refresh
 * listener, so every request and result passes through this one instance.
 */
@SensorsDataIgnoreTrackAppViewScreen
class VideoListFragment : BaseFragment(), VideoContract.ResultListener, VideoListAdapter.OnItemClickListener,
    BaseQuickAdapter.RequestLoadMoreListener,
    OnRefreshListener {
    private var categoryType = 0

    /**
     * 是否显示打乱数组之后的数据
     */
    private var disrupted = 0 // 0表示不打乱，1表示打乱
    private var adapter: VideoListAdapter? = null
    /**
     * Sent to the server as request.firstLaunchApp, 1 for true and 0 for false.
     */
    private var firstLaunchApp = false
    private var categoryName: String? = null
    private var layoutManager: StaggeredGridLayoutManager? = null

    /**
     * Given to the adapter as its first list and replaced with adapter.data after each non-empty
     * result, so onItemClick indexes the same items the grid shows.
     */
    private var videoData = ArrayList<VideoItem>()
    /**
     * Holds only items of type 1 and 5, converted to VideoTemplateItem; cleared on page 1 and
     * handed whole to the detail screens.
     */
    private var templateItems = ArrayList<VideoTemplateItem>()

    private val presenter: VideoPresenter by lazy { VideoPresenter() }

    /**
     * An empty value or "0" selects the request form that carries no classify id.
     */
    private var classifyId = ""

    // 重新请求第一页数据
    fun reloadFirstPage() {
        // Sends literal 1 as the last constructor argument instead of the disrupted field and
        // leaves firstLaunchApp unset, unlike loadVideos.
        pageNo = 1
        presenter.requestVideoList(
            VideoListRequest(
                pageNo,
                pageSize,
                classifyId,
                false,
                1
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1009 with RESULT_OK reloads; with pageNo at 1 the result handler calls
        // setNewData, so the list is replaced, not appended.
        if (requestCode == 1009 && resultCode == Activity.RESULT_OK) {
            pageNo = 1
            loadVideos()
        }
    }

    override fun onLoadMoreRequested() {
        // pageNo is raised before loading so that handleVideoListResult, which reads pageNo, sees
        // the page that was requested.
        pageNo++
        loadVideos()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_list_new
    }

    override fun getToolbarTitle(): String? {
        return null
    }

    override fun getToolbarSubtitle(): String? {
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * With lazy loading off, the first request goes out directly from initViews.
     */
    override fun isLazyLoadEnabled(): Boolean {
        return false
    }

    private fun loadVideos() {
        // Category type 10 lists templates from the user's local UploadVideo history, which
        // LitePal reads asynchronously, newest first, capped at 30 rows.
        if (categoryType == 10) {
            if (pageNo == 1) {
                refresh_layout.FKavd(false)
                // Clearing on the first page starts the id list sent with by-id requests afresh;
                // later pages keep adding to it.
                templateIds.clear()
            }
            LitePal.order("createDate desc").limit(30).findAsync(UploadVideo::class.java)
                .listen {
                    requestLocalTemplates(it)
                }
        } else {
            if (!isBlankString(classifyId) && classifyId != "0") {
                //请求指定类型的数据
                val request = VideoListRequest(
                    pageNo,
                    pageSize,
                    classifyId,
                    false,
                    disrupted
                )
                request.firstLaunchApp = if (firstLaunchApp) 1 else 0
                presenter.requestVideoList(request)
            } else {
                // Three-argument form, used when no usable classify id was passed.
                val request = VideoListRequest(
                    pageNo,
                    pageSize,
                    this@VideoListFragment.disrupted
                )
                request.firstLaunchApp = if (firstLaunchApp) 1 else 0
                presenter.requestVideoList(request)
            }
        }
    }

    /**
     * Set once, from the first non-empty response whose total is read while this is still 0.
     */
    private var total = 0
    var pageNo = 1
    /**
     * Category pages ask for 50 items; the local-history path asks for 20.
     */
    private val pageSize = 50
    /**
     * Fills with the ids of templates in code 1300 responses and is sent with every by-id request.
     */
    private val templateIds = ArrayList<String>()

    /**
     * Collects up to 10 distinct template ids in the order of the records, newest first; uploads
     * with ids A, B, A, C give [A, B, C]. A null list throws at the !! below.
     */
    private fun requestLocalTemplates(uploadVideos: List<UploadVideo>?) {
        val useTemplateIds = ArrayList<String>()
        // 最多取10个不重复的模板ID
        for (uploadVideo in uploadVideos!!) {
            // After 10 ids are collected, the loop still runs but adds nothing more.
            if (useTemplateIds.size < 10) {
                var contain = false
                if (useTemplateIds.isNotEmpty()) {
                    for (useTemplateId in useTemplateIds) {
                        if (useTemplateId == uploadVideo.templateId) {
                            contain = true
                            break
                        }
                    }
                }
                // An id is kept only if it is not yet in the list and isTemplateAvailable accepts
                // it.
                if (!contain
                    && isTemplateAvailable(uploadVideo.templateId)
                ) {
                    useTemplateIds.add(uploadVideo.templateId)
                }
            }
        }
        presenter.requestTemplatesByIds(
            VideoListRequest(
                pageNo,
                20,
                useTemplateIds,
                templateIds,
                disrupted
            )
        )
    }

    override fun onSignInResult(result: IHttpResultSignIn<*>) {
    }

    /**
     * Code 1400 carries the notification reward points; every other code is cast to
     * VideoListResponse in handleVideoListResult, which throws if the data has another type.
     */
    override fun onResult(code: Int, result: IHttpResult<*>) {
        when (code) {
            1400 -> {
                val data = result.data as OpenSystemNotifyRewardPoint
                val text = String.format(
                    getString(R.string.text_open_notify),
                    data.openSystemNotifyRewardPoint
                )
                // The dialog and event 10002 appear only when a user is logged in; otherwise the
                // result is dropped.
                if (UserManager.getUserInfo() != null) {
                    TipDialog(
                        _mActivity,
                        text,
                        getString(R.string.text_go_to_task)
                    ).show()
                    EventBus.getDefault().post(EventMessage(10002))
                }
            }

            else -> handleVideoListResult(result, code)
        }
    }

    private fun handleVideoListResult(result: IHttpResult<*>, code: Int) {
        val videoListResponse = result.data as VideoListResponse
        // Returns with no change while the adapter is not yet built, before initViews has run.
        val videoListAdapter = adapter ?: return
        if (isNotEmptyList(videoListResponse.videos)) {
            val videoCategories = videoListResponse.videos
            for (videoCategory in videoCategories) {
                if (isNotEmptyList(videoCategory.videoTemplates)) {
                    // Only by-id responses, code 1300, add their template ids to templateIds.
                    if (code == VideoPresenter.TEMPLATES_BY_IDS_CODE) {
                        for (videoTemplatesItem in videoCategory.videoTemplates) {
                            if (videoTemplatesItem.id != null) {
                                templateIds.add(videoTemplatesItem.id!!)
                            }
                        }
                    }
                    // On page 1, templateItems is cleared and setNewData replaces the adapter
                    // contents, so a first page never keeps older entries.
                    if (pageNo == 1) {
                        templateItems.clear()
                        videoListAdapter.setNewData(videoCategory.videoTemplates)
                    } else {
                        videoListAdapter.addData(videoCategory.videoTemplates)
                    }
                    refresh_layout!!.Yh3CA(true)
                    refresh_layout!!.FKavd(true)
                    // 只保留类型为1和5的条目
                    for (videoItem in videoCategory.videoTemplates) {
                        if (videoItem.itemType == 1 ||
                            videoItem.itemType == 5
                        ) {
                            // Turned into VideoTemplateItem through exchangeByVideoItem because
                            // the detail screens take that type.
                            val videoTemplateItem = VideoTemplateItem()
                            videoTemplateItem.exchangeByVideoItem(videoItem)
                            templateItems.add(videoTemplateItem)
                        }
                    }
                }
            }
            // Taken from the adapter rather than the response, so videoData spans every page
            // loaded so far.
            videoData = videoListAdapter.data as ArrayList<VideoItem>
            if (total == 0) {
                total = videoListResponse.total
            }
            // isHasNext decides whether the footer can load again (loadMoreComplete) or shows the
            // end state (loadMoreEnd).
            if (videoListResponse.isHasNext) {
                adapter?.loadMoreComplete()
            } else {
                refresh_layout!!.FKavd(true)
                adapter?.loadMoreEnd()
            }
            // Event 20019 is posted after every non-empty page.
            EventBus.getDefault().post(EventMessage(20019, null))
        } else {
            // An empty or missing video list skips all adapter updates.
            refresh_layout!!.Yh3CA(false)
            refresh_layout!!.FKavd(false)
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        // Rapid repeat taps are ignored.
        if (ClickThrottle.isRapidClick()) {
            return
        }
        val videos = adapter!!
        // Adapter positions count header views, so one header makes position 3 map to videoData
        // index 2; indexes outside videoData are ignored.
        val index = position - videos.headerLayoutCount
        if (index < 0 || index >= videoData.size) return
        val videoItem = videoData[index]
        // Types 1 and 5 open a template detail, type 3 the image editor, type 45 a tab switch;
        // other types do nothing.
        when (videoItem.itemType) {
            1, 5 -> {
                openTemplateDetail(videoItem, index)
            }
            3 -> {
                openImageEdit(videoItem, index)
            }
            45 -> {
                handleTemplateTabJump(videoItem)
            }
        }
    }

    /**
     * 处理视频浏览列表中的TabItem类型跳转
     *
     * @param videoItem
     */
    private fun handleTemplateTabJump(videoItem: VideoItem) {
        // redirectUrl is parsed as JSON into TemplateListTabItem; any parse exception yields null,
        // and the tap is then ignored.
        val templateListTabItem = try {
            Gson().fromJson(videoItem.redirectUrl, TemplateListTabItem::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // The jump happens only with a positive tabId and a non-empty classifyId.
        if (templateListTabItem != null && (templateListTabItem.tabId > 0) && StringUtils.isNotEmpty(
                templateListTabItem.classifyId
            )
        ) {
            // The payload carries the target tab, -1 and the classify id; it is posted as event
            // 10034.
            val payload = EventPayload(templateListTabItem.tabId, -1, templateListTabItem.classifyId)
            AppLogger.log(
                "VideoListFragment",
                "执行视频列表中的TabItem类型跳转, itemId = $id, targetTabId = ${templateListTabItem.tabId}, classifyId = ${templateListTabItem.classifyId}"
            )
            EventBus.getDefault()
                .post(EventMessage(10034, payload))
        }
    }

    /**
     * pos is the item's index in templateItems, which includes ad items, and position is its index
     * among non-ad items; each stays -1 if the id is not found.
     */
    private fun openTemplateDetail(videoItem: VideoItem, index: Int) {
        var pos = -1
        var position = -1
        for (i in templateItems.indices) {
            if (templateItems[i].templateId == videoItem.id) {
                pos = i
                break
            }
        }
        // Video types 2, 3 and 4 open FaceDetailActivity and all others VideoDetailActivity; the
        // same flag also goes into the tracking info.
        val isFaceVideo = videoItem.videoType == 2 || videoItem.videoType == 3 || videoItem.videoType == 4
        if (isFaceVideo) {
            // Ad items are left out, so position counts only non-ad ids: for templateItems [T1,
            // ad, T2], tapping T2 gives pos 2 and position 1.
            val list = ArrayList<String>()
            for (item in templateItems) {
                if (!item.isAdItemType) {
                    list.add(item.templateId)
                }
            }
            var index1 = -1
            for (s in list) {
                index1++
                if (s == videoItem.id) {
                    position = index1
                    break
                }
            }
            FaceDetailActivity.start(requireContext(), position, categoryName, list)
        } else {
            val intent = Intent()
            // VideoDetailActivity gets the full templateItems list, templateIndex as the index in
            // videoData and itemIndex as the index in templateItems.
            intent.putExtra("videoList", templateItems)
            intent.putExtra("templateSource", 1)
            intent.putExtra("categoryName", categoryName)
            intent.putExtra("templateIndex", index)
            intent.putExtra("itemIndex", pos)
            // Without an attached activity there is no navigation, but the tracking below still
            // runs.
            attachedActivity?.let {
                intent.setClass(it, VideoDetailActivity::class.java)
                it.startActivity(intent)
            }
        }
        // The track info is stored on AnalyticsTracker before the event is sent, and isAiEffect
        // picks the event name.
        AnalyticsTracker.trackInfo =
            VideoEffectTrackInfo.create(videoItem, categoryName ?: "", isFaceVideo)
        AnalyticsTracker.trackInfo?.let {
            AnalyticsTracker.track(
                if (isAiEffect(videoItem)) "AI特效素材点击" else "创作特效素材点击",
                it
            )
        }
    }

    private fun isAiEffect(videoItem: VideoItem): Boolean {
        // Only types 2 and 3 count as AI effects, so type 4 opens the face screen but is tracked
        // as a creative effect.
        return if (videoItem.videoType == 2 || videoItem.videoType == 3) true else false
    }

    /**
     * Unlike openTemplateDetail, this passes templateIndex as index + 1, counting from 1, together
     * with the item's gif size as the image size.
     */
    private fun openImageEdit(videoItem: VideoItem?, index: Int) {
        val intent = Intent(_mActivity, ImageEditActivity::class.java)
        intent.putExtra("videoId", videoItem!!.id)
        intent.putExtra("videoName", videoItem.name)
        intent.putExtra("templateType", videoItem.templateType)
        intent.putExtra("templateSource", 1)
        intent.putExtra("categoryName", categoryName)
        intent.putExtra("templateIndex", index + 1)
        intent.putExtra("imageWidth", videoItem.gifWidth)
        intent.putExtra("imageHeight", videoItem.gifHeight)
        attachedActivity?.let {
            // An emoji template (type 4, a GIF) is captioned in the emoji editor.
            intent.setClass(it, if (videoItem.templateType == 4) EmojiEditActivity::class.java else ImageEditActivity::class.java)
            it.startActivity(intent)
        }
        AnalyticsTracker.trackInfo =
            VideoEffectTrackInfo.create(videoItem, categoryName ?: "", false)
        // Always tracked under the AI effect event name.
        AnalyticsTracker.trackInfo?.let { AnalyticsTracker.track("AI特效素材点击",
            it
        ) }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Looks the list up by id and turns off its view animation.
        recyclerView = findView(com.flash.show.R.id.video_list) as RecyclerView?
        if (recyclerView != null) {
            recyclerView!!.setAnimation(null)
        }
        initViews()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Like load-more, raises pageNo first, so a pull loads the next page and the handler
        // appends it.
        pageNo++
        loadVideos()
    }

    override fun onError(errorMsg: String) {
        // Any failed request marks the load-more footer as failed, whichever call started it.
        adapter?.loadMoreFail()
    }

    private var recyclerView: androidx.recyclerview.widget.RecyclerView? = null

    private fun initViews() {
        // The view is attached before loadVideos at the end of this method sends the first
        // request.
        presenter.attachView(this)
        categoryName = arguments?.getString(categoryNameKey, "")
        classifyId = arguments?.getString(classifyIdKey, "") ?: ""
        categoryType = arguments?.getInt(categoryTypeKey, 0) ?: 0
        disrupted = if (arguments?.getBoolean(isDisruptedKey) == true) 1 else 0
        firstLaunchApp = arguments?.getBoolean(isFirstLaunchAppKey) == true
        // newBasicInstance leaves it out, so it falls back to 0.
        val tabIndex = arguments?.getInt(tabIndexKey,0)?: 0
        refresh_layout.BYQ(false)
        refresh_layout.Yh3CA(false)
        refresh_layout.FKavd(false)
        refresh_layout.Wgs(this)
        // The adapter starts with the same videoData list instance this fragment holds.
        adapter = VideoListAdapter(
            R.layout.item_video_list,
            videoData,
            categoryName,
            1,
            tabIndex = tabIndex
        )
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE keeps the staggered layout from moving items between columns to close
        // gaps.
        layoutManager?.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        video_list.setLayoutManager(layoutManager)
        // Top, middle and bottom spacing all come from dist_16; vertical spacing is set apart to
        // DensityUtils.dp(4f).
        val spaceTop = resources.getDimension(R.dimen.dist_16).toInt()
        val spaceBottom = resources.getDimension(R.dimen.dist_16).toInt()
        val spaceMiddle = resources.getDimension(R.dimen.dist_16).toInt()
        val decoration = StaggeredItemDecoration(spaceTop, spaceMiddle, spaceBottom)
        decoration.setVerticalSpacing(DensityUtils.dp(4f))
        video_list.addItemDecoration(decoration)
        adapter?.setOnItemClickListener(this)
        adapter?.bindToRecyclerView(video_list)
        adapter?.setLoadMoreView(LoadMoreFooterView())
        // Load-more fires when the list scrolls within 15 items of its end, well before the footer
        // is visible.
        adapter?.setPreLoadNumber(15)
        adapter?.setOnLoadMoreListener(this, video_list)
        // Sends the first request, with pageNo still at its initial value of 1.
        loadVideos()
    }

    /**
     * These keys link the factory bundles to the reads in initViews.
     */
    companion object {
        private const val tabIndexKey = "tabIndex"
        private const val classifyIdKey = "classifyId"
        private const val categoryNameKey = "categoryName"
        private const val categoryTypeKey = "categoryType"
        private const val isDisruptedKey = "isDisrupted"
        private const val isFirstLaunchAppKey = "isFirstLaunchApp"


        /**
         * Passes every argument; disruption and first-launch default to false.
         */
        fun newInstance(tabIndex: Int, classifyId: String, categoryName: String,type: Int,isDisrupted:Boolean = false, isFirstLaunchApp: Boolean = false): VideoListFragment {
            val args = Bundle().apply {
                putInt(tabIndexKey, tabIndex)
                putString(classifyIdKey, classifyId)
                putString(categoryNameKey, categoryName)
                putInt(categoryTypeKey, type)
                putBoolean(isDisruptedKey, isDisrupted)
                putBoolean(isFirstLaunchAppKey, isFirstLaunchApp)
            }

            val fragment = VideoListFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Leaves out tabIndex, disruption and first-launch, so initViews reads 0, false and false
         * for them.
         */
        fun newBasicInstance(classifyId: String, categoryName: String,type: Int): VideoListFragment {
            val args = Bundle().apply {
                putString(classifyIdKey, classifyId)
                putString(categoryNameKey, categoryName)
                putInt(categoryTypeKey, type)
            }

            val fragment = VideoListFragment()
            fragment.arguments = args
            return fragment
        }


    }

}
