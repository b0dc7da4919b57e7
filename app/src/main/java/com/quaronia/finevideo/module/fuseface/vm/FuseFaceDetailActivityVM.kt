/*
 * Fetches the details of the fuse-face detail pager's templates from video/app/detail; each detail
 * arrives through responseLiveData, which the page routes to its page by template id. A failed
 * fetch publishes nothing.
 */
package com.quaronia.finevideo.module.fuseface.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.VideoDetailResponse
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import io.reactivex.disposables.CompositeDisposable
import unnamed.ApiUrls
import unnamed.TypeToken2

class FuseFaceDetailActivityVM : ViewModel() {
    val responseLiveData = MutableLiveData<VideoDetailResponse>()
    private val disposables = CompositeDisposable()

    fun fetchDetail(templateId: String?) {
        disposables.add(RetrofitHelper.request(ApiUrls.appVideoDetail, mapOf("videoId" to templateId),
            object : TypeToken2<HttpResult<VideoDetailResponse>>() {
                override fun onData(data: HttpResult<VideoDetailResponse>) {
                    responseLiveData.value = data.data
                }
            }))
    }

    override fun onCleared() {
        disposables.clear()
    }
}
