/*
 * Asks the server for template lists on behalf of a VideoContract.ResultListener: a page of a
 * category (video/list, code 1200) or the templates with given ids (code 1300). The answer goes
 * to onResult with that code, a failure to onError; nothing is delivered before attachView.
 */
package com.quaronia.finevideo.mvp.presenter

import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.VideoListRequest
import com.quaronia.finevideo.http.bean.VideoListResponse
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import unnamed.TypeToken2
import unnamed.VideoContract

class VideoPresenter {
    private var view: VideoContract.ResultListener? = null

    fun attachView(view: VideoContract.ResultListener) {
        this.view = view
    }

    fun requestVideoList(request: VideoListRequest) = request(VIDEO_LIST_CODE, request)

    fun requestTemplatesByIds(request: VideoListRequest) = request(TEMPLATES_BY_IDS_CODE, request)

    private fun request(code: Int, request: VideoListRequest) {
        RetrofitHelper.request("nice-finevideo-service/api/video/list", request,
            object : TypeToken2<HttpResult<VideoListResponse>>() {
                override fun onData(data: HttpResult<VideoListResponse>) {
                    view?.onResult(code, data)
                }
            }) { view?.onError(it.message ?: "") }
    }

    companion object {
        const val VIDEO_LIST_CODE = 1200
        const val TEMPLATES_BY_IDS_CODE = 1300
    }
}
