/*
 * Hands a page's activity results on to the share SDK, whose sign-in and share screens answer
 * through the page that started them.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import com.umeng.socialize.UMShareAPI

object ActivityResultDispatcher {
    fun dispatch(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
    }
}
