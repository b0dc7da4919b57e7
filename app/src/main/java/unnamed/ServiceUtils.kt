/*
 * Tells whether one of the app's services is running.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import com.blankj.utilcode.util.Utils

object ServiceUtils {

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isServiceRunning(service: Class<*>): Boolean {
        // getRunningServices is deprecated, and from Android 8.0 it lists only the caller's own
        // services, which is enough to check the app's own services.
        val manager = Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The match is by fully qualified class name.
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == service.name }
    }
}
