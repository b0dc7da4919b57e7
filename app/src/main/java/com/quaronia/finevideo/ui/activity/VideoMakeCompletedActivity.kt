/*
 * Presents a just-made video: it plays the output file in an embedded player whose card is sized
 * from the source aspect ratio, then either saves it to the gallery or treats it as an already
 * stored work, and offers export and share buttons. Each share button feeds startShare, which asks
 * the presenter to export a copy and then routes the result through handleShareResult and
 * shareByPlatform to the chosen target. Below the player, a two-column recommendation grid is
 * filled page by page from presenter replies delivered to onHttpResult. The same method also
 * stores the server work id and the daily report dates. completedFrom, read from the intent,
 * decides whether the screen acts as a fresh creation or as a reopened stored work. The watermark
 * state is recomputed from VIP status and template type and pushed to the player whenever it may
 * have changed.
 */
package com.quaronia.finevideo.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.aliyun.vodplayer.media.IAliyunVodPlayer
import com.google.android.material.appbar.AppBarLayout
import com.gyf.barlibrary.ImmersionBar
import com.quaronia.finevideo.AppContext
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.CompletedNotifyResponse
import com.quaronia.finevideo.http.bean.RecommendVideoResponse
import com.quaronia.finevideo.http.bean.SaveGroupRequest
import com.quaronia.finevideo.http.bean.VideoListRequest
import com.quaronia.finevideo.module.detail.video.VideoDetailActivity
import com.quaronia.finevideo.module.videoeffect.VideoEffectTrackInfo
import com.quaronia.finevideo.mvp.model.VideoDetailModel
import com.quaronia.finevideo.mvp.model.VideoTemplateItem
import com.quaronia.finevideo.mvp.model.bean.EventBusClose
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.mvp.model.bean.VideoItem
import com.quaronia.finevideo.mvp.model.db.UploadVideo
import com.quaronia.finevideo.mvp.presenter.VideoMakeCompletedPresenter
import com.quaronia.finevideo.ui.adapter.VideoListAdapter
import com.quaronia.finevideo.ui.widget.ScrollViewHasListener
import com.quaronia.finevideo.ui.widget.VideoListItemDecoration
import com.quaronia.finevideo.utils.ArithHelper
import com.quaronia.finevideo.utils.DateTimeUtils
import com.quaronia.finevideo.utils.FileUtils
import com.polestar.core.adcore.core.AdWorker
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.umeng.socialize.UMShareAPI
import io.reactivex.disposables.Disposable
import java.io.File
import kotlinx.android.synthetic.main.activity_video_make_completed.*
import org.litepal.LitePal
import unnamed.ActivityResultHelper
import unnamed.AnalyticsTracker
import unnamed.AppConstants2
import unnamed.BitmapCropper
import unnamed.CallbackContainer
import unnamed.ChannelConfig
import unnamed.ClickThrottle
import unnamed.CountdownHelper
import unnamed.DensityUtils
import unnamed.DensityUtils as DimenUtils
import unnamed.EventBus
import unnamed.EventMessage
import unnamed.LoadMoreListener
import unnamed.LogUtils
import unnamed.MediaScanner
import com.quaronia.finevideo.utils.NetWatchdog
import unnamed.PopupWindowHelper
import unnamed.RefreshableLayout
import unnamed.ShareHelper
import unnamed.PreferenceStore as SpHelper
import unnamed.UserManager
import unnamed.VideoRouter

/**
 * Acts as the presenter's HTTP result sink, the click handler for every button, the scroll and
 * app-bar offset observer that pauses playback, the load-more target of the refresh layout and the
 * grid's item click listener.
 */
