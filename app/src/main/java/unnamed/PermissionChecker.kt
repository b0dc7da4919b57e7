/*
 * The rights behind a made file's export: the full right is the stored user's VIP state, the
 * trial right is a trial not yet used up. The file's own permission values grant nothing more.
 */
package unnamed

object PermissionChecker {

    fun hasPermission(permission: Int, permissionState: Int): Boolean = UserManager.isVip()

    fun hasTrialPermission(permission: Int, permissionState: Int): Boolean = !UserManager.isOutOfTrial()
}
