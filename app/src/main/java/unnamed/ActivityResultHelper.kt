/*
 * Answers the RESULT_OK that a result page gets back from the login or VIP page (requests
 * 1007/1017): like the Mine page for 1007, it reloads the stored user's detail (user/detail), which
 * UserDetailCallback saves through UserManager, so the page's login and VIP state is current.
 */
package unnamed

import android.app.Activity
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.UserDeRequest
import com.quaronia.finevideo.module.user.vip.vm.UserDetailCallback

object ActivityResultHelper {
    @JvmStatic
    fun handleResult(activity: Activity) {
        val userId = UserManager.getUserId()
        if (userId.isNotEmpty()) RetrofitHelper.request(ApiUrls.userDetail, UserDeRequest(userId), UserDetailCallback())
    }
}
