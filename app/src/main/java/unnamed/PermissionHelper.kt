/*
 * Asks for runtime permissions, first telling the user why when asked to, and reports the answer
 * to exactly one of the two callbacks: granted when all were granted, else denied with the
 * permissions refused.
 */
package unnamed

import android.content.Context
import com.blankj.utilcode.util.PermissionUtils

object PermissionHelper {

    @JvmStatic
    fun isGranted(permissions: List<String>): Boolean = PermissionUtils.isGranted(*permissions.toTypedArray())

    @JvmStatic
    fun requestPermissions(
        context: Context,
        permissions: List<String>,
        reason: String?,
        granted: () -> Unit,
        denied: (List<String>) -> Unit,
        showReason: Boolean
    ) {
        if (isGranted(permissions)) {
            granted()
            return
        }
        if (showReason) ToastUtils2.showToast(reason, context)
        PermissionUtils.permission(*permissions.toTypedArray())
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(grantedList: MutableList<String>) = granted()

                override fun onDenied(deniedForever: MutableList<String>, deniedList: MutableList<String>) =
                    denied(deniedList + deniedForever)
            })
            .request()
    }
}
