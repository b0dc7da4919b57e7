/*
 * The user as the server sends it after login and in user/detail: profile, VIP state and the
 * session's token and id.
 */
package com.quaronia.finevideo.http.bean

import java.io.Serializable

class LoginResponse : Serializable {
    var userId: String? = null
    var accessToken: String? = null
    var phone: String? = null
    var nickname: String? = null
    var avatarUrl: String? = null
    /** 1 for a VIP. */
    var vip: Int = 0
    var vipExpireDay: Long = 0
    /** The VIP expiry in milliseconds, as text. */
    var vipExpireTime: String? = null
    var vipExpireTimeStr: String? = null
    var isAutoRenewal: Int = 0
    var vipContext: String? = null
    var collectCount: Int = 0
    var lastLoginType: String? = null
}
