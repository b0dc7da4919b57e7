/*
 * The common part of every request body: the version of the app that asks (the server's version
 * check compares it). Request beans extend it.
 */
package com.quaronia.finevideo.http.header

import com.blankj.utilcode.util.AppUtils

open class BaseRequestData {
    val versionCode: Int = AppUtils.getAppVersionCode()
    val versionName: String = AppUtils.getAppVersionName()
}
