/*
 * The push state reported with the notification-status event: whether the device's push service
 * takes this app's pushes.
 */
package unnamed

import com.heytap.msp.push.HeytapPushManager
import com.quaronia.finevideo.AppContext

object PushConfigHelper {
    fun getPushState(): Boolean = HeytapPushManager.isSupportPush(AppContext.getInstance())
}
