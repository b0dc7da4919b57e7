/*
 * State of the fuse-face result page: the finished picture's path and its template id. Setting the
 * template id asks video/recommendV1 for templates like it (the template itself left out) and
 * publishes the page of recommendations through recommendLiveData.
 */
package com.quaronia.finevideo.module.fuseface.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.RecommendVideoResponse
import com.quaronia.finevideo.http.bean.VideoListRequest
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import io.reactivex.disposables.CompositeDisposable
import unnamed.TypeToken2

class FuseFaceResultVM : ViewModel() {
    private var imagePath: String? = null
    private val recommend = MutableLiveData<RecommendVideoResponse>()
    private val disposables = CompositeDisposable()

    fun setImagePath(path: String) {
        imagePath = path
    }

    fun getImagePath(): String? = imagePath

    fun setTemplateId(templateId: String) {
        disposables.add(RetrofitHelper.request("nice-finevideo-service/api/video/recommendV1",
            VideoListRequest(1, 10, templateId),
            object : TypeToken2<HttpResult<RecommendVideoResponse>>() {
                override fun onData(data: HttpResult<RecommendVideoResponse>) {
                    recommend.value = data.data
                }
            }))
    }

    fun recommendLiveData(): LiveData<RecommendVideoResponse> = recommend

    override fun onCleared() {
        disposables.clear()
    }
}
