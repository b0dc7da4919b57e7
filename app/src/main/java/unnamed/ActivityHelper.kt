/*
 * Fits a page drawn under a transparent status bar (ImmersionBar's layout-fullscreen) to the
 * screen: attach pads the page's root view by the status bar's height, so its top controls stay
 * below the bar.
 */
package unnamed

import android.app.Activity
import android.view.ViewGroup
import com.blankj.utilcode.util.BarUtils

object ActivityHelper {

    fun attach(activity: Activity) {
        val root = activity.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) ?: return
        root.setPadding(root.paddingLeft, root.paddingTop + BarUtils.getStatusBarHeight(), root.paddingRight, root.paddingBottom)
    }
}
