/*
 * State of the image matting page: how it was started (category, template, classify id, the three
 * layer URLs, change-background and custom-sticker modes, the guide tab), the category tabs
 * (classify/getClassifyInfo for the matting action type 12), the paged templates of a category
 * (video/list), the current template's detail (video/app/detail) and its collect toggle
 * (app/collect/add_or_cancel), the selection and replace mode, and the cut-out of a picked portrait:
 * the picture goes to the cut-out service (baidu/body_seg on the app's server) and the cut-out it
 * answers is written to the app's cache and published as a path.
 */
package com.quaronia.finevideo.module.detail.image_matting.vm

import android.net.Uri
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.PathUtils
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoRequest
import com.quaronia.finevideo.http.bean.VideoDetailResponse
import com.quaronia.finevideo.http.bean.VideoListRequest
import com.quaronia.finevideo.http.bean.VideoListResponse
import com.quaronia.finevideo.module.main.image_matting.bean.ImageMattingTabItem
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.mvp.model.bean.VideoItem
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.IOException
import unnamed.AnalyticsTracker
import unnamed.ApiUrls
import unnamed.AppConstants2
import unnamed.TypeToken2
import unnamed.UserManager

class ImageMattingDetailVM : ViewModel() {
    companion object {
        /** The cut-out service: the picture in (Base64), the portrait on a clear ground out. */
        private const val CUT_OUT_PATH = "nice-finevideo-service/api/baidu/body_seg"
        private const val PAGE_NAME = "抠图编辑页"
    }

    private var customSticker = false
    private var fromChangeBg = false
    private var categoryName: String? = null
    private var templateId: String? = null
    private var classifyId: String? = null
    private var from = ""
    private var pageIdFromTab: String? = null
    private var coverUrl: String? = null
    private var backgroundUrl: String? = null
    private var foregroundUrl: String? = null
    private var stickerUrl: String? = null
    private var guideItem: ImageMattingTabItem? = null
    private var tabName: String? = null
    private var tabPosition = 0
    private var page = 1
    private var pageLoading = false
    private var selectedIndex = 0
    private var currentVideoItem: VideoItem? = null
    private var lockedShown = false
    private var collected = false
    private var adShown = false
    private var replaceMode = false
    private var clickSource = ""
    private var lastSelectedTab: String? = null
    private var detailId: String? = null

    private val makingState = MutableLiveData<Boolean>()
    private val tabList = MutableLiveData<List<ImageMattingTabItem>>()
    private val imageList = MutableLiveData<List<VideoItem>>()
    private val detail = MutableLiveData<VideoDetailResponse?>()
    private val failMsg = MutableLiveData<String>()
    private val imagePath = MutableLiveData<String?>()
    private val collect = MutableLiveData<Boolean>()
    private val disposables = CompositeDisposable()

    fun setCustomSticker(value: Boolean) {
        customSticker = value
    }

    fun setFromChangeBg(value: Boolean) {
        fromChangeBg = value
    }

    fun setCategoryName(name: String?) {
        categoryName = name
    }

    fun categoryName(): String? = categoryName

    /** The template on the canvas; a new one loads its detail (collect state). */
    fun setTemplateId(id: String?) {
        templateId = id
        if (!id.isNullOrEmpty() && id != detailId) loadDetail(id)
    }

    fun currentId(): String? = templateId

    fun setClassifyId(id: String?) {
        classifyId = id
    }

    /** The category whose templates are listed. */
    fun tabId(): String? = classifyId

    fun setFrom(value: String) {
        from = value
    }

    fun from(): String = from

    fun setPageIdFromTab(id: String?) {
        pageIdFromTab = id
    }

    fun pageId(): String = if (pageIdFromTab.isNullOrEmpty()) PAGE_NAME else "$PAGE_NAME-$pageIdFromTab"

    fun pageExtra(): String = tabName ?: categoryName.orEmpty()

    fun setCoverUrl(url: String?) {
        coverUrl = url
    }

    fun setBackgroundUrl(url: String?) {
        backgroundUrl = url
    }

    fun backgroundUrlValue(): String? = backgroundUrl

    fun setForegroundUrl(url: String?) {
        foregroundUrl = url
    }

    fun foregroundUrlValue(): String? = foregroundUrl

    fun setStickerUrl(url: String?) {
        stickerUrl = url
    }

    fun stickerUrlValue(): String? = stickerUrl

    /** The guide page's category, listed first when the server's tabs lack it. */
    fun setGuideItem(item: ImageMattingTabItem) {
        guideItem = item
    }

    fun setTabName(name: String?) {
        tabName = name
    }

    fun tabPosition(): Int = tabPosition

    fun setTabPosition(position: Int) {
        tabPosition = position
    }

    fun page(): Int = page

    fun setPage(value: Int) {
        page = value
    }

    fun pageSize(): Int = 20

    fun setPageLoading(loading: Boolean) {
        pageLoading = loading
    }

    fun selectedPosition(): Int = selectedIndex

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun currentVideoItem(): VideoItem? = currentVideoItem

    fun setCurrentVideoItem(item: VideoItem?) {
        currentVideoItem = item
    }

    fun setLockedShown(shown: Boolean) {
        lockedShown = shown
    }

    /** The picked template is one for VIP users (lock types 2 and 4). */
    fun isVipTemplate(): Boolean = currentVideoItem?.lockType == 2 || currentVideoItem?.lockType == 4

