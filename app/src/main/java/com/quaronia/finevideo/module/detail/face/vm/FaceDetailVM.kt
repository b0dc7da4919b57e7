/*
 * State of one face-swap template page: the template's detail (video/app/detail) and its play
 * auth (alivod/play_auth/get), the collect toggle (app/collect/add_or_cancel), the face photos the
 * user saved on this device (the files of FileUtils.getLocalFaceDir, newest first, reloaded each
 * time the page shows) and the face picked for making. prepareMaking turns the template and the
 * picked face into the pending make info that the making page reads, as JSON. Dual-face mode stays
 * off: the served detail names no second face, so its data is never published.
 */
package com.quaronia.finevideo.module.detail.face.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.PlayResponse
import com.quaronia.finevideo.http.bean.VideoDetailResponse
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.utils.FileUtils
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import unnamed.AnalyticsTracker
import unnamed.ApiUrls
import unnamed.LocalFaceItem
import unnamed.PendingMakeInfo
import unnamed.TypeToken2

class FaceDetailVM : ViewModel() {
    private var templateId: String? = null
    private var categoryName: String? = null
    private var videoDetail: VideoDetailResponse? = null
    private var collected = false
    private var selectedFace: LocalFaceItem? = null
    private var dualFacePaths: Pair<String?, String?> = null to null
    private var dualFaceMode = false
    private var pageVisible = false
    private var videoSize: Pair<Int, Int> = 0 to 0
    private var makingInfoJson = ""
    private val videoDetailData = MutableLiveData<VideoDetailResponse?>()
    private val playAuthData = MutableLiveData<PlayResponse>()
    private val collectData = MutableLiveData<Boolean>()
    private val localFacesData = MutableLiveData<List<LocalFaceItem>>()
    private val dualFaceData = MutableLiveData<Boolean>()
    private val dualFaceExamplesData = MutableLiveData<List<String>>()
    private val disposables = CompositeDisposable()

    fun setTemplateId(id: String?) {
        templateId = id
    }

    fun getTemplateId(): String? = templateId

    fun setCategoryName(name: String?) {
        categoryName = name
    }

    fun getCategoryName(): String? = categoryName

    fun getVideoDetail(): VideoDetailResponse? = videoDetail

    fun getVideoDetailData(): LiveData<VideoDetailResponse?> = videoDetailData

    fun getPlayAuthData(): LiveData<PlayResponse> = playAuthData

    fun getCollectData(): LiveData<Boolean> = collectData

    fun getLocalFacesData(): LiveData<List<LocalFaceItem>> = localFacesData

    fun getDualFaceData(): LiveData<Boolean> = dualFaceData

    fun getDualFaceExamplesData(): LiveData<List<String>> = dualFaceExamplesData

    fun isAutoPlay(): Boolean = pageVisible

    fun isCollected(): Boolean = collected

    fun isDualFaceMode(): Boolean = dualFaceMode

    /** Template type 1 is a video template, the others are pictures. */
    fun isVideoTemplate(): Boolean = videoDetail?.templateType == 1

    fun loadTemplateDetail() {
        disposables.add(RetrofitHelper.request(ApiUrls.appVideoDetail, mapOf("videoId" to templateId),
            object : TypeToken2<HttpResult<VideoDetailResponse>>() {
                override fun onData(data: HttpResult<VideoDetailResponse>) {
                    videoDetail = data.data
                    videoDetailData.value = data.data
                }
            }))
    }

    fun requestPlayAuth() {
        disposables.add(RetrofitHelper.request(ApiUrls.playAuthGet, mapOf("vid" to videoDetail?.videoId),
            object : TypeToken2<HttpResult<PlayResponse>>() {
                override fun onData(data: HttpResult<PlayResponse>) {
                    playAuthData.value = data.data
                }
            }))
    }

    fun toggleCollect() {
        disposables.add(RetrofitHelper.request(ApiUrls.addOrCancelCollect, mapOf("templateId" to videoDetail?.id),
            object : TypeToken2<HttpResult<Map<String, Any>>>() {
                override fun onData(data: HttpResult<Map<String, Any>>) {
                    collected = data.data["isCollect"] == true
                    collectData.value = true
                }
            }) { collectData.value = false })
    }

    fun loadLocalFaces() {
        localFacesData.value = (File(FileUtils.getLocalFaceDir()).listFiles() ?: emptyArray())
            .filter { it.isFile }
            .sortedByDescending { it.lastModified() }
            .map { LocalFaceItem(it.lastModified(), it.absolutePath, it.lastModified()) }
    }

    fun removeFace(item: LocalFaceItem) {
        File(item.path).delete()
        loadLocalFaces()
    }

    fun setSelectedFace(face: LocalFaceItem?) {
        selectedFace = face
    }

    /** A page that shows again reloads the saved faces, so a face just picked is listed first. */
    fun setPageVisible(visible: Boolean) {
        pageVisible = visible
        if (visible) loadLocalFaces()
    }

    fun setDualFacePaths(paths: Pair<String?, String?>) {
        dualFacePaths = paths
    }

    fun getDualFacePaths(): Pair<String?, String?> = dualFacePaths

    fun setVideoSize(size: Pair<Int, Int>) {
        videoSize = size
    }

    fun isReadyToMake(): Boolean = if (dualFaceMode) {
        !dualFacePaths.first.isNullOrEmpty() && !dualFacePaths.second.isNullOrEmpty()
    } else {
        selectedFace != null && selectedFace!!.path.isNotEmpty()
    }

    fun prepareMaking() {
        val detail = videoDetail
        makingInfoJson = if (detail?.id.isNullOrEmpty() || !isReadyToMake()) "" else Gson().toJson(
            PendingMakeInfo(
                title = detail!!.name,
                modelId = detail.id,
                isFaceChange = true,
                vid = detail.videoId,
                coverUrl = detail.coverUrl,
                facePaths = if (dualFaceMode) listOf(dualFacePaths.first!!, dualFacePaths.second!!)
                else listOf(selectedFace!!.path)
            )
        )
    }

    /** The pending make info (JSON) that prepareMaking built; empty without a loaded template. */
    fun getMakingTemplateId(): String = makingInfoJson

    fun trackEvent(event: String) {
        AnalyticsTracker.trackInfo?.let { AnalyticsTracker.track(event, it) }
    }

    override fun onCleared() {
        disposables.clear()
    }
}
