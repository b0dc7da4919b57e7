/*
 * The server's answer to logout: how the user last logged in.
 */
package com.quaronia.finevideo.http.bean

class LogoutRespone {
    var lastLoginType: String? = null
}