class VideoMakeCompletedActivity : BaseActivity(), CallbackContainer.HttpResultListener, View.OnClickListener,
    ScrollViewHasListener.ScrollListener, AppBarLayout.OnOffsetChangedListener, LoadMoreListener,
    VideoListAdapter.OnItemClickListener {
    /**
     * Created on first use; attachView in initView must run before any presenter request.
     */
    private val presenter by lazy { VideoMakeCompletedPresenter() }
    /**
     * Comes from the serialized intent extra; its outputPath is the file that is played, exported,
     * looked up in the database and deleted.
     */
    var videoDetail: VideoDetailModel? = null
    /**
     * Stays 0 unless the intent carries videoCompletedFrom; actionType11 means a stored work is
     * being reopened, and any other value means a fresh creation that still needs saving.
     */
    private var completedFrom = 0
    /**
     * Recomputed by updateWaterMark and passed both to the player and to each export request.
     */
    var waterMarkEnabled = true
    /**
     * Defaults match the intent fallbacks in initView; together with imageHeight they give the
     * aspect ratio used by adjustCardSize.
     */
    var imageWidth = 544
    var imageHeight = 960
    private var disposable: Disposable? = null
    /**
     * One-based page of recommendations; incremented by onLoadMore and reset to 1 after a VIP
     * purchase.
     */
    private var pageIndex = 1
    /**
     * Last share target code chosen by startShare.
     */
    var exportType = 0
    /**
     * The same list instance handed to the adapter, so onItemClick can index it by adapter
     * position.
     */
    private val recommendDatas = ArrayList<VideoItem>()
    /**
     * Holds only items of itemType 1 or 3 from the recommendation pages, converted to template
     * items and passed whole to the detail screen.
     */
    private var templateItems = ArrayList<VideoTemplateItem>()
    private var recommendAdapter: VideoListAdapter? = null
    /**
     * Set only for the WeChat and Moments targets.
     */
    var sharePath: String? = null
    private var networkChecked = false
    /**
     * True between onResume and onPause; refreshAfterShare reads it to tell whether the user is
     * still away.
     */
    private var resumed = false
    /**
     * Set when a platform's share flow opens, cleared in onResume and read in onRestart, which
     * runs before onResume.
     */
    private var needsRefresh = false
    /**
     * Set from the intent; it changes the save tip text and adds a switch event on the home
     * button.
     */
    private var wallpaperMode = false
    /**
     * Keys of the daily report requests still waiting, oldest first; each action 9 reply writes
     * today's date under the oldest key.
     */
    val pendingPrefKeys = ArrayList<String>()
    private var windowFocusHandled = false
    var helper: CountdownHelper? = null
    private var firstAdWorker: AdWorker? = null
    private var secondAdWorker: AdWorker? = null
    private var thirdAdWorker: AdWorker? = null

    private var fourthAdWorker: AdWorker? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_video_make_completed
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .flymeOSStatusBarFontColor(R.color.white)
            .statusBarDarkFont(false)
            .transparentStatusBar()
            .keyboardEnable(true)
            .init()

    }

    override fun getSensorEventId(): String? {
        // creationType defaults to 2000 when absent; 2001 and the two action types select their
        // own event ids, and everything else falls back to the generic one.
        return when (intent.getIntExtra("creationType", 2000)) {
            2001 -> {
                getString(R.string.sensor_event_id_camera_completed)
            }
            AppConstants2.actionType102 -> {
                getString(R.string.sensor_event_id_clip_completed)
            }
            AppConstants2.actionType13 -> {
                getString(R.string.sensor_event_id_mv_clip_completed)
            }
            else -> {
                getString(R.string.sensor_event_id_video_completed)
            }
        }
    }

    override fun getSensorTitle(): String {
        // Uses the same creationType branches as getSensorEventId, so the id and the title always
        // come from the same case.
        return when (intent.getIntExtra("creationType", 2000)) {
            2001 -> {
                getString(R.string.sensor_title_camera_completed)
            }
            AppConstants2.actionType102 -> {
                getString(R.string.sensor_title_clip_completed)
            }
            AppConstants2.actionType13 -> {
                getString(R.string.sensor_title_mv_clip_completed)
            }
            else -> {
                getString(R.string.sensor_title_video_completed)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        wallpaperMode = intent.getBooleanExtra("key_make_completed_when_set_wallpaper", false)
        AnalyticsTracker.setPage("素材下载/设置壁纸成功页")
        // The detail model is required; without it a toast is shown and the activity finishes.
        if (intent.hasExtra("videoDetailModel") && intent.getSerializableExtra("videoDetailModel") != null) {
            videoDetail = intent.getSerializableExtra("videoDetailModel") as VideoDetailModel
        } else {
            showToast(R.string.toast_merge_video_faild)
            finish()
        }
        // Read only while still 0, so an already set value is kept.
        if (completedFrom == 0 && intent.hasExtra("videoCompletedFrom")) {
            completedFrom = intent.getIntExtra("videoCompletedFrom", 0)
        }

        // Player setup needs a non-null outputPath; a missing path or a player error ends the
        // screen with the same merge-failed toast.
        try {
            video_view.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT)
            video_view.setParentContainer(cv_make_completed)
            video_view.prepareWithUrl(videoDetail?.outputPath!!)
            video_view.setAutoPlay(true)
        } catch (e: Exception) {
            e.printStackTrace()
            showToast(R.string.toast_merge_video_faild)
            finish()
        }

        imageWidth = intent.getIntExtra("imageWidth", 544)
        imageHeight = intent.getIntExtra("imageHeight", 960)
        // Deferred with post so adjustCardSize runs after initView returns; by then attachView
        // below has run, which the saveWallpaper request inside it relies on.
        cv_make_completed_container.post {
            adjustCardSize()
        }
        presenter.attachView(this)
        presenter.setTemplateId(videoDetail?.templateId ?: "")
        // The export button appears only for reopened works.
        if (completedFrom == AppConstants2.actionType11) {
            iv_export.visibility = View.VISIBLE
        } else {
            iv_export.visibility = View.GONE
        }
        // The refresh layout and adapter must exist before the first page request, so its reply
        // has views to fill.
        initRefreshLayout()
        initRecommendList()
        loadRecommendVideos()
        iv_back.setOnClickListener(this)
        iv_toolbar_more.setOnClickListener(this)
        iv_export.setOnClickListener(this)
        iv_share_wechat.setOnClickListener(this)
        iv_share_pyq.setOnClickListener(this)
        iv_share_douyin.setOnClickListener(this)
        iv_share_kuaishou.setOnClickListener(this)
        iv_share_qq.setOnClickListener(this)
        iv_share_weibo.setOnClickListener(this)
        iv_share_more.setOnClickListener(this)
        iv_water_mark.setOnClickListener(this)
        iv_cant_find_creation2.setOnClickListener(this)
        iv_call_home.setOnClickListener(this)
        app_layout.addOnOffsetChangedListener(this)
        iv_cant_find_creation.setOnClickListener(this)
        // The daily mark report is sent only for fresh creations.
        if (completedFrom != AppConstants2.actionType11) {
            reportDailyMark()
        }
    }

    /**
     * Sizes the video card to 47% of the screen height and derives its width from the source
     * aspect ratio. For example, a 2000 px screen gives height 940 and width 544*940/960 = 532
     * after integer division. Multiplying before dividing keeps the width from truncating, and
     * imageHeight must not be 0.
     */
    private fun adjustCardSize() {
        val height = (DensityUtils.screenHeight() * 0.47).toInt()
        val width = imageWidth * height / imageHeight
        val appParams = cv_make_completed_container.layoutParams as AppBarLayout.LayoutParams
        val cardViewParams = cv_make_completed.layoutParams as RelativeLayout.LayoutParams
        appParams.height = height
        cardViewParams.height = height
        cardViewParams.width = width
        // The watermark drawable is scaled by the same ratio as the card, here about 0.98 on each
        // axis, so it keeps its relative size on the smaller preview.
        val scaleX = ArithHelper.divide(width, imageWidth, 2).toFloat()
        val scaleY = ArithHelper.divide(height, imageHeight, 2).toFloat()
        val size = BitmapCropper.getDrawableSize(R.drawable.ic_video_mark_logo)
        video_view.setWaterMarkSize(
            ArithHelper.multiply(size[0], scaleX).toInt(),
            ArithHelper.multiply(size[1], scaleY).toInt()
        )
        // Both follow sizing; updateExportStatus receives the computed height and, for a fresh
        // creation, starts the gallery save.
        updateWaterMark()
        updateExportStatus(height)
    }

    private fun initRefreshLayout() {
        // refresh disabled, load more enabled; this activity receives the load-more callback
        refresh_layout?.apply {
            BYQ(false)
            sUB(false)
            VX4a(false)
            ySgf(false)
            FKavd(true)
            Yh3CA(true)
            PZ2(false)
            Wgs(this@VideoMakeCompletedActivity)
        }
        MediaScanner.applyRefreshStyle(this, refresh_layout, false)
    }

    /**
     * Builds the two-column recommendation grid tagged with its source name, with 16 dp side
     * spacing and a 4-unit gap between cells.
     */
    private fun initRecommendList() {
        recommendAdapter = VideoListAdapter(
            R.layout.item_video_list,
            recommendDatas,
            "制作完成页-猜你喜欢",
            1
        )
        val layoutManager = GridLayoutManager(activityContext, 2)
        rv_bottom.layoutManager = layoutManager
        val left = DensityUtils.dp2px(16F)
        val decoration = VideoListItemDecoration(left, left, left).apply {
            setSpacing(DimenUtils.getDimen(4, this@VideoMakeCompletedActivity))
        }
        rv_bottom.addItemDecoration(decoration)
        rv_bottom.setHasFixedSize(true)
        // Nested scrolling is off, so the grid moves with the surrounding collapsing layout
        // instead of scrolling on its own; setHasFixedSize tells RecyclerView that adapter changes
        // do not alter its size.
        rv_bottom.isNestedScrollingEnabled = false
        recommendAdapter?.setUseEmpty(true)
        recommendAdapter?.bindToRecyclerView(rv_bottom)
        recommendAdapter?.setOnItemClickListener(this)

    }

    override fun getToolbarTitle(): String? {
        return null
    }


    override fun onError(errorMsg: String) {

    }

    /**
     * Each request code is matched only together with RESULT_OK; anything else, including
     * cancelled results for these codes, is handed to the share SDK so its callbacks still arrive.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1009 is the request code used when the watermark button opens the VIP screen; after a
        // purchase the watermark is re-evaluated and recommendations reload from page 1.
        if (requestCode == 1009 && resultCode == Activity.RESULT_OK) {
            updateWaterMark()
            tv_export_save_tip.text = "VIP所有特权将在下次制作中生效"
            pageIndex = 1
            loadRecommendVideos()
        } else if (requestCode == 1012 && resultCode == Activity.RESULT_OK) {
            showToast(R.string.toast_share_success)
        } else if (requestCode == 1007 && resultCode == Activity.RESULT_OK) {
            ActivityResultHelper.handleResult(this)
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        }

    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // Rapid repeat clicks are dropped but still reported to the auto-tracker, as every exit of
        // this method does.
        if (ClickThrottle.isRapidClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v.id) {
            R.id.iv_back -> {
                goBack()
                trackClickEvent("特效视频完成页点击返回按钮")
            }
            R.id.iv_toolbar_more -> {
                // True when creationType is missing or 2000; it is passed to the menu window
                // together with the positioning flag.
                val isFromCamera =
                    intent.getIntExtra("creationType", 2000) == 2000
                // Positioning is offered for everything except a reopened work.
                val isPositioningVisible =
                    completedFrom != AppConstants2.actionType11
                PopupWindowHelper.getInstance().showCompletedMenuWindow(
                    this@VideoMakeCompletedActivity,
                    v,
                    isFromCamera,
                    isPositioningVisible,
                    {
                        //查看模板
                        openTemplateDetail(it)
                    },
                    {
                        //删除
                        showDeleteDialog(it)
                    }, {
                        //导出
                        exportVideoClick(it)
                    })
            }
            // The export button and all share buttons go through handleShareClick, which picks the
            // target code.
            R.id.iv_export, R.id.iv_share_wechat, R.id.iv_share_pyq, R.id.iv_share_douyin, R.id.iv_share_kuaishou,
            R.id.iv_share_qq, R.id.iv_share_weibo, R.id.iv_share_more -> {
                handleShareClick(v)
            }
            R.id.iv_water_mark -> {
                // The result returns in onActivityResult with request code 1009.
                VipActivity.startWithTemplate(this@VideoMakeCompletedActivity, null, 1009, trackSource = "素材结果页点击去水印")
                val info = AnalyticsTracker.currentTrackInfo()
                if (info != null) {
                    AnalyticsTracker.trackPaywall("VIP订购弹窗-全屏","素材结果页点击去水印",info)
                }
            }
            // Opens a simple help page and closes any open menu window.
            R.id.iv_cant_find_creation, R.id.iv_cant_find_creation2 -> {
                val intent = Intent(this, SimpleActivity::class.java)
                intent.putExtra("simpleTitle", "我找不到作品呀")
                launch(intent)
                PopupWindowHelper.getInstance().dismissCurrent()
            }
            R.id.iv_call_home -> {
                // Starts the main screen through the application context and posts message 10025
                // on the event bus; in wallpaper mode a switch event is also recorded.
                AppContext.getInstance().startActivity(MainActivity::class.java)
                EventBus.getDefault().post(EventMessage(10025))
                trackClickEvent("特效视频完成页点击返回首页")
                if (wallpaperMode) {
                    AnalyticsTracker.trackSwitch(
                        "素材下载/设置壁纸成功页",
                        "返回首页",
                        null,
                        "",
                        AnalyticsTracker.currentTrackInfo()
                    )
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Releases the player, disposes the subscription, cancels the countdown, releases all four ad
     * workers and frees the share SDK reference held for this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        video_view.release()
        disposable?.dispose()
        helper?.cancel()
        thirdAdWorker?.fyw()
        firstAdWorker?.fyw()
        secondAdWorker?.fyw()
        fourthAdWorker?.fyw()
        UMShareAPI.get(this).release()
    }

    /**
     * Pauses playback once the app bar has collapsed past the player's bottom edge; for example,
     * bottom 900 and offset -950 give 950 >= 900. A bottom of 0 means the player is not laid out
     * yet, so nothing is paused.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val videoHeight = video_view.bottom
        LogUtils.d("- Math.abs(verticalOffset) ${Math.abs(verticalOffset)} bottom $videoHeight")
        if (Math.abs(verticalOffset) >= videoHeight && videoHeight != 0) {
            video_view.pause()
        }
    }

    @SensorsDataInstrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (completedFrom == AppConstants2.actionType102 || completedFrom == AppConstants2.actionType13 || completedFrom == AppConstants2.actionType10) {
                EventBus.getDefault().post(EventBusClose())
            }
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        return true
    }


    /**
     * A finished video is left alone; otherwise it is paused and blocked from playing until
     * onResume re-enables it.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
        if (!video_view.isCompleted()) {
            video_view.pause()
            video_view.canPlay = false
        }
    }

    /**
     * needsRefresh must be read here because onResume, which follows, clears it; the 200 ms delay
     * runs refreshAfterShare after that resume.
     */
    override fun onRestart() {
        super.onRestart()
        if (needsRefresh) {
            needsRefresh = false
            video_view.postDelayed({
                refreshAfterShare()
            }, 200)
        }
    }

    override fun onResume() {
        super.onResume()
        needsRefresh = false
        resumed = true
        // Player errors on restart are caught and only printed, so resuming continues.
        try {
            video_view.start()
            video_view.canPlay = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every focus gain while windowFocusHandled is false.
        if (hasFocus && !windowFocusHandled) {
            handleSharePath("SHARE_PATH")
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        // Out-of-range positions are ignored; item type 1 opens the template detail, type 2 opens
        // a link, and other types do nothing.
        if (position < 0 || position >= recommendDatas.size) return
        val item = recommendDatas[position]
        when (item.itemType) {
            1 -> {
                openRecommendTemplate(item, position)
            }
            2 -> {
                openRecommendVideoItem(item, position)
            }
        }
    }

    override fun goBack() {
        // The player gets the back press first and consumes it when it reports handling it.
        // Otherwise the 102, 13, 10 and 101 flows post a close event before leaving; this list
        // includes 101, unlike the options menu.
        if (video_view.handleBackPressed()) {
            return
        }
        if (completedFrom == AppConstants2.actionType102
            || completedFrom == AppConstants2.actionType13
            || completedFrom == AppConstants2.actionType10
            || completedFrom == AppConstants2.actionType101
        ) {
            EventBus.getDefault().post(EventBusClose())
        }
        super.goBack()
    }

    /**
     * The page number is advanced before the request, so the reply in onHttpResult is for the new
     * page; finishRefresh then decides whether more pages exist.
     */
    override fun onLoadMore(refreshLayout: RefreshableLayout) {
        pageIndex++
        loadRecommendVideos()
        refresh_layout?.apply {
            FKavd(true)
        }
    }

    override fun onScrollStart() {
        refresh_layout?.apply {
            aJg()
            xRW()
        }
    }

    /**
     * Applies the same pause rule as onOffsetChanged, using the scroll position instead of the app
     * bar offset.
     */
    override fun onScrolled(scrollY: Int) {
        val videoHeight = video_view.bottom
        if (scrollY > videoHeight && videoHeight != 0) {
            video_view.pause()
        }
    }

    /**
     * Action 7 carries a recommendation page, 8 the server's work id for the made video, and 9 the
     * reply to a daily report.
     */
    override fun onHttpResult(action: Int, httpResult: HttpResult<*>) {
        when (action) {
            7 -> {
                val response = httpResult.data as RecommendVideoResponse
                finishRefresh(response.isHasNext)
                if (isListNotEmpty(response.videos)) {
                    // A first page resets the template list and the displayed list so template
                    // indexes and grid positions start over.
                    if (pageIndex == 1) {
                        templateItems.clear()
                        recommendDatas.clear()
                        recommendAdapter?.notifyDataSetChanged()
                    }
                    val videos = ArrayList<VideoItem>()
                    // Every video of every group is displayed, but only types 1 and 3 also go into
                    // templateItems, so an adapter position and a template index can differ.
                    response.videos.forEach { item ->
                        if (isListNotEmpty(item.videoTemplates)) {
                            item.videoTemplates.forEachIndexed { itemIndex, video ->
                                videos.add(video)
                                if (video.itemType == 1 || video.itemType == 3) {
                                    val videoTemplateItem = VideoTemplateItem().apply {
                                        exchangeByVideoItem(video)
                                    }
                                    templateItems.add(videoTemplateItem)
                                }
                            }
                        }
                    }
                    recommendAdapter?.addData(videos)
                    line_bottom.visibility = View.VISIBLE
                    tv_like.visibility = View.VISIBLE
                    rv_bottom.visibility = View.VISIBLE
                } else {
                    rv_bottom.visibility = View.GONE
                }
            }
            8 -> {
                val response = httpResult.data as CompletedNotifyResponse
                // The id is stored on the model for refreshAfterShare and saved on the matching
                // database row.
                if (isNotEmpty(response.userWorkId)) {
                    videoDetail?.userWorkId = response.userWorkId
                    videoDetail?.popupType = response.popupType
                    val userWorkId = response.userWorkId!!
                    saveUserWorkId(userWorkId)
                }
            }
            9 -> {
                // Writes today's date under the key of the oldest report waiting, so that report is
                // skipped for the rest of the day; if the request fails, nothing is written and
                // the next visit retries.
                if (pendingPrefKeys.removeFirstOrNull() == "key_today_is_mark") {
                    val today = DateTimeUtils.formatTime(DateTimeUtils.now(),
                        DateTimeUtils.FormatTimeType.yyyyMMdd_zh)
                    SpHelper.putString("key_today_is_mark", today)
                    LogUtils.d("-- writeString $today")
                } else {
                    val today = DateTimeUtils.formatTime(DateTimeUtils.now(),
                        DateTimeUtils.FormatTimeType.yyyyMMdd_zh)
                    SpHelper.putString("key_today_is_share", today)
                }
            }
        }
    }

    /**
     * Video types 2 and 3 count as AI templates; a missing model counts as not AI.
     */
    private fun isAiTemplate(): Boolean {
        val detail = videoDetail ?: return false
        return detail.videoType == 2 || detail.videoType == 3
    }

    private fun loadRecommendVideos() {
        // Requests ten items per page for the current template id, or an empty id when there is
        // none.
        presenter.getRecommendVideos(VideoListRequest(pageIndex, 10, videoDetail?.templateId ?: ""))
    }

    /**
     * Ends any running load; when the server reports no next page, the layout switches to its
     * no-more-data state, otherwise load more stays open.
     */
    private fun finishRefresh(hasNext: Boolean) {
        refresh_layout.apply {
            aJg()
            xRW()
            if (!hasNext) {
                ASJ(true)
                qKO()
                PZ2(true)
            } else {
                PZ2(false)
            }
        }
    }

    private fun updateWaterMark() {
        // The watermark is on only for non-VIP users and non-AI templates.
        waterMarkEnabled = !UserManager.isVip() && !isAiTemplate()
        // The rocking badge and tip appear only when ChannelConfig reports an unsupported channel;
        // elsewhere they stay hidden while the player still receives the watermark flag.
        if (waterMarkEnabled && !ChannelConfig.isSupportedChannel() && !isAiTemplate()) {
            // Rotates from -10 to 10 degrees about its centre over 400 ms, reversing forever, so
            // the badge swings back and forth.
            val rotateAnimation =
                RotateAnimation(-10f, 10f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f)
            rotateAnimation.interpolator = LinearInterpolator()
            rotateAnimation.duration = 400L
            rotateAnimation.repeatCount = Animation.INFINITE
            rotateAnimation.repeatMode = Animation.REVERSE
            iv_water_mark?.let {
                it.startAnimation(rotateAnimation)
            }
            iv_water_mark_tip?.visibility = View.VISIBLE
            iv_water_mark?.setImageResource(R.mipmap.ic_has_water_mask_new)
        } else {
            iv_water_mark?.clearAnimation()
            iv_water_mark?.visibility = View.GONE
            iv_water_mark_tip?.visibility = View.GONE
        }
        video_view.setWaterMark(waterMarkEnabled)
    }

    /**
     * Sends the mark event when no date is stored or the stored date differs from today's
     * formatted date; the date itself is written only when the reply arrives as action 9.
     */
    private fun reportDailyMark() {
        val today = DateTimeUtils.formatTime(DateTimeUtils.now(),
            DateTimeUtils.FormatTimeType.yyyyMMdd_zh)
        val read = SpHelper.getString("key_today_is_mark")
        if (TextUtils.isEmpty(read)) {
            pendingPrefKeys.add("key_today_is_mark")
            presenter.reportStat("1111200962158047235")
        } else {
            if (read != today) {
                pendingPrefKeys.add("key_today_is_mark")
                presenter.reportStat("1111200962158047235")
            } else {
                LogUtils.d("-- 相同不发送 $today")
            }
        }
    }

    /**
     * Mirrors reportDailyMark with the share key and its own event id.
     */
    private fun reportDailyShare() {
        val today = DateTimeUtils.formatTime(DateTimeUtils.now(),
            DateTimeUtils.FormatTimeType.yyyyMMdd_zh)
        val read = SpHelper.getString("key_today_is_share")
        // report at most once per day
        if (TextUtils.isEmpty(read)) {
            pendingPrefKeys.add("key_today_is_share")
            presenter.reportStat("1111200962158047236")
        } else {
            if (read != today) {
                pendingPrefKeys.add("key_today_is_share")
                presenter.reportStat("1111200962158047236")
            } else {
                LogUtils.d("-- 相同不发送 $today")
            }
        }
    }

    /**
     * Maps each button to a share target code; only WeChat and Moments require a network
     * connection before starting.
     */
    private fun handleShareClick(v: View?) {
        when (v?.id) {
            R.id.iv_export -> {
                startShare(videoDetail?.outputPath!!, 2000)
            }
            R.id.iv_share_wechat -> {
                if (NetWatchdog.isNetworkConnected(AppContext.getInstance())) {
                    networkChecked = false
                    startShare(videoDetail?.outputPath!!, 2001)
                } else {
                    showToast(R.string.toast_network_error)
                }
            }
            R.id.iv_share_pyq -> {
                if (NetWatchdog.isNetworkConnected(AppContext.getInstance())) {
                    networkChecked = false
                    startShare(videoDetail?.outputPath!!, 2002)
                } else {
                    showToast(R.string.toast_network_error)
                }
            }
            R.id.iv_share_douyin -> {
                startShare(videoDetail?.outputPath!!, 2003)
            }
            R.id.iv_share_kuaishou -> {
                startShare(videoDetail?.outputPath!!, 2004)
            }
            R.id.iv_share_qq -> {
                startShare(videoDetail?.outputPath!!, 2005)
            }
            R.id.iv_share_weibo -> {
                startShare(videoDetail?.outputPath!!, 2007)
            }
            R.id.iv_share_more -> {
                startShare(videoDetail?.outputPath!!, 2008)
            }
        }
    }

    /**
     * Every share begins with an export: playback pauses, the daily share report is sent, and the
     * presenter exports with the current watermark flag. The flag is set only for target 2003, and
     * the callback receives the filled request.
     */
    private fun startShare(path: String, exportType: Int) {
        this.exportType = exportType
        video_view.pause()
        reportDailyShare()
        val exportRequest = VideoMakeCompletedPresenter.ExportRequest<String>()
            .path(path)
            .type(exportType)
            .flag(2003 == exportType)
            .width(imageWidth)
            .height(imageHeight)
            .waterMark(waterMarkEnabled)
        presenter.export(exportRequest) {
            onExportCompleted(exportType, it)
        }
    }

    /**
     * Share action 2 is used when the exported width is 720, otherwise 1; with the default width
     * of 544 the action is 1.
     */
    private fun onExportCompleted(exportType: Int, request: VideoMakeCompletedPresenter.ExportRequest<String>) {
        val shareAction = if (request.width() == 720) {
            2
        } else {
            1
        }
        handleShareResult(request.resultPath() ?: return, exportType, shareAction)
    }

    /**
     * Nothing is shared unless a database row exists for the output path. Code 2000 shows the
     * saved dialog, 2008 uses the system share sheet, and the rest go to shareByPlatform; only
     * 2001 and 2002 record sharePath.
     */
    private fun handleShareResult(path: String, exportType: Int, shareAction: Int) {
        val uploadVideo = findUploadVideo()
        if (uploadVideo != null) {
            when (exportType) {
                2000 -> {
                    dismissLoading()
                    showExportSuccessDialog()
                }
                2001 -> {
                    dismissLoading()
                    this.exportType = 2001
                    sharePath = path
                    shareByPlatform(exportType, path)
                }
                2002 -> {
                    this.exportType = 2002
                    sharePath = path
                    shareByPlatform(exportType, path)
                }
                2003 -> {
                    dismissLoading()
                    shareByPlatform(exportType, path)
                }
                2004 -> {
                    dismissLoading()
                    shareByPlatform(exportType, path)
                }
                2005 -> {
                    dismissLoading()
                    shareByPlatform(exportType, path)
                }
                2006 -> {
                    dismissLoading()
                    shareByPlatform(exportType, path)
                }
                2007 -> {
                    dismissLoading()
                    shareByPlatform(exportType, path)
                }
                2008 -> {
                    dismissLoading()
                    ShareHelper.shareSystem(this, path, getString(R.string.text_share_video))
                    trackShare("调用系统Api分享")
                }
            }
        }
    }

    /**
     * Opens the platform's share flow and records the target name; target 2003 also posts the
     * template id, or an empty id, to the savegroup endpoint.
     */
    private fun shareByPlatform(exportType: Int, path: String) {
        needsRefresh = true
        when (exportType) {
            2001 -> {
                ShareHelper.shareWechat(this, path, getString(R.string.text_share_video))
                trackShare("微信")
            }
            2002 -> {
                ShareHelper.shareWechatMoments(this)
                trackShare("朋友圈")
            }
            2003 -> {
                ShareHelper.shareDouyin(this, path, getString(R.string.text_share_video))
                trackShare("抖音")
                var templateId = ""
                videoDetail?.templateId?.apply {
                    templateId = this
                }
                RetrofitHelper.postRequest("nice-finevideo-service/api/qixi/savegroup",
                    SaveGroupRequest(templateId))

            }
            2004 -> {
                ShareHelper.shareKuaishou(this, path, getString(R.string.text_share_video))
                trackShare("快手")
            }
            2005 -> {
                ShareHelper.shareQq(this, path, getString(R.string.text_share_video))
                trackShare("QQ")
            }
            2007 -> {
                ShareHelper.shareWeibo(this, path, getString(R.string.text_share_video))
                trackShare("微博")
            }
        }
    }

    /**
     * Looks up the stored rows whose filePath equals the output path, ordered by createDate, and
     * returns the first one, or null when none match.
     */
    private fun findUploadVideo(): UploadVideo? {
        val query = LitePal.where("filePath=?", videoDetail?.outputPath).order("createDate")
        val uploadVideos = query.find(UploadVideo::class.java)
        return if (uploadVideos.isEmpty()) null else uploadVideos[0]
    }

    @SensorsDataInstrumented
    private fun exportVideoClick(v: View) {
        val outputPath = videoDetail?.outputPath
        startShare(outputPath!!, 2000)
        PopupWindowHelper.getInstance().dismissCurrent()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun showDeleteDialog(v: View) {
        showConfirmDialog("是否要删除作品", getString(R.string.confirm), { _, _ ->
            val uploadVideo = findUploadVideo()
            if (uploadVideo != null) {
                FileUtils.deleteFile(uploadVideo.filePath)
                try {
                    if (File(uploadVideo.coverUrl).exists()) {
                        FileUtils.deleteFile(uploadVideo.coverUrl)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                uploadVideo.delete()
                EventBus.getDefault().post(EventMessage(20018))
                finish()
            }
        }, getString(R.string.cancel), null)
        PopupWindowHelper.getInstance().dismissCurrent()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun openTemplateDetail(v: View?) {
        PopupWindowHelper.getInstance().dismissCurrent()
        val uploadVideo = findUploadVideo()
        if (uploadVideo != null && isNotEmpty(uploadVideo.templateId) && isNotEmpty(uploadVideo.title)) {
            if (completedFrom == AppConstants2.actionType11) {
                val templateItem = VideoTemplateItem()
                templateItem.templateId = uploadVideo.templateId
                templateItem.templateName = uploadVideo.title
                templateItem.coverUrl = uploadVideo.coverUrl
                templateItem.templateLockType = uploadVideo.templateLockType
                val intent = Intent(this, VideoDetailActivity::class.java)
                intent.putExtra("videoList", arrayListOf(templateItem))
                intent.putExtra("categoryName", uploadVideo.categoryName)
                intent.putExtra("templateIndex", 0)
                intent.putExtra("itemIndex", 0)
                openPage(intent, true)
            } else {
                finish()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * A fresh creation hides the menu and shows the home button and a spinning progress indicator
     * while the presenter saves the output; a reopened work is already saved, so only the menu is
     * shown.
     */
    private fun updateExportStatus(height: Int) {
        if (completedFrom != AppConstants2.actionType11) {
            iv_toolbar_more.visibility = View.GONE
            iv_call_home.visibility = View.VISIBLE
            val animation = AnimationUtils.loadAnimation(this@VideoMakeCompletedActivity, R.anim.anim_loading)
            animation.interpolator = LinearInterpolator()
            gv_dialog_process.visibility = View.VISIBLE
            tv_export_save_tip.text = "保存中"
            gv_dialog_process.startAnimation(animation)
            val outputPath = videoDetail?.outputPath
            presenter.saveWallpaper(outputPath) { onWallpaperSaved(it) }
        } else {
            gv_dialog_process.visibility = View.GONE
            iv_toolbar_more.visibility = View.VISIBLE
            iv_call_home.visibility = View.GONE
        }
    }

    /**
     * Called when the save finishes; it stops the spinner and shows the final tip.
     */
    private fun onWallpaperSaved(length: Long?) {
        gv_dialog_process.clearAnimation()
        gv_dialog_process.visibility = View.GONE
        tv_export_tip.visibility = View.VISIBLE
        updateSaveTip()
    }

    /**
     * Wallpaper mode shows only the wallpaper success tip; otherwise VIP users are told the saved
     * copy has no watermark.
     */
    private fun updateSaveTip() {
        if (wallpaperMode) {
            tv_export_save_tip.text = "桌面壁纸设置成功"
            return
        }
        if (UserManager.isVip()) {
            tv_export_tip.text = "VIP专享"
            tv_export_save_tip.text = "无水印作品已保存到手机相册"
        } else {
            tv_export_save_tip.text = "已保存到手机相册"
        }
    }

    /**
     * Acts only while the activity is resumed; a work id plus a popup type of treasure or bomb
     * triggers the common presenter's popup request.
     */
    private fun refreshAfterShare() {
        if (resumed) {
            showMessage("*** 分享成功，留在微信")
            val userWorkId = videoDetail?.userWorkId
            val popupType = videoDetail?.popupType
            if (isNotEmpty(userWorkId) && isNotEmpty(popupType) && (popupType == "treasure" || popupType == "bomb")) {
                getCommonPresenter().requestWorkPopup(userWorkId, popupType)
            }
        }
    }

    /**
     * Confirmation dialog for a finished export; its button only dismisses the dialog and tracks
     * the click.
     */
    private fun showExportSuccessDialog() {
        showTipDialog(null, getString(R.string.toast_export_video_success),
            getString(R.string.confirm),
            { dialog, which ->
                dialog?.dismiss()
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            })
    }

    /**
     * Share tracking is skipped when no current track info exists; trackClickEvent below follows
     * the same rule.
     */
    private fun trackShare(shareTo: String) {
        val trackInfo = AnalyticsTracker.currentTrackInfo() ?: return
        AnalyticsTracker.trackEvent("特效视频点击分享", trackInfo, shareTo)
    }

    private fun trackClickEvent(eventName: String) {
        val trackInfo = AnalyticsTracker.currentTrackInfo() ?: return
        AnalyticsTracker.trackClick(eventName, trackInfo)
    }

    /**
     * Stores the server's work id on the matching row so later visits can read it.
     */
    private fun saveUserWorkId(userWorkId: String) {
        val uploadVideo = findUploadVideo()
        if (uploadVideo != null) {
            uploadVideo.userWorkId = userWorkId
            uploadVideo.save()
        }
    }

    /**
     * Passes the whole template list; templateIndex is the adapter position, and itemIndex is the
     * template's index in templateItems, or -1 when no template has this id. The track info is
     * replaced before the click is recorded.
     */
    private fun openRecommendTemplate(item: VideoItem, itemIndex: Int) {
        val exportIndex = templateItems.indexOfFirst { it.templateId == item.id }
        val intent = Intent(activityContext, VideoDetailActivity::class.java)
        intent.putExtra("videoList", templateItems)
        intent.putExtra("templateSource", 3)
        intent.putExtra("categoryName", "制作完成页-猜你喜欢")
        intent.putExtra("templateIndex", itemIndex)
        intent.putExtra("itemIndex", exportIndex)
        launch(intent)
        AnalyticsTracker.trackInfo = VideoEffectTrackInfo.fromVideoItem(item, "制作完成页-猜你喜欢", isAiTemplate())
        val info = AnalyticsTracker.currentTrackInfo()
        if (info != null) {
            AnalyticsTracker.trackClick(if (isAiTemplate()) "AI特效素材点击" else "创作特效素材点击",info)
        }
    }

    private fun openRecommendVideoItem(item: VideoItem, itemIndex: Int) {
        // The link is built by VideoRouter from the whole item.
        openUrl(VideoRouter.buildUrl(item))
    }

}
