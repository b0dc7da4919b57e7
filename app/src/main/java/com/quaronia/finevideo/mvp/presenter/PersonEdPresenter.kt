/*
 * The account presenter of the settings page: loadData asks whether a newer version is out
 * (sys/app/update), bindAccount binds a platform account of the given type (app/user/bind_account
 * followed by the type), and clearCache, after a logout, tells the pages that the user left
 * (event 10004). Answers go to the attached BaseContract.BaseView under the request's path.
 * For the feedback page, submitFeedback sends a submission (user/feedback) and its answer goes to
 * the attached HttpContract.Listener.
 */
package com.quaronia.finevideo.mvp.presenter

import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.FeedbackRequest
import com.quaronia.finevideo.http.header.BaseRequestData
import com.quaronia.finevideo.mvp.model.bean.CheckVersionResponse
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import unnamed.ApiUrls
import unnamed.BaseContract
import unnamed.EventBus
import unnamed.EventMessage
import unnamed.HttpContract
import unnamed.TypeToken2

class PersonEdPresenter {
    private var view: BaseContract.BaseView? = null
    private var listener: HttpContract.Listener? = null

    fun attachView(view: BaseContract.BaseView) {
        this.view = view
    }

    fun attachView(listener: HttpContract.Listener) {
        this.listener = listener
    }

    fun isAttached(): Boolean = view != null

    fun loadData() {
        RetrofitHelper.request(ApiUrls.appUpdate, BaseRequestData(), object : TypeToken2<HttpResult<CheckVersionResponse>>() {
            override fun onData(data: HttpResult<CheckVersionResponse>) {
                view?.onResult(ApiUrls.appUpdate, data)
            }
        }) { view?.onError(it.message ?: "") }
    }

    fun bindAccount(type: Int, oid: String?, nickName: String?, openid: String?, gender: String?, headUrl: String?) {
        val path = ApiUrls.bindAccount + type
        val body = mapOf("type" to type, "oid" to oid, "nickName" to nickName, "openid" to openid,
            "gender" to gender, "headUrl" to headUrl)
        RetrofitHelper.request(path, body, object : TypeToken2<HttpResult<Any>>() {
            override fun onData(data: HttpResult<Any>) {
                view?.onResult(path, data)
            }
        }) { view?.onError(it.message ?: "") }
    }

    fun submitFeedback(request: FeedbackRequest) {
        RetrofitHelper.request(ApiUrls.feedback, request, object : TypeToken2<HttpResult<Any>>() {
            override fun onData(data: HttpResult<Any>) {
                listener?.onSuccess(ApiUrls.feedback, data)
            }
        }) { listener?.onError(it.message ?: "") }
    }

    fun clearCache() {
        EventBus.getDefault().post(EventMessage<Any>(10004))
    }
}
