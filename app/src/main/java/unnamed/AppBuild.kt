/*
 * Facts of this build: the product it is (the one the splash's substitute routing names) and
 * whether it is a release build (not debuggable).
 */
package unnamed

import android.content.pm.ApplicationInfo
import com.blankj.utilcode.util.Utils

object AppBuild {

    const val productId = "1410106"

    val isRelease: Boolean
        get() = Utils.getApp().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0
}
