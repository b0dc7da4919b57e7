/*
 * Runs the image matting editor screen. A tab strip of categories drives a paged template list,
 * and picking a template paints its background and foreground layers and may add an extra sticker
 * element to the canvas view. Startup copies the intent extras into the view model. LiveData
 * observers then react to tab, image, detail, collect and processed-image results, while click
 * handlers read and write page state the view model holds: tab, page number, selected index and
 * replace mode. Gallery picks return through onActivityResult, and saving flattens the image
 * container into a JPEG before opening the completion screen.
 */
package com.quaronia.finevideo.module.detail.image_matting

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.PermissionUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.barlibrary.ImmersionBar
import com.quaronia.finevideo.AppContext
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseVBActivity
import com.quaronia.finevideo.databinding.ActivityImageMattingDetailBinding
import com.quaronia.finevideo.http.bean.VideoDetailResponse
import com.quaronia.finevideo.module.completed.CompletedActivity
import com.quaronia.finevideo.module.detail.image_matting.adapter.ImageMattingDetailImageAdapter
import com.quaronia.finevideo.module.detail.image_matting.adapter.ImageMattingDetailTabAdapter
import com.quaronia.finevideo.module.detail.image_matting.vm.ImageMattingDetailVM
import com.quaronia.finevideo.module.main.image_matting.bean.ImageMattingTabItem
import com.quaronia.finevideo.module.user.vip.ui.VipSubscribePlanDialog
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import com.quaronia.finevideo.mvp.model.bean.VideoItem
import com.quaronia.finevideo.ui.activity.LoginActivity
import com.quaronia.finevideo.ui.activity.SelectMaterialActivity
import com.quaronia.finevideo.ui.widget.CenterToast
import com.quaronia.finevideo.ui.widget.stickerview.ElementContainerView
import com.quaronia.finevideo.ui.widget.stickerview.ImageMattingView
import unnamed.MediaScanner as DataParseModel
import com.polestar.core.adcore.core.AdWorker
import com.polestar.core.adcore.core.AdWorkerParams
import com.polestar.core.adcore.core.bean.ErrorInfo
import com.polestar.core.base.common.ad.SceneAdRequest
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import unnamed.ActivityHelper
import unnamed.AdListenerAdapter
import unnamed.AnalyticsTracker
import unnamed.EventBus as AppEventBus
import unnamed.ChannelConfig
import unnamed.ClickThrottle
import unnamed.DensityUtils as DisplayUtil
import unnamed.StringUtils as EmptyUtils
import unnamed.EventMessage
import unnamed.ImageElement
import unnamed.ImageLoader
import unnamed.PermissionHelper
import unnamed.ResourceTarget
import unnamed.ResourceTransition
import unnamed.StringUtils as StrUtils
import unnamed.ToastUtils2
import unnamed.UserManager as UserInfoManager

/**
 * 抠图详情页
 * 功能：展示抠图模板列表，支持替换背景/替换人像/保存图片/收藏等
 */
