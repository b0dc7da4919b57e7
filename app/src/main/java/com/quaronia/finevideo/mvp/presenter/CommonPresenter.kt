/*
 * Requests shared by the pages: requestWorkPopup tells the server that a made work with a reward
 * pop-up (treasure or bomb) was shared (activity/treasure/share_lucky), so the reward is granted.
 */
package com.quaronia.finevideo.mvp.presenter

import com.quaronia.finevideo.http.RetrofitHelper
import unnamed.ApiUrls

class CommonPresenter {
    fun requestWorkPopup(userWorkId: String?, popupType: String?) {
        RetrofitHelper.postRequest(ApiUrls.shareLucky, mapOf("userWorkId" to userWorkId, "popupType" to popupType))
    }
}
