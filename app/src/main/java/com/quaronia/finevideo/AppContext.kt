/*
 * The Application: starts the libraries the pages assume ready (utilcode, whose activity list
 * backs backToActivity and exitApp; the LitePal database; OkDownload starts from its provider in the
 * manifest) and offers the app-wide actions the pages call through
 * getInstance(): start a page by class, go back to a page in the stack, quit, drop the login, and
 * the user's state for analytics.
 */
package com.quaronia.finevideo

import android.app.Application
import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import org.litepal.LitePal
import unnamed.AppConstants2
import unnamed.PreferenceStore
import unnamed.UserManager

class AppContext : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
        LitePal.initialize(this)
    }

    /**
     * Opens a page from outside any activity, so it runs in a new task unless the page is already
     * there (MainActivity is singleTask).
     */
    fun startActivity(cls: Class<*>) {
        startActivity(Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Finishes every page above the newest one of the given class.
     */
    fun backToActivity(cls: Class<out android.app.Activity>) {
        ActivityUtils.finishToActivity(cls, false)
    }

    /**
     * Finishes all pages and ends the process.
     */
    fun exitApp() {
        AppUtils.exitApp()
    }

    /**
     * Drops the signed-in user (saved user, user id and token), as on logout.
     */
    fun clearLoginInfo() {
        PreferenceStore.remove("KEY_CURRENT_USER")
        PreferenceStore.remove(AppConstants2.currentUserIdKey)
        PreferenceStore.remove(AppConstants2.userTokenKey)
    }

    /**
     * The user's state as analytics reports it: VIP, signed in, or not signed in.
     */
    fun getUserState(): String = when {
        UserManager.isVip() -> "会员"
        UserManager.isLoggedIn() -> "已登录"
        else -> "未登录"
    }

    /**
     * The Feedback page stores the OSS settings before calling this; no page of the app uploads
     * to OSS, so there is no client to start.
     */
    fun initOss() {
    }

    companion object {
        private lateinit var instance: AppContext

        @JvmStatic
        fun getInstance(): AppContext = instance
    }
}
