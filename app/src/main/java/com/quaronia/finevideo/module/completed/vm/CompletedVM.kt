/*
 * Holds the state behind a screen shown after a video is made or exported. readIntent must run
 * first: it reads the source flags, decodes the passed PendingMakeInfo JSON, and picks the page
 * title and entry text that the analytics calls reuse. Other methods use makeInfo to build a
 * watermark-removal export as JSON, decide whether a free export is allowed, save the made file as
 * an UploadVideo record and add to the work's make count. loadRecommendList fetches recommended
 * videos for the same workId on the IO dispatcher, fills two lists and posts through
 * hasVideosLiveData whether any items arrived.
 */
package com.quaronia.finevideo.module.completed.vm

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.AddMakeNumRequest
import com.quaronia.finevideo.http.bean.RecommendVideoResponse
import com.quaronia.finevideo.http.bean.VideoListRequest
import com.quaronia.finevideo.module.detail.face.bean.FaceMakingExportType
import com.quaronia.finevideo.mvp.model.VideoTemplateItem
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.mvp.model.bean.VideoItem
import com.quaronia.finevideo.mvp.model.db.UploadVideo
import com.quaronia.finevideo.utils.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.AnalyticsTracker
import unnamed.EventBus as AppMessageBus
import unnamed.EventMessage
import unnamed.PendingMakeInfo
import unnamed.PermissionChecker
import unnamed.ResponseCallback
import unnamed.StringUtils as StringHelper
import java.util.Date

class CompletedVM : ViewModel() {

    /**
     * Null until readIntent decodes non-empty JSON, and it stays null if parsing throws. Most
     * methods then return early or fall back to an empty string or false.
     */
    var makeInfo: PendingMakeInfo? = null

    var isFaceVideo: Boolean = false

    var isFromCreation: Boolean = false

    var isFromImageMatting: Boolean = false

    /**
     * 页面标题，由来源和导出类型决定
     */
    var pageTitle: String = "合成成功页"

    /**
     * 页面进入方式文案，用于埋点
     */
    var entryText: String = ""

    /**
     * Raw intent JSON, kept as received even when decoding it fails. It is empty when the extra is
     * absent.
     */
    var makeInfoJson: String = ""
        private set

    private val _videoItems: ArrayList<VideoItem> = ArrayList()

    /**
     * Returns the same mutable list instance, so callers see the contents that loadRecommendList
     * rewrites.
     */
    val videoItems: ArrayList<VideoItem>
        get() = _videoItems

    private val _videoTemplateItems: ArrayList<VideoTemplateItem> = ArrayList()
    /**
     * Holds a converted subset of videoItems: only non-ad items whose itemType is 1 or 3. It is
     * therefore never longer than videoItems.
     */
    val videoTemplateItems: ArrayList<VideoTemplateItem>
        get() = _videoTemplateItems

    private val _hasVideosLiveData = MutableLiveData<Boolean>()

    val hasVideosLiveData: LiveData<Boolean>
        get() = _hasVideosLiveData

    /**
     * 根据来源和导出类型设置标题和进入方式文案
     */
    private fun updatePageTexts() {
        // Checks run in order, so fromCreation wins over any makeInfo. For example, fromCreation
        // true with a SHARE export still gets the creation texts.
        if (isFromCreation) {
            pageTitle = "合成成功页"
            entryText = "我的作品进入"
            return
        }
        if (makeInfo == null) {
            pageTitle = "下载成功最终页"
            entryText = "下载素材进入"
            return
        }
        when (makeInfo!!.exportType) {
            FaceMakingExportType.SHARE -> {
                pageTitle = "分享成功最终页"
                entryText = "分享素材进入"
            }

            FaceMakingExportType.SET_WALLPAPER -> {
                pageTitle = "合成壁纸成功最终页"
                entryText = "开通会员设置壁纸进入"
            }

            else -> {
                pageTitle = "下载成功最终页"
                entryText = "下载素材进入"
            }
        }
    }