    fun isVipUser(): Boolean = UserManager.isVip()

    fun isCollected(): Boolean = collected

    fun setMakingState(making: Boolean) {
        makingState.value = making
    }

    fun setAdShown(shown: Boolean) {
        adShown = shown
    }

    /** A banner has loaded and can be shown. */
    fun isAdAvailable(): Boolean = adShown

    fun reportAdError(title: String, info: String?) {
        AnalyticsTracker.trackAdEvent(title, "20008", null, null, info)
    }

    fun isReplaceMode(): Boolean = replaceMode

    fun setReplaceMode(replace: Boolean) {
        replaceMode = replace
    }

    fun setClickSource(source: String) {
        clickSource = source
    }

    /** What opened the album, handed to the picker and its report. */
    fun selectExtra(): String = clickSource

    /** A custom sticker page keeps its own sticker: the templates' stickers are not added. */
    fun isForbidExtra(): Boolean = customSticker

    /** Changing backgrounds keeps one subject: each new sticker or portrait replaces the canvas. */
    fun isAlwaysLoadExtra(): Boolean = fromChangeBg

    fun setLastSelectedTab(id: String?) {
        lastSelectedTab = id
    }

    fun buildOutputUri(path: String): String = Uri.fromFile(File(path)).toString()

    fun reportEvent(event: String, extra: String? = null) {
        AnalyticsTracker.track(event, AnalyticsTracker.currentTrackInfo(), extra)
    }

    fun observeMakingState(): LiveData<Boolean> = makingState

    fun observeTabList(): LiveData<List<ImageMattingTabItem>> = tabList

    fun observeImageList(): LiveData<List<VideoItem>> = imageList

    fun observeDetail(): LiveData<VideoDetailResponse?> = detail

    fun observeFailMsg(): LiveData<String> = failMsg

    fun observeImagePath(): LiveData<String?> = imagePath

    fun observeCollect(): LiveData<Boolean> = collect

    /** The category tabs; the tab of the start category is the selected one. */
    fun loadTemplates() {
        disposables.add(RetrofitHelper.request(ApiUrls.classifyInfo,
            AIEffectClassifyInfoRequest(AppConstants2.ActionType.typeTwelve),
            object : TypeToken2<HttpResult<List<ImageMattingTabItem>>>() {
                override fun onData(data: HttpResult<List<ImageMattingTabItem>>) {
                    val tabs = data.data.toMutableList()
                    guideItem?.let { guide -> if (tabs.none { it.id == guide.id }) tabs.add(0, guide) }
                    tabPosition = tabs.indexOfFirst { it.id == classifyId }.coerceAtLeast(0)
                    tabList.value = tabs
                }
            }) { failMsg.value = it.message ?: "加载失败" })
    }

    /** One page (page()) of the category's templates. */
    fun loadImages(classifyId: String) {
        disposables.add(RetrofitHelper.request(ApiUrls.videoList,
            VideoListRequest(page, pageSize(), classifyId, false, 0),
            object : TypeToken2<HttpResult<VideoListResponse>>() {
                override fun onData(data: HttpResult<VideoListResponse>) {
                    pageLoading = false
                    imageList.value = data.data.videos.flatMap { it.videoTemplates }
                }
            }) {
            pageLoading = false
            failMsg.value = it.message ?: "加载失败"
        })
    }

    private fun loadDetail(id: String) {
        detailId = id
        collected = false
        disposables.add(RetrofitHelper.request(ApiUrls.appVideoDetail, mapOf("videoId" to id),
            object : TypeToken2<HttpResult<VideoDetailResponse>>() {
                override fun onData(data: HttpResult<VideoDetailResponse>) {
                    detail.value = data.data
                }
            }) { if (detailId == id) detailId = null })
    }

    fun toggleCollect() {
        disposables.add(RetrofitHelper.request(ApiUrls.addOrCancelCollect, mapOf("templateId" to templateId),
            object : TypeToken2<HttpResult<Map<String, Any>>>() {
                override fun onData(data: HttpResult<Map<String, Any>>) {
                    collected = data.data["isCollect"] == true
                    collect.value = true
                }
            }) {
            failMsg.value = it.message ?: "收藏失败"
            collect.value = false
        })
    }

    /**
     * Sends the picked picture to the cut-out service; its answer (a PNG) becomes a file in the
     * cache whose path observeImagePath publishes. A failure publishes an empty path and the reason.
     */
    fun setImagePath(path: String) {
        makingState.value = true
        val image = try {
            Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
        } catch (e: IOException) {
            makingState.value = false
            failMsg.value = "抠图失败，请重试"
            imagePath.value = ""
            return
        }
        disposables.add(RetrofitHelper.request(CUT_OUT_PATH, mapOf("image" to image),
            object : TypeToken2<HttpResult<Map<String, Any>>>() {
                override fun onData(data: HttpResult<Map<String, Any>>) {
                    val out = File(PathUtils.getInternalAppCachePath(), "matting_${System.currentTimeMillis()}.png")
                    out.writeBytes(Base64.decode(data.data["foreground"] as String, Base64.DEFAULT))
                    imagePath.value = out.absolutePath
                }
            }) {
            failMsg.value = "抠图失败，请重试"
            imagePath.value = ""
        })
    }

    override fun onCleared() {
        disposables.clear()
    }
}
