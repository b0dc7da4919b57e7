/*
 * Decides where a launch goes after the splash and keeps the state of the splash ad.
 * Route (openLoginPage): a launch that did not come from the launcher icon (a notification, the
 * uninstall widget) goes to the main page. From the launcher, a user who has not been through the
 * new-user guide goes there while its A/B switch is on; a user that attribution found to come from
 * a paid channel (not a nature user) and who is not VIP sees the purchase page first; everyone
 * else goes to the main page. openHomePage (users not logged in) first hands the launch to the
 * page's substitute-channel check through agreeLiveData, which then comes back to openLoginPage.
 * loadAbValues first stores the A/B values of the app's AB endpoint (the guide's switch, the VIP
 * page's subscribe rule dialog) that the route and the VIP page read.
 * Ad: the splash shows an ad on launcher launches of users who are not VIP. Once the main route
 * waits for the ad (pending) while the splash is in front, the ad is due: shown when loaded, skipped
 * when it fails. A launch handed to another page (substitute, purchase page, guide) leaves the ad
 * alone until the splash is back. After the ad phase ends with a route chosen, the splash goes on to
 * the main page; after the guide, the splash's result for it does.
 */
package com.quaronia.finevideo.module.splash.vm

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.header.BaseRequestData
import com.quaronia.finevideo.module.splash.SplashPath
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import unnamed.ApiUrls
import unnamed.ABTestKeys
import unnamed.AppConstants2
import unnamed.ChannelConfig
import unnamed.PreferenceStore
import unnamed.TypeToken2
import unnamed.UserManager

class SplashVM : ViewModel() {

    val agreeLiveData = MutableLiveData<Boolean>()
    val pathLiveData = MutableLiveData<SplashPath?>()

    private var fromLauncher = false
    private var adLoaded = false
    private var adPending = false
    private var adFinished = false
    private var adShown = false
    private var inForeground = false

    fun handleIntent(intent: Intent) {
        fromLauncher = intent.hasCategory(Intent.CATEGORY_LAUNCHER)
    }

    /** Stores the AB endpoint's values, then goes on; without an answer, with the stored ones. */
    fun loadAbValues(next: () -> Unit) {
        RetrofitHelper.request(ApiUrls.getAbValue, BaseRequestData(), object : TypeToken2<HttpResult<Map<String, Any>>>() {
            override fun onData(data: HttpResult<Map<String, Any>>) {
                PreferenceStore.putBoolean(ABTestKeys.newUserVideoGenderSwitch, data.data["newUserVideoGenderSwitch"] == true)
                PreferenceStore.putBoolean(ABTestKeys.subscribeRuleDialog, data.data["subscribeRuleDialog"] == true)
                next()
            }
        }) { next() }
    }

    fun openHomePage() {
        agreeLiveData.value = true
    }

    fun openLoginPage() {
        pathLiveData.value = when {
            !fromLauncher -> SplashPath.TO_MAIN
            !PreferenceStore.getBoolean(AppConstants2.newUserGuideShownKey)
                    && PreferenceStore.getBoolean(ABTestKeys.newUserVideoGenderSwitch) -> SplashPath.TO_NEW_USER_GUIDE
            !ChannelConfig.isNatureUser() && !UserManager.isVip() -> SplashPath.TO_VIP_ACTIVITY
            else -> SplashPath.TO_MAIN
        }
    }

    fun setAdLoaded(loaded: Boolean) {
        adLoaded = loaded
    }

    fun setAdPending(pending: Boolean) {
        adPending = pending
    }

    fun setAdFinished(finished: Boolean) {
        adFinished = finished
    }

    fun markAdShown(shown: Boolean) {
        adShown = shown
    }

    fun setInForeground(foreground: Boolean) {
        inForeground = foreground
    }

    fun getIsAdEnabled(): Boolean = fromLauncher && !UserManager.isVip()

    fun getHasReadyAd(): Boolean = adLoaded && !adShown

    fun getIsAdShowing(): Boolean = adShown

    /** The main route waits for the ad while the splash is in front: the ad is due now. */
    fun getIsTimeoutReached(): Boolean =
        adPending && inForeground && pathLiveData.value == SplashPath.TO_MAIN

    /** The ad phase is over and a route other than the guide (whose result goes on) was chosen. */
    fun getShouldGoMain(): Boolean =
        adFinished && pathLiveData.value != null && pathLiveData.value != SplashPath.TO_NEW_USER_GUIDE
}
