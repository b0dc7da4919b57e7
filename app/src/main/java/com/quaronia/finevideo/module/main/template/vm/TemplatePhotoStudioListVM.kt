/*
 * The photo templates of one category: loaded from video/list, published in templateList and
 * kept as videoTemplates, the form the detail screens page through.
 */
package com.quaronia.finevideo.module.main.template.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.VideoListRequest
import com.quaronia.finevideo.http.bean.VideoListResponse
import com.quaronia.finevideo.mvp.model.VideoTemplateItem
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.mvp.model.bean.VideoItem
import io.reactivex.disposables.CompositeDisposable
import unnamed.TypeToken2

class TemplatePhotoStudioListVM : ViewModel() {
    var categoryName = ""
    val templateList = MutableLiveData<List<VideoItem>>()
    var videoTemplates: List<VideoTemplateItem> = emptyList()
        private set
    private val disposables = CompositeDisposable()

    /** A reload (isRefresh) asks for the list afresh and replaces the shown one. */
    fun loadData(classifyId: String, isRefresh: Boolean = false) {
        if (isRefresh) disposables.clear()
        val request = VideoListRequest(1, PAGE_SIZE, classifyId, false, 0)
        disposables.add(RetrofitHelper.request("nice-finevideo-service/api/video/list", request,
            object : TypeToken2<HttpResult<VideoListResponse>>() {
                override fun onData(data: HttpResult<VideoListResponse>) {
                    val items = data.data.videos.flatMap { it.videoTemplates }
                    videoTemplates = items.map { item -> VideoTemplateItem().also { it.exchangeByVideoItem(item) } }
                    templateList.value = items
                }
            }))
    }

    override fun onCleared() {
        disposables.clear()
    }

    companion object {
        private const val PAGE_SIZE = 50
    }
}