class ImageMattingDetailActivity : BaseVBActivity<ActivityImageMattingDetailBinding, ImageMattingDetailVM>(),
    View.OnClickListener, ImageMattingView.Callback {

    companion object {
        /**
         * Compared with the raw from extra in initFromIntent to build a guide tab item; callers
         * pass it through startWithFrom.
         */
        const val FROM_IMAGE_MATTING_GUIDE = "from_image_matting_guide"

        /**
         * The extra keys are private, so only the start helpers below build a launch intent that
         * initFromIntent can read back with the same keys.
         */
        private const val KEY_CATEGORY_NAME = "categoryName"
        private const val KEY_TEMPLATE_ID = "templateId"
        private const val KEY_CLASSIFY_ID = "classifyId"
        private const val KEY_COVER_URL = "coverUrl"
        private const val KEY_BACKGROUND_URL = "backgroundUrl"
        private const val KEY_FOREGROUND_URL = "foregroundUrl"
        private const val KEY_STICKER_URL = "stickerUrl"
        private const val KEY_FROM = "from"
        private const val KEY_FROM_CHANGE_BG = "fromChangeBg"
        private const val KEY_CUSTOM_STICKER = "customSticker"

        /**
         * Every argument is stored, nulls included, and reads back as null from getStringExtra.
         * KEY_FROM is not set here, so the view model's from value becomes the empty string
         * through the elvis in initFromIntent.
         */
        fun start(activity: Activity, categoryName: String?, templateId: String?,
                  classifyId: String? = null,
                  coverUrl: String? = null, backgroundUrl: String? = null,
                  foregroundUrl: String? = null, stickerUrl: String? = null) {
            val intent = Intent().apply {
                putExtra(KEY_CATEGORY_NAME, categoryName)
                putExtra(KEY_TEMPLATE_ID, templateId)
                putExtra(KEY_CLASSIFY_ID, classifyId)
                putExtra(KEY_COVER_URL, coverUrl)
                putExtra(KEY_BACKGROUND_URL, backgroundUrl)
                putExtra(KEY_FOREGROUND_URL, foregroundUrl)
                putExtra(KEY_STICKER_URL, stickerUrl)
                setClass(activity, ImageMattingDetailActivity::class.java)
            }
            activity.startActivity(intent)
        }

        /**
         * Same extras as start, plus from. Passing FROM_IMAGE_MATTING_GUIDE makes initFromIntent
         * seed a guide tab item from the category name.
         */
        fun startWithFrom(activity: Activity, categoryName: String?, templateId: String?,
                          classifyId: String? = null,
                          coverUrl: String? = null, backgroundUrl: String? = null,
                          foregroundUrl: String? = null, stickerUrl: String? = null,
                          from: String? = null) {
            val intent = Intent().apply {
                putExtra(KEY_CATEGORY_NAME, categoryName)
                putExtra(KEY_TEMPLATE_ID, templateId)
                putExtra(KEY_CLASSIFY_ID, classifyId)
                putExtra(KEY_COVER_URL, coverUrl)
                putExtra(KEY_BACKGROUND_URL, backgroundUrl)
                putExtra(KEY_FOREGROUND_URL, foregroundUrl)
                putExtra(KEY_STICKER_URL, stickerUrl)
                putExtra(KEY_FROM, from)
                setClass(activity, ImageMattingDetailActivity::class.java)
            }
            activity.startActivity(intent)
        }

        /**
         * Carries no template id or URLs, so initFromIntent skips all three image loads and the
         * screen fills only from loadTemplates.
         */
        fun startChangeBg(activity: Activity) {
            val intent = Intent().apply {
                putExtra(KEY_CATEGORY_NAME, "换背景")
                putExtra(KEY_FROM_CHANGE_BG, true)
                setClass(activity, ImageMattingDetailActivity::class.java)
            }
            activity.startActivity(intent)
        }

        /**
         * With a sticker URL and the custom flag, initFromIntent posts the sticker onto the canvas
         * as a remapped element.
         */
        fun startCustomSticker(activity: Activity, stickerUrl: String) {
            val intent = Intent().apply {
                putExtra(KEY_CATEGORY_NAME, "相机")
                putExtra(KEY_STICKER_URL, stickerUrl)
                putExtra(KEY_CUSTOM_STICKER, true)
                setClass(activity, ImageMattingDetailActivity::class.java)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Created on the first loadAd call and reused by later calls; released in onDestroy.
     */
    private var adWorker: AdWorker? = null

    // 分类Tab列表适配器
    private val tabAdapter: ImageMattingDetailTabAdapter by lazy {
        ImageMattingDetailTabAdapter()
    }

    // 模板图片列表适配器
    private val imageAdapter: ImageMattingDetailImageAdapter by lazy {
        ImageMattingDetailImageAdapter()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .flymeOSStatusBarFontColor(R.color.white)
            .statusBarDarkFont(false, 0.2f)
            .transparentStatusBar()
            .init()
    }

    /**
     * Page tracking runs after initFromIntent, so pageId and pageExtra are read once the view
     * model holds the intent values.
     */
    override fun initData() {
        ActivityHelper.attach(this)
        binding.cvImage.setNeedAutoUnSelect(false)
        imageAdapter.setEnableLoadMore(true)
        binding.rvTabList.adapter = tabAdapter
        binding.rvImageList.adapter = imageAdapter
        initFromIntent()
        AnalyticsTracker.trackPageView(viewModel.pageId(), "", AnalyticsTracker.currentTrackInfo())
        AnalyticsTracker.trackExpose(viewModel.pageId(), "", null, viewModel.pageExtra())
    }

    /**
     * 解析Intent参数并初始化页面
     */
    private fun initFromIntent() {
        // The flags and ids are stored before setPageIdFromTab, because that call reads
        // currentId(); moving it above setTemplateId would pass the earlier value.
        viewModel.setCustomSticker(intent.getBooleanExtra(KEY_CUSTOM_STICKER, false))
        viewModel.setFromChangeBg(intent.getBooleanExtra(KEY_FROM_CHANGE_BG, false))
        viewModel.setCategoryName(intent.getStringExtra(KEY_CATEGORY_NAME))
        viewModel.setTemplateId(intent.getStringExtra(KEY_TEMPLATE_ID))
        viewModel.setClassifyId(intent.getStringExtra(KEY_CLASSIFY_ID))
        viewModel.setFrom(intent.getStringExtra(KEY_FROM) ?: "")
        viewModel.setPageIdFromTab(viewModel.currentId())
        viewModel.setCoverUrl(intent.getStringExtra(KEY_COVER_URL))
        viewModel.setBackgroundUrl(intent.getStringExtra(KEY_BACKGROUND_URL))
        viewModel.setForegroundUrl(intent.getStringExtra(KEY_FOREGROUND_URL))
        viewModel.setStickerUrl(intent.getStringExtra(KEY_STICKER_URL))

        // Checks the raw extra rather than the stored from value; only this entry source seeds a
        // guide tab.
        if (intent.getStringExtra(KEY_FROM) == FROM_IMAGE_MATTING_GUIDE) {
            val catName = viewModel.categoryName().orEmpty()
            val tabId = viewModel.tabId().orEmpty()
            // Apart from the tab id and category name, the guide item holds zeros and an empty
            // string.
            viewModel.setGuideItem(ImageMattingTabItem(0, "", tabId, 0, catName, 0, 0))
            viewModel.setTabName(catName)
        }

        // Each URL loads only when non-empty. The foreground URL is also decoded to a bitmap and
        // given to the canvas as its element foreground, in addition to the overlay image view.
        if (StrUtils.isNotEmpty(viewModel.backgroundUrlValue())) {
            ImageLoader.load(this, viewModel.backgroundUrlValue(), binding.ivBackgroundImage)
        }
        if (StrUtils.isNotEmpty(viewModel.foregroundUrlValue())) {
            ImageLoader.load(this, viewModel.foregroundUrlValue(), binding.ivForegroundImage)
            loadElementBitmap(viewModel.foregroundUrlValue().orEmpty()) { bitmap ->
                binding.cvImage.setElementForeground(bitmap)
            }
        }
        if (StrUtils.isNotEmpty(viewModel.stickerUrlValue())) {
            // The sticker is added after a post and with remapping on, like a template's extra
            // image.
            loadImageIntoCanvasLater(viewModel.stickerUrlValue()!!, true)
        }
        // Results of this request arrive through the observers registered in initListener, not
        // here.
        viewModel.loadTemplates()
    }

    /**
     * Every observer below is tied to this activity's lifecycle, so view-model results only reach
     * the UI while the screen is active.
     */
    override fun initListener() {
        binding.ivBack.setOnClickListener(this)
        binding.ivCollect.setOnClickListener(this)
        binding.tvAddImage.setOnClickListener(this)
        binding.tvConfirm.setOnClickListener(this)
        binding.llMaking.setOnClickListener(this)
        binding.cvImage.setOnReplaceClickCallBack(this)
        // The foreground overlay is hidden while a canvas element is selected. On unselect it is
        // shown again and brought to the front of its parent, so it draws over the elements.
        binding.cvImage.setOnSelectListener(object : ElementContainerView.Listener {
            override fun onSelected() {
                binding.ivForegroundImage.visibility = View.GONE
            }

            override fun onUnselected() {
                binding.ivForegroundImage.visibility = View.VISIBLE
                binding.ivForegroundImage.bringToFront()
            }

            // Nothing happens when the canvas reports it has no elements.
            override fun onEmpty() {
            }
        })

        tabAdapter.setOnItemClickListener { adapter, view, position ->
            onTabItemClick(adapter, view, position)
        }

        // The load-more trigger is bound to the image list view; each trigger goes through
        // onLoadMore.
        imageAdapter.setOnLoadMoreListener({
            onLoadMore()
        }, binding.rvImageList)

        imageAdapter.setOnItemClickListener { adapter, view, position ->
            onImageItemClick(adapter, view, position)
        }

        viewModel.observeMakingState().observe(this) { isMaking ->
            onMakingStateChanged(isMaking)
        }

        viewModel.observeTabList().observe(this) { list ->
            onTabListLoaded(list)
        }

        viewModel.observeImageList().observe(this) { list ->
            onImageListLoaded(list)
        }

        viewModel.observeDetail().observe(this) { detail ->
            onDetailLoaded(detail)
        }

        viewModel.observeFailMsg().observe(this) { msg ->
            showFailToast(msg)
        }

        viewModel.observeImagePath().observe(this) { path ->
            onImagePathReceived(path)
        }

        viewModel.observeCollect().observe(this) { collected ->
            onCollectChanged(collected)
        }
    }

    /**
     * A reload happens only when no tab id is stored, the id differs, or the position differs;
     * tapping the already-loaded tab does nothing. A reload resets the page to 1, so
     * onImageListLoaded replaces the list instead of appending. It also re-enables load-more,
     * which loadMoreEnd may have switched off for the previous tab.
     */
    private fun onTabItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = tabAdapter.getItem(position) ?: return
        if (EmptyUtils.isEmpty(viewModel.tabId()) || viewModel.tabId() != item.id || viewModel.tabPosition() != position) {
            viewModel.setTabPosition(position)
            viewModel.setTabName(item.name)
            viewModel.setPage(1)
            viewModel.setPageLoading(true)
            viewModel.setClassifyId(item.id)
            viewModel.loadImages(item.id)
            imageAdapter.setEnableLoadMore(true)
            tabAdapter.selectPosition(position)
        }
    }

    /**
     * The page number rises before the request, so page > 1 makes onImageListLoaded append the new
     * items. No request is made while tabId() is null.
     */
    private fun onLoadMore() {
        viewModel.tabId()?.let { tabId ->
            viewModel.setPage(viewModel.page() + 1)
            viewModel.loadImages(tabId)
        }
    }

    /**
     * The tapped item is stored before the lock check. That lets the VIP dialog callbacks and
     * onActivityResult apply currentVideoItem after an unlock. Lock types 2 and 4 block non-VIP
     * users.
     */
    private fun onImageItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (ClickThrottle.isRapidClick()) return
        val videoItem = imageAdapter.getItem(position) ?: return

        viewModel.setSelectedIndex(position)
        viewModel.setCurrentVideoItem(videoItem)

        if (!UserInfoManager.isVip() &&
            (videoItem.lockType == 2 || videoItem.lockType == 4)
        ) {
            viewModel.setLockedShown(true)
            showVipDialog()
            return
        }

        // Re-tapping the template already on the canvas does nothing. For example, if current id
        // is "a", tapping "a" again skips applyVideoItem, while tapping "b" applies "b".
        if (EmptyUtils.isEmpty(viewModel.currentId()) || viewModel.currentId() != videoItem.id) {
            applyVideoItem(position, videoItem)
        }
    }

    private fun onMakingStateChanged(isMaking: Boolean) {
        if (isMaking) {
            showMakingProgress()
        } else {
            hideMakingProgress()
        }
    }

    /**
     * An existing tab id, such as one from the intent, is loaded first. Otherwise the first tab's
     * id becomes the classify id and is loaded. An empty list loads nothing.
     */
    private fun onTabListLoaded(list: List<ImageMattingTabItem>) {
        tabAdapter.setNewData(list)
        if (StrUtils.isNotEmpty(viewModel.tabId())) {
            viewModel.loadImages(viewModel.tabId()!!)
        } else {
            if (list.isNotEmpty()) {
                viewModel.setClassifyId(list[0].id)
                viewModel.loadImages(list[0].id)
            }
        }
    }

    /**
     * The first page replaces the adapter data and auto-applies one item; later pages are appended
     * and leave the selection alone.
     */
    private fun onImageListLoaded(list: List<VideoItem>) {
        val isMore = viewModel.page() > 1
        if (isMore) {
            imageAdapter.addData(list)
        } else {
            imageAdapter.setNewData(list)
        }
        // The index is 0 for any non-empty first page. It becomes 1 only when the first item has
        // the fixed id and at least two items arrived.
        if (list.isNotEmpty() && !isMore) {
            viewModel.setSelectedIndex(0)
            // 首个为该固定模板时默认选中第二个
            if ((viewModel.isVipTemplate() || EmptyUtils.isEmpty(viewModel.currentId())) &&
                list[0].id == "1676501964605235201" &&
                list.size >= 2
            ) {
                viewModel.setSelectedIndex(1)
            }
            viewModel.setCurrentVideoItem(list[viewModel.selectedPosition()])
            viewModel.currentVideoItem()?.let {
                applyVideoItem(viewModel.selectedPosition(), it)
            }
        }
        // A full page keeps load-more open; a short one ends it. For example, with pageSize() 20,
        // receiving 12 items calls loadMoreEnd(true) and stops further paging for this tab.
        if (list.size >= viewModel.pageSize()) {
            imageAdapter.loadMoreComplete()
        } else {
            imageAdapter.loadMoreEnd(true)
        }
    }

    /**
     * Null details are ignored. Otherwise the collect icon follows isCollected(), becomes visible,
     * the ad is requested and page loading is cleared.
     */
    private fun onDetailLoaded(detail: VideoDetailResponse?) {
        if (detail != null) {
            binding.ivCollect.setImageResource(
                if (viewModel.isCollected()) R.mipmap.ic_face_detail_collected
                else R.mipmap.ic_face_detail_uncollect
            )
            binding.ivCollect.visibility = View.VISIBLE
            loadAd()
            viewModel.setPageLoading(false)
        }
    }

    /**
     * The progress overlay hides on every emission, even an empty path. The result is placed on
     * the canvas, and making state cleared, only when the file exists.
     */
    private fun onImagePathReceived(path: String?) {
        hideMakingProgress()
        if (StrUtils.isNotEmpty(path) && FileUtils.isFileExists(path)) {
            loadImageIntoCanvasLater(path!!)
            viewModel.setMakingState(false)
        }
    }

    /**
     * Only true emissions act: the icon and toast follow isCollected(), and EventMessage(10017) is
     * posted on the app bus. False emissions change nothing.
     */
    private fun onCollectChanged(collected: Boolean) {
        if (collected) {
            binding.ivCollect.setImageResource(
                if (viewModel.isCollected()) R.mipmap.ic_face_detail_collected
                else R.mipmap.ic_face_detail_uncollect
            )
            if (viewModel.isCollected()) {
                ToastUtils2.show("收藏成功", this)
            } else {
                ToastUtils2.show("取消收藏", this)
            }
            AppEventBus.getDefault().post(EventMessage(10017))
        }
    }

    /**
     * The worker is built once, with the banner container as its target. Load and failure
     * callbacks toggle the container's visibility and report errors to the view model. Each call
     * then branches on isAdAvailable().
     */
    private fun loadAd() {
        if (adWorker == null) {
            val adParam = AdWorkerParams().apply {
                bannerContainer = binding.flAdContainer
            }
            adWorker = AdWorker(this, SceneAdRequest("20008"), adParam, object : AdListenerAdapter() {
                override fun onAdLoaded() {
                    viewModel.setAdShown(true)
                    binding.flAdContainer.removeAllViews()
                    binding.flAdContainer.visibility = View.VISIBLE
                }

                override fun onAdShowFailed(errorInfo: ErrorInfo?) {
                    viewModel.reportAdError("广告展示失败", "code = ${errorInfo?.code}, msg = ${errorInfo?.message}")
                    binding.flAdContainer.visibility = View.GONE
                }

                override fun onAdFailed(info: String?) {
                    viewModel.reportAdError("广告请求失败", info)
                    binding.flAdContainer.visibility = View.GONE
                }

                override fun onAdClosed() {
                    binding.flAdContainer.removeAllViews()
                    binding.flAdContainer.visibility = View.GONE
                }
            })
        }
        // A local copy is needed because adWorker is a mutable property, which Kotlin will not
        // smart-cast to non-null.
        val worker = adWorker ?: return
        if (viewModel.isAdAvailable()) {
            worker.T(this)
        } else {
            worker.v()
            worker.trackMGet()
        }
    }

    /**
     * Request code 1028 is openMaterialSelect's default, and the picker returns a LocalFile under
     * "localFile". In replace mode, or for non-VIP users, the path goes to the view model for
     * processing. That result returns through observeImagePath to onImagePathReceived, and the
     * progress overlay shows meanwhile. Otherwise the picked image is applied directly as the
     * background and the canvas foreground.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1028 &&
            resultCode == Activity.RESULT_OK && data?.hasExtra("localFile") == true
        ) {
            // A result that arrives while the activity is finishing or destroyed is dropped before
            // any view is touched.
            if (isDestroyed || isFinishing) return
            val localFile = data.getSerializableExtra("localFile") as LocalFile
            if (StrUtils.isNotEmpty(localFile.path) && FileUtils.isFileExists(localFile.path)) {
                if (viewModel.isReplaceMode() || !viewModel.isVipUser()) {
                    showMakingProgress()
                    loadAd()
                    viewModel.setImagePath(localFile.path)
                } else {
                    ImageLoader.load(this, localFile.path, binding.ivBackgroundImage)
                    loadElementBitmap(localFile.path) { bitmap ->
                        binding.cvImage.setElementForeground(bitmap)
                    }
                    ToastUtils2.show("添加背景成功~", this)
                }
            }
        } else if (requestCode == 1009
            || requestCode == 1026
        ) {
            if (resultCode == Activity.RESULT_OK) {
                // For VIP users the stored template is applied again at its stored position.
                if (viewModel.isVipUser()) {
                    viewModel.currentVideoItem()?.let {
                        applyVideoItem(viewModel.selectedPosition(), it)
                    }
                    viewModel.reportEvent("抠图-解锁VIP模版")
                } else if (viewModel.isVipUser()) {
                    openMaterialSelect(13)
                    viewModel.reportEvent("抠图-VIP素材解锁更换背景功能")
                } else {
                    // Otherwise the material picker opens with its default action and request
                    // code.
                    openMaterialSelect()
                    viewModel.reportEvent("智能抠图-VIP素材解锁添加人像功能")
                }
            }
        }
    }

    /**
     * Rapid clicks are still reported to the Sensors click tracker before returning. Every other
     * path reports at the end.
     */
    override fun onClick(v: View?) {
        if (ClickThrottle.isRapidClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v?.id) {
            com.flash.show.R.id.iv_back -> {
                AnalyticsTracker.track(viewModel.pageId(), "返回", null, "", AnalyticsTracker.currentTrackInfo())
                finish()
            }
            R.id.iv_collect  -> viewModel.toggleCollect()
            R.id.tv_add_image -> {
                viewModel.setReplaceMode(false)
                viewModel.setLockedShown(false)
                viewModel.setLockedShown(false)
                AnalyticsTracker.currentTrackInfo()?.templateType = "抠脸模块换抠图"
                viewModel.setClickSource("抠图模块点击新增抠图")
                // Non-VIP users on unsupported channels see the VIP dialog instead of the picker.
                if (!ChannelConfig.isSupportedChannel() && !UserInfoManager.isVip()) {
                    showVipDialog()
                } else {
                    openMaterialSelect()
                }
                AnalyticsTracker.track(viewModel.pageId(), "添加人像", null, viewModel.pageExtra(),
                    AnalyticsTracker.currentTrackInfo())
            }
            com.quaronia.base.R.id.tv_confirm -> {
                // Saving needs at least one canvas element; otherwise a toast asks for a face
                // image.
                if (binding.cvImage.getElementList().isNotEmpty()) {
                    saveImage()
                } else {
                    ToastUtils2.show("至少添加一张人脸图片哦~", this)
                }
                AnalyticsTracker.track(viewModel.pageId(), "保存图片", null, "", AnalyticsTracker.currentTrackInfo())
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Elements are unselected and the back, collect and bottom controls hidden before the
     * snapshot. The bitmap argument is evaluated at call time, before any permission prompt, so it
     * reflects this state. Both callbacks restore the controls. The millisecond title gives each
     * save its own file name.
     */
    private fun saveImage() {
        AnalyticsTracker.trackExpose(viewModel.pageId(), "保存", null, viewModel.pageExtra())
        binding.cvImage.unselectAll()
        binding.ivBack.visibility = View.GONE
        binding.ivCollect.visibility = View.GONE
        binding.clBottomOptions.visibility = View.INVISIBLE
        requestPermissionAndSave(
            context = this,
            bitmap = DataParseModel.viewToBitmap(binding.flImage),
            outputTitle = "${System.currentTimeMillis()}",
            onSaved = { path ->
                binding.ivBack.visibility = View.VISIBLE
                binding.ivCollect.visibility = View.VISIBLE
                binding.clBottomOptions.visibility = View.VISIBLE
                if (StrUtils.isNotEmpty(path)) {
                    CenterToast(this).show("保存成功")
                    // The completion screen receives a URI that the view model builds from the
                    // saved path.
                    CompletedActivity.start(
                        this,
                        viewModel.buildOutputUri(path!!),
                        false,
                        false,
                        true
                    )
                    AnalyticsTracker.currentTrackInfo()?.let {
                        AnalyticsTracker.trackEffect("抠图素材保存成功结果页曝光", it)
                    }
                } else {
                    ToastUtils2.show("制作失败，请重试", this)
                    AnalyticsTracker.currentTrackInfo()?.let {
                        AnalyticsTracker.trackEffect("抠图编辑页人像抠图失败", it, "制作失败，请重试")
                    }
                }
            },
            onDenied = {
                ToastUtils2.show("请授予存储权限", this)
                binding.ivBack.visibility = View.VISIBLE
                binding.ivCollect.visibility = View.VISIBLE
                binding.clBottomOptions.visibility = View.VISIBLE
            }
        )
    }

    /**
     * Deletion happens only when the reported position is above 1; positions 0 and 1 show the
     * keep-one toast. The overlay is shown again after a deletion, since no element is selected
     * any more.
     */
    override fun onDeleteImage(position: Int) {
        if (position > 1) {
            binding.cvImage.deleteSelectedElement()
            binding.ivForegroundImage.visibility = View.VISIBLE
        } else {
            ToastUtils2.show("至少保留一个人像哦~", this)
        }
        AnalyticsTracker.track(viewModel.pageId(), "删除抠图", null, "", AnalyticsTracker.currentTrackInfo())
    }

    /**
     * This callback, like rotate and mirror below, only records an analytics event.
     */
    override fun onCopy() {
        AnalyticsTracker.track(viewModel.pageId(), "复制", null, "", AnalyticsTracker.currentTrackInfo())
    }

    override fun onRotate() {
        AnalyticsTracker.track(viewModel.pageId(), "旋转", null, "", AnalyticsTracker.currentTrackInfo())
    }

    override fun onMirror() {
        AnalyticsTracker.track(viewModel.pageId(), "镜像", null, "", AnalyticsTracker.currentTrackInfo())
    }

    /**
     * Replace mode makes the next picked image go through the view model and replace an element in
     * loadImageIntoCanvas, which then turns replace mode off.
     */
    override fun onReplaceImage() {
        viewModel.setReplaceMode(true)
        viewModel.setLockedShown(false)
        viewModel.setClickSource("抠图模块点击替换抠图")
        if (!ChannelConfig.isSupportedChannel() && !UserInfoManager.isVip()) {
            showVipDialog()
        } else {
            openMaterialSelect()
        }
        AnalyticsTracker.track(viewModel.pageId(), "替换人像", null, "", AnalyticsTracker.currentTrackInfo())
    }

    /**
     * The ad worker is released after the base teardown; it is null if no ad was ever requested.
     */
    override fun onDestroy() {
        super.onDestroy()
        adWorker?.fyw()
    }

    /**
     * The toast uses the application context rather than this activity.
     */
    private fun showFailToast(msg: String) {
        ToastUtils2.show(msg, AppContext.getInstance())
    }

    /**
     * Scrolls so the item's centre meets the screen's centre, and only if the item view is laid
     * out. For example, an item at x = 600 with width 200 has its centre at 700; with a 1080
     * screen the centre is 540, so the list scrolls by 160.
     */
    private fun centerImageItem(position: Int) {
        val layoutManager = binding.rvImageList.layoutManager
        val targetView = layoutManager?.findViewByPosition(position) ?: return
        // The -1 defaults are overwritten by getLocationInWindow.
        val location = IntArray(2) { -1 }
        targetView.getLocationInWindow(location)
        val positionCenterX = targetView.width / 2 + location[0]
        val screenCenterX = DisplayUtil.getScreenWidth() / 2
        binding.rvImageList.scrollBy(positionCenterX - screenCenterX, 0)
    }

    /**
     * 应用指定模板项到画布
     * @param index 模板索引
     * @param item 模板数据
     */
    private fun applyVideoItem(index: Int, item: VideoItem) {
        if (StrUtils.isNotEmpty(item.videoUrl)) {
            ImageLoader.load(this, item.videoUrl, binding.ivBackgroundImage)
            // A null uiJsonUrl makes loadElementBitmap clear the canvas foreground.
            loadElementBitmap(item.uiJsonUrl) { bitmap ->
                binding.cvImage.setElementForeground(bitmap)
            }
        }
        if (StrUtils.isNotEmpty(item.uiJsonUrl)) {
            ImageLoader.load(this, item.uiJsonUrl, binding.ivForegroundImage)
        } else {
            // With no foreground URL the overlay is cleared, so the previous template's foreground
            // does not stay.
            binding.ivForegroundImage.setImageBitmap(null)
        }
        if (!viewModel.isForbidExtra() && StrUtils.isNotEmpty(item.extraJsonUrl)) {
            if (viewModel.isAlwaysLoadExtra() || binding.cvImage.getElementList().isEmpty()) {
                loadImageIntoCanvasLater(item.extraJsonUrl!!, true)
            }
        }
        viewModel.setTemplateId(item.id)
        viewModel.setLastSelectedTab(viewModel.currentId())
        imageAdapter.selectPosition(index)
        centerImageItem(index)
        binding.rvImageList.scrollToPosition(index)
    }

    /**
     * 加载URL图片为Bitmap，调用回调
     */
    private fun loadElementBitmap(url: String?, callback: (Bitmap) -> Unit) {
        if (url != null) {
            Glide.with(this)
                .asBitmap()
                .load(url)
                .into(BitmapCallbackTarget(callback))
        } else {
            binding.cvImage.setElementForeground(null)
        }
    }

    /**
     * post queues the load behind pending main-thread work, such as the first layout when called
     * from initData.
     */
    private fun loadImageIntoCanvasLater(imageUrl: String, isRemap: Boolean = false) {
        binding.cvImage.post { loadImageIntoCanvas(this, imageUrl, isRemap) }
    }

    /**
     * Glide加载图片到画布
     */
    private fun loadImageIntoCanvas(activity: ImageMattingDetailActivity, imageUrl: String, isRemap: Boolean) {
        Glide.with(activity)
            .asBitmap()
            .load(imageUrl)
            .into(object : ResourceTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: ResourceTransition<in Bitmap>?) {
                    super.onResourceReady(resource, transition)
                    val element = ImageElement(activity, resource, resource.width, resource.height, isRemap)
                    if (activity.viewModel.isReplaceMode()) {
                        if (activity.viewModel.isAlwaysLoadExtra()) {
                            activity.binding.cvImage.clearElements()
                        } else {
                            activity.binding.cvImage.removeReplacedElement()
                        }
                        activity.binding.cvImage.addElement(element)
                        activity.viewModel.setReplaceMode(false)
                    } else {
                        if (activity.viewModel.isAlwaysLoadExtra()) {
                            activity.binding.cvImage.clearElements()
                        } else {
                            activity.binding.cvImage.unselectAll()
                        }
                        activity.binding.cvImage.addElement(element)
                    }
                }
            })
    }

    private fun showVipDialog() {
        if (!viewModel.isVipUser() && !viewModel.isReplaceMode()) {
            viewModel.from() == FROM_IMAGE_MATTING_GUIDE
        }
        // The first argument is 4 for VIP users and 2 otherwise.
        VipSubscribePlanDialog.newInstance(
            if (viewModel.isVipUser()) 4 else 2,
            AnalyticsTracker.currentTrackInfo(),
            "抠图项编辑",
            "A换脸-图片素材详情页",
            { result ->
                when {
                    result.isConfirmed() -> {
                        // When checkLogin(true) returns true, the login screen opens instead of
                        // any unlock action.
                        if (UserInfoManager.needLogin(true)) {
                            LoginActivity.start(this)
                        } else if (viewModel.isVipUser()) {
                            viewModel.currentVideoItem()?.let {
                                applyVideoItem(viewModel.selectedPosition(), it)
                            }
                            viewModel.reportEvent("抠图-解锁VIP模版")
                        } else if (viewModel.isVipUser()) {
                            openMaterialSelect(13)
                            viewModel.reportEvent("抠图-VIP素材解锁更换背景功能")
                        } else {
                            openMaterialSelect()
                            viewModel.reportEvent("智能抠图-VIP素材解锁添加人像功能")
                        }
                    }
                    // On cancel, VIP users get the stored template applied again; others are sent
                    // to the picker.
                    result.isCancelled() -> {
                        if (viewModel.isVipUser()) {
                            viewModel.currentVideoItem()?.let {
                                applyVideoItem(viewModel.selectedPosition(), it)
                            }
                            viewModel.reportEvent("抠图-VIP素材解锁")
                        } else {
                            openMaterialSelect()
                            viewModel.reportEvent("抠图-VIP素材解锁添加人像功能")
                        }
                    }
                }
            },
            title = "开通会员解锁智能抠图",
            buttonHint = "看视频免费解锁",
            loadingMsg = "正在努力抠图中，请稍等"
        ).show(supportFragmentManager, "VipSubscribePlanDialog")
    }

    /**
     * 构建输出文件路径
     */
    private fun buildOutputPath(title: String): String {
        // mkdirs is harmless when the folder exists. For example, the title "12345" gives
        // <DCIM>/diy/12345.jpg.
        val path = File(PathUtils.getExternalDcimPath() + File.separator + "diy")
        path.mkdirs()
        return "${path.absolutePath}${File.separator}$title.jpg"
    }

    /**
     * 保存Bitmap到文件，并通知媒体库
     * @return 保存路径
     */
    private fun saveBitmapToFile(context: Context, bitmap: Bitmap, title: String): String? {
        // The bitmap is written as a JPEG at quality 100, then recycled, and a media-scan
        // broadcast announces the file. Any exception returns null, which the onSaved callback in
        // saveImage treats as a failed save.
        return try {
            val outputPath = buildOutputPath(title)
            FileOutputStream(outputPath).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.flush()
            }
            if (!bitmap.isRecycled) {
                // After this the bitmap cannot be drawn again, so each save needs a fresh
                // snapshot, which saveImage takes on every call.
                bitmap.recycle()
            }
            val uri = Uri.parse("file://$outputPath")
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
            context.sendBroadcast(intent)
            outputPath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 请求存储权限并保存图片
     */
    private fun requestPermissionAndSave(
        context: Context, bitmap: Bitmap, outputTitle: String,
        onSaved: (result: String?) -> Unit,
        onDenied: () -> Unit
    ) {
        // A grant saves synchronously inside the callback and passes the path or null on; a denial
        // calls onDenied. Exceptions while setting up the request are printed and swallowed, so
        // neither callback runs.
        try {
            val permissionUtils = PermissionUtils.permission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            permissionUtils.callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    val path = saveBitmapToFile(context, bitmap, outputTitle)
                    onSaved.invoke(path)
                }

                override fun onDenied() {
                    onDenied.invoke()
                }
            })
            permissionUtils.request()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true at once when write permission is held. Otherwise it waits one second, then
     * suspends until the helper calls either the grant or the deny lambda, each of which resumes
     * the coroutine once.
     */
    private suspend fun checkStoragePermission(): Boolean {
        if (PermissionHelper.isGranted(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            return true
        }
        delay(1000)
        return suspendCoroutine { cont ->
            PermissionHelper.requestPermissions(
                this,
                listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                "权限仅用于获取相册图片进行作品制作，用完即删，不会保留您的人脸照片和数据信息，请知悉",
                { cont.resume(true) },
                { cont.resume(false) },
                true
            )
        }
    }

    /**
     * The defaults, action 12 and request 1028, match the branch onActivityResult handles for
     * picked files. The coroutine is tied to this activity's lifecycle, and nothing opens when
     * permission is refused.
     */
    private fun openMaterialSelect(actionType: Int = 12, requestCode: Int = 1028) {
        lifecycleScope.launch {
            if (!checkStoragePermission()) return@launch
            viewModel.reportEvent("抠图模块调起相册选择页面", extra = viewModel.selectExtra())
            SelectMaterialActivity.start(
                this@ImageMattingDetailActivity,
                actionType,
                requestCode,
                false,
                viewModel.selectExtra()
            )
        }
    }

    /**
     * The old animation is cleared before a new one starts, so repeated calls restart the spin
     * rather than stacking it. The linear interpolator keeps the speed even.
     */
    private fun showMakingProgress() {
        binding.ivLoading.clearAnimation()
        val anim = AnimationUtils.loadAnimation(this, R.anim.anim_loading)
        anim.interpolator = LinearInterpolator()
        binding.ivLoading.startAnimation(anim)
        binding.llMaking.visibility = View.VISIBLE
        AnalyticsTracker.currentTrackInfo()?.let {
            AnalyticsTracker.trackEffect("抠图中弹窗展示", it)
        }
    }

    /**
     * Every hide resets the ad-shown flag and calls loadAd, so each finished processing step
     * requests an ad again.
     */
    private fun hideMakingProgress() {
        binding.ivLoading.clearAnimation()
        binding.llMaking.visibility = View.GONE
        viewModel.setAdShown(false)
        loadAd()
    }
}
