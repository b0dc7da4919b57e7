/*
 * State of the template detail pager: the templates it pages through, the current, previous and
 * next template ids with their details, and the details already loaded, by page index. Details
 * come from video/app/detail into responseLiveData; a failed load publishes null.
 */
package com.quaronia.finevideo.module.detail.video.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.VideoDetailResponse
import com.quaronia.finevideo.mvp.model.VideoTemplateItem
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import io.reactivex.disposables.CompositeDisposable
import unnamed.ApiUrls
import unnamed.TypeToken2

class VideoDetailVM : ViewModel() {
    var templateList = ArrayList<VideoTemplateItem>()
    var currentIndex = -1
    var templateSource = -1
    var categoryName = ""
    var currentTemplateId: String? = null
    var previousTemplateId: String? = null
    var nextTemplateId: String? = null
    var currentResponse: VideoDetailResponse? = null
    var previousResponse: VideoDetailResponse? = null
    var nextResponse: VideoDetailResponse? = null
    val responseLiveData = MutableLiveData<VideoDetailResponse?>()
    private val responses = HashMap<Int, VideoDetailResponse>()
    private val disposables = CompositeDisposable()

    /** The page that opened the detail pager (the templateSource extra). */
    val pageType: Int
        get() = templateSource

    fun loadTemplateDetail(templateId: String?) {
        disposables.add(RetrofitHelper.request(ApiUrls.appVideoDetail, mapOf("videoId" to templateId),
            object : TypeToken2<HttpResult<VideoDetailResponse>>() {
                override fun onData(data: HttpResult<VideoDetailResponse>) {
                    responseLiveData.value = data.data
                }
            }) { responseLiveData.value = null })
    }

    fun updateTemplateInfo(templateId: String?) = loadTemplateDetail(templateId)

    fun isValidResponse(response: VideoDetailResponse?) = !response?.videoTemplateId.isNullOrEmpty()

    fun getResponse(index: Int): VideoDetailResponse? = responses[index]

    fun cacheResponse(index: Int, response: VideoDetailResponse) {
        responses[index] = response
    }

    /** Video types 2 and 3 are the AI effect templates. */
    fun isAiDetail(response: VideoDetailResponse?) = response?.videoType == 2 || response?.videoType == 3

    override fun onCleared() {
        disposables.clear()
    }
}
