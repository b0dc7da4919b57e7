/*
 * Loads the signed-in user's details (user/detail) for the Mine page and hands the answer to its
 * MineContract.View under the request's path; a failure goes to onError.
 */
package com.quaronia.finevideo.mvp.presenter

import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.LoginResponse
import com.quaronia.finevideo.http.bean.UserDeRequest
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import unnamed.MineContract
import unnamed.TypeToken2

class MinePresenter {
    private var view: MineContract.View? = null

    fun attachView(view: MineContract.View) {
        this.view = view
    }

    fun isViewAttached(): Boolean = view != null

    fun getUserDetail(request: UserDeRequest) {
        RetrofitHelper.request(USER_DETAIL, request, object : TypeToken2<HttpResult<LoginResponse>>() {
            override fun onData(data: HttpResult<LoginResponse>) {
                view?.onHttpResult(USER_DETAIL, data)
            }
        }) { view?.onError(it.message ?: "") }
    }

    companion object {
        private const val USER_DETAIL = "nice-finevideo-service/api/user/detail"
    }
}
