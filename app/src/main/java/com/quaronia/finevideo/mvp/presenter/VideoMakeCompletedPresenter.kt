/*
 * Serves the result pages: reportStat tells the server that a daily task (the id passed as "from",
 * such as making or sharing a work) is finished (taskcenter/finishedtask); the answer goes to the
 * attached CallbackContainer.HttpResultListener as action 9.
 */
package com.quaronia.finevideo.mvp.presenter

import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import unnamed.ApiUrls
import unnamed.CallbackContainer
import unnamed.TypeToken2

class VideoMakeCompletedPresenter {
    private var view: CallbackContainer.HttpResultListener? = null

    fun attachView(view: CallbackContainer.HttpResultListener) {
        this.view = view
    }

    fun reportStat(from: String) {
        RetrofitHelper.request(ApiUrls.finishedTask, mapOf("from" to from),
            object : TypeToken2<HttpResult<Any>>() {
                override fun onData(data: HttpResult<Any>) {
                    view?.onHttpResult(9, data)
                }
            })
    }
}
