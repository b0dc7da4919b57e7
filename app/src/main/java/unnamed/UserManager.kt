/*
 * The signed-in user as the app keeps it: the last login or user-detail response, saved in the
 * preferences with its session id and token. Login state, VIP state (the server's flag until the
 * VIP expiry passes) and the login type are all read from that saved user.
 */
package unnamed

import com.quaronia.finevideo.http.bean.LoginResponse

object UserManager {

    /** The saved user's key; BuyVipSuccessDialog writes the same one. */
    private const val currentUserKey = "KEY_CURRENT_USER"

    private const val splashShownTimeKey = "KEY_LAST_SPLASH_SHOWN_TIME"

    /** Saves the user and, when it carries them, its session id and token. */
    @JvmStatic
    fun saveUserInfo(user: LoginResponse) {
        PreferenceStore.putObject(currentUserKey, user)
        user.userId?.takeIf { it.isNotEmpty() }?.let { PreferenceStore.putString(AppConstants2.currentUserIdKey, it) }
        user.accessToken?.takeIf { it.isNotEmpty() }?.let { PreferenceStore.putString(AppConstants2.userTokenKey, it) }
    }

    @JvmStatic
    fun getUserInfo(): LoginResponse? = PreferenceStore.getValue(currentUserKey) as? LoginResponse

    /** The session's user id, empty when nobody is signed in. */
    @JvmStatic
    fun getUserId(): String = PreferenceStore.getString(AppConstants2.currentUserIdKey)

    @JvmStatic
    fun isLoggedIn(): Boolean = !getUserInfo()?.userId.isNullOrEmpty()

    @JvmStatic
    fun isNotLoggedIn(): Boolean = !isLoggedIn()

    /** True when the action needs a login (required) and nobody is signed in. */
    @JvmStatic
    fun needLogin(required: Boolean): Boolean = required && !isLoggedIn()

    /** Signed in without a phone number, that is through WeChat or another outside account. */
    @JvmStatic
    fun isThirdPartyLogin(): Boolean = isLoggedIn() && getUserInfo()?.phone.isNullOrEmpty()

    /** The saved user is VIP and the VIP has not expired (an expiry of 0 is none given). */
    @JvmStatic
    fun isVip(): Boolean {
        val user = getUserInfo() ?: return false
        val expiry = user.vipExpireTime?.toLongOrNull() ?: 0
        return user.vip == 1 && (expiry <= 0 || expiry > System.currentTimeMillis())
    }

    /** The free trial is used up for whoever is not VIP: only VIP goes on without limit. */
    @JvmStatic
    fun isOutOfTrial(): Boolean = !isVip()

    /** Remembers when the splash ad was last shown. */
    @JvmStatic
    fun recordSplashShown(timeMillis: Long) = PreferenceStore.putString(splashShownTimeKey, timeMillis.toString())
}
