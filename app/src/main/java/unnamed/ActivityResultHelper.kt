/*
 * A result page that gets an OK back from a page that changes the user's rights (sign-in, VIP)
 * reloads the signed-in user (user/detail) into UserManager, as the Mine tab does for the same
 * request codes, so the rights it reads next are current.
 */
package unnamed

import android.app.Activity
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.LoginResponse
import com.quaronia.finevideo.http.bean.UserDeRequest
import com.quaronia.finevideo.mvp.model.bean.HttpResult

object ActivityResultHelper {
    @JvmStatic
    fun handleResult(activity: Activity) {
        val userId = UserManager.getUserId()
        if (userId.isEmpty()) return
        RetrofitHelper.request(ApiUrls.userDetail, UserDeRequest(userId), object : TypeToken2<HttpResult<LoginResponse>>() {
            override fun onData(data: HttpResult<LoginResponse>) {
                if (!activity.isFinishing) data.data?.let { UserManager.saveUserInfo(it) }
            }
        })
    }
}
