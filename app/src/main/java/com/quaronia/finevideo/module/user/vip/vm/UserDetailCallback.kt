/*
 * Handles the user-detail response fetched after a successful VIP order: it replaces the
 * response's access token and user id with the locally stored values, saves the user through
 * UserManager, then posts event code 10002 on the app event bus.
 */
package com.quaronia.finevideo.module.user.vip.vm

import com.quaronia.finevideo.http.bean.LoginResponse
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import unnamed.AppConstants2 as AppConstants
import unnamed.EventBus as AppEventBus
import unnamed.EventMessage
import unnamed.PreferenceStore
import unnamed.TypeToken2
import unnamed.UserManager

/**
 * 用户详情回调：补上本地保存的 token 与用户 id 后保存用户信息，并发送事件。
 */
class UserDetailCallback : TypeToken2<HttpResult<LoginResponse>>() {
    override fun onData(data: HttpResult<LoginResponse>) {
        val loginResponse = data.data
        val token = PreferenceStore.getString(AppConstants.userTokenKey)
        val userId = PreferenceStore.getString(AppConstants.currentUserIdKey)
        loginResponse.accessToken = token
        loginResponse.userId = userId
        UserManager.saveUserInfo(loginResponse)
        AppEventBus.getDefault().post(EventMessage<Any>(10002))
    }
}