    fun buildExportJson(): String {
        if (makeInfo == null) {
            return ""
        }
        val json = try {
            // SHARE maps to SHARE_AFTER_REMOVE_WATERMARK and every other type maps to
            // REMOVE_WATERMARK. The second copy argument is always false here.
            val exportType = if (makeInfo!!.exportType == FaceMakingExportType.SHARE) {
                FaceMakingExportType.SHARE_AFTER_REMOVE_WATERMARK
            } else {
                FaceMakingExportType.REMOVE_WATERMARK
            }
            Gson().toJson(makeInfo?.copyWithExportType(exportType, false))
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        return json
    }


    fun shareVideo(media: String) {
        // 特效视频分享点击埋点
        AnalyticsTracker.currentTrackInfo()?.let {
            AnalyticsTracker.trackVideoEffectClick(
                "特效视频点击分享",
                it, media
            )
        }
    }

    fun readIntent(intent: Intent) {
        isFaceVideo = (intent.getBooleanExtra("isFaceVideo", false))
        isFromCreation = (intent.getBooleanExtra("fromCreation", false))
        isFromImageMatting = (intent.getBooleanExtra("fromImageMatting", false))
        try {
            // The flags are read before this block, so they survive a JSON failure. makeInfo keeps
            // any earlier value when the new JSON is empty or invalid.
            makeInfoJson = intent.getStringExtra("keyPendingMakeInfoJson").orEmpty()
            if (makeInfoJson.isNotEmpty()) {
                makeInfo = Gson().fromJson(makeInfoJson, PendingMakeInfo::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 根据来源和导出类型设置标题
        updatePageTexts()
    }

    fun canExportFreeVersion(): Boolean {
        if (makeInfo == null) {
            return false
        }
        if (StringHelper.isEmpty(makeInfo!!.videoPath)) {
            return false
        }
        val permission = makeInfo!!.permission
        val permissionState: Int = makeInfo!!.permissionState
        // Export is refused only when both the full and the trial permission checks fail. Either
        // one passing lets the isFreeExportEnabled flag decide.
        val noPermisson = !PermissionChecker.hasPermission(permission, permissionState) &&
            !PermissionChecker.hasTrialPermission(permission, permissionState)
        if (noPermisson) return false
        return makeInfo!!.isFreeExportEnabled
    }


    private fun getWorkId(): String {
        return makeInfo?.workId ?: ""
    }

    fun getVideoPath(): String {
        return makeInfo?.videoPath ?: ""
    }

    /**
     * Runs on the IO dispatcher. It stops without a record when makeInfo is null or its file does
     * not exist.
     */
    fun saveUploadVideo(): Job = viewModelScope.launch(Dispatchers.IO) {
        if (makeInfo == null) return@launch
        if (!FileUtils.fileExists(makeInfo!!.filePath)) return@launch
        val uploadVideo = UploadVideo()
        uploadVideo.title = makeInfo!!.title
        uploadVideo.templateId = makeInfo!!.modelId
        uploadVideo.creationType =
            if (makeInfo!!.isFaceChange) 2000 else 2002
        // Keeps the text after the last slash, so "a/b.mp4" gives "b.mp4". With no slash,
        // lastIndexOf returns -1 and the whole path is kept.
        val fileName = makeInfo!!.filePath.substring(makeInfo!!.filePath.lastIndexOf("/") + 1)
        uploadVideo.fileName = fileName
        uploadVideo.filePath = makeInfo!!.filePath
        uploadVideo.faceMakingInfoJson = Gson().toJson(makeInfo)
        uploadVideo.createDate = Date()
        uploadVideo.save()
        // 通知刷新上传视频列表
        AppMessageBus.getDefault()
            .post(EventMessage<Any>(10010))
    }

    fun reportButtonClick(button: String) {
        val tracker = AnalyticsTracker
        tracker.trackButtonClick(
            pageTitle.orEmpty(),
            button,
            null,
            entryText.orEmpty(),
            tracker.currentTrackInfo()
        )
    }


    /**
     * Requests page 1 with 10 entries for this workId. Failures go to the empty lambda, so
     * hasVideosLiveData is not posted in that case.
     */
    fun loadRecommendList(): Job = viewModelScope.launch(Dispatchers.IO) {
        RetrofitHelper.sendRequest(
            "nice-finevideo-service/api/video/recommendV1",
            VideoListRequest(
                1,
                10,
                getWorkId()
            ),
            object : ResponseCallback<HttpResult<RecommendVideoResponse>>() {
                override fun onData(data: HttpResult<RecommendVideoResponse>) {
                    val videosBean = data.data
                    if (videosBean.videos.isNotEmpty()) {
                        for (bean in videosBean.videos) {
                            if (!bean.videoTemplates.isNullOrEmpty()) {
                                // Both lists are cleared for each bean that has templates. If
                                // several beans qualify, only the last one's templates remain.
                                _videoItems.clear()
                                _videoTemplateItems.clear()
                                for (item in bean.videoTemplates) {
                                    _videoItems.add(item)
                                    if (item.isAdItemType().not() &&
                                        (item.itemType == 1 || item.itemType == 3)
                                    ) {
                                        val templateItem = VideoTemplateItem()
                                        templateItem.exchangeByVideoItem(item)
                                        _videoTemplateItems.add(templateItem)
                                    }
                                }
                            }
                        }
                    }
                    // Uses postValue because this runs off the main thread. The value is true
                    // whenever videoItems holds anything, ads included. If no bean had templates,
                    // the lists keep their earlier contents.
                    _hasVideosLiveData.postValue(_videoItems.isNotEmpty())
                }
            }, {

            }
        )
    }

    /**
     * The result of sendRequestSilently is not used. An empty workId is still sent when makeInfo
     * is null.
     */
    fun addMakeNum(): Job = viewModelScope.launch(Dispatchers.IO) {
        RetrofitHelper.sendRequestSilently(
            "nice-finevideo-service/api/user_work/addMakeNumNew",
            AddMakeNumRequest(
                getWorkId()
            )
        )
    }

    fun getFilePath(): String {
        return makeInfo?.filePath ?: ""
    }
}
