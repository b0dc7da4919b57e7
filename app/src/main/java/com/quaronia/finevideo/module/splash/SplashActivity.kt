/*
 * Runs the launch screen: it shows the privacy dialog when needed, resolves the attribution
 * channel, then loads a splash ad and hands the launch intent to SplashVM, which picks the next
 * page. The choice comes back through pathLiveData and agreeLiveData, whose observers open the VIP
 * page, the new-user guide, a substitute page, or show the ad before MainActivity. Ad callbacks, a
 * one-shot timeout timer and the lifecycle methods all read and write the same SplashVM flags
 * (loaded, pending, finished, showing, timeout reached, in foreground). Together these flags
 * decide whether the ad is shown now, deferred to onResume, or skipped by calling navigateToMain.
 */
package com.quaronia.finevideo.module.splash

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import com.gyf.barlibrary.ImmersionBar
import com.heytap.msp.push.HeytapPushManager
import com.quaronia.finevideo.AppContext
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseVBActivity
import com.quaronia.finevideo.databinding.ActivitySplashBinding
import com.quaronia.finevideo.module.splash.vm.SplashVM
import com.quaronia.finevideo.ui.activity.MainActivity
import com.quaronia.finevideo.ui.activity.VipActivity
import com.quaronia.finevideo.utils.NotificationUtils
import com.quaronia.substitute.page.SubstituteMainActivity
import com.quaronia.substitute.product.show.page.ShowMainActivity
import com.polestar.core.adcore.core.AdWorker
import com.polestar.core.adcore.core.AdWorkerParams
import com.polestar.core.adcore.core.bean.ErrorInfo
import com.polestar.core.base.common.ad.SceneAdRequest
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import me.jessyan.autosize.internal.CancelAdapt
import unnamed.AdCallback
import unnamed.AnalyticsTracker
import unnamed.AppBuild
import unnamed.AppEventTracker
import unnamed.ChannelConfig
import unnamed.CoreCountHelper
import unnamed.LogUtils
import unnamed.LoginHelper
import unnamed.PolicyManager
import unnamed.PreferenceStore
import unnamed.PrivacyDialogListener
import unnamed.ProductRouter
import unnamed.UserManager
import unnamed.UserManager as VipHelper
import java.util.concurrent.TimeUnit

@SensorsDataIgnoreTrackAppViewScreen
@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseVBActivity<ActivitySplashBinding, SplashVM>(), CancelAdapt {

    /**
     * Log tag passed to every LogUtils call in this class.
     */
    private val tag = "SplashActivity"

    /**
     * 广告超时时长
     */
    private val adTimeoutMillis = 10_000L

    /**
     * 开屏广告
     */
    private var adWorker: AdWorker? = null

    /**
     * 计时器
     */
    var timerDisposable: Disposable? = null

    /**
     * Uses transparent bars with light status bar text so the splash background fills the screen.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).flymeOSStatusBarFontColor(R.color.white).statusBarDarkFont(false)
            .transparentBar().init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A launch into an existing task finishes this screen, but super.onCreate still runs
        // because finish() does not stop the current method.
        if (!isTaskRoot) {
            finish()
        }
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        // The flag is only ever set to true, so the check skips rewriting it on later launches.
        if (!PreferenceStore.getBoolean("KEY_FIRST_INTO", false)){
            PreferenceStore.putBoolean("KEY_FIRST_INTO", true)
        }
        showPrivacyOrContinue()
        // The "free_vip" action is tracked here and checked again in navigateToMain to add the
        // fromFreeVip extra.
        if (intent.action == "free_vip") {
            AnalyticsTracker.trackUninstallEvent("卸载挂件点击且进入APP")
        }
    }

    /**
     * 展示隐私政策并检测
     */
    private fun showPrivacyOrContinue() {
        // The dialog is requested whenever the custom activity channel is empty, even if the
        // policy was accepted; otherwise the main flow starts at once and attribution is skipped.
        if (ChannelConfig.getCustomActivityChannel().isEmpty() || !PolicyManager.getInstance().isPolicyAccepted()) {
            LogUtils.log(Log.DEBUG, tag, "活动渠道为空, 判断是否展示过隐私弹窗", null)
            LoginHelper.showPrivacyDialog(this,object : PrivacyDialogListener {

                // Event 0 is tracked as a dismiss, and 1 or 2 as a choice, with true only for 1;
                // any other value is ignored.
                override fun onSelected(event: Int) {
                    when (event) {
                        0 -> AnalyticsTracker.trackPrivacyDismiss()
                        1, 2 -> AnalyticsTracker.trackPrivacyChoice(event == 1)
                    }
                }

                // Of the two callbacks, only this one moves the launch forward, through
                // attribution and then startMainFlow.
                override fun onAgreed() {
                    LogUtils.log(Log.DEBUG, tag, "隐私弹窗点击同意", null)
                    LoginHelper.setPrivacyAgreed(application, false)
                    AnalyticsTracker.trackPrivacyChoice(true)
                    requestAttribution()
                }
            })
        } else {
            startMainFlow()
        }
    }

    private fun requestAttribution() {
        LogUtils.log(Log.INFO, tag, "执行商业化归因流程", null)
        // Both branches end in startMainFlow, so the launch continues whether or not attribution
        // succeeds; success needs a non-null result with a non-empty activityChannel.
        LoginHelper.attribute(1) { attributionBean ->
            if (attributionBean != null && !attributionBean.activityChannel.isNullOrEmpty()) {
                LogUtils.info(tag, "商业化归因完成, 归因结果 ->activityChannel = ${attributionBean.activityChannel}, androidId = ${CoreCountHelper.getAndroidId(this)}, isNatureChannel = ${attributionBean.isNatureChannel}")
                LogUtils.log(Log.DEBUG, tag, "商业化归因完成，是否自然量: isNatureChannel = ${attributionBean.isNatureChannel}", null)
                ChannelConfig.setCustomActivityChannel(attributionBean.activityChannel ?: "")
                AppEventTracker.registerActivityChannel(attributionBean.activityChannel ?: "")
                ChannelConfig.setNatureUser(attributionBean.isNatureChannel)
                startMainFlow()
                AnalyticsTracker.trackAttribution("截止归因成功")
            } else {
                // On failure, the activity channel falls back to ChannelConfig.getChannel and
                // isNatureUser keeps its previous value.
                ChannelConfig.setCustomActivityChannel(ChannelConfig.getChannel(this))
                LogUtils.debug(tag, "商业化归因失败, result = $attributionBean; 以包Channel[${ChannelConfig.getCustomActivityChannel()}]作为归因渠道")
                startMainFlow()
                AnalyticsTracker.trackAttribution("截止归因失败")
            }
        }
    }

    private fun startMainFlow() {
        // The A/B values (the new-user guide's switch among them) are in before the route is chosen.
        viewModel.loadAbValues { continueMainFlow() }
    }

    private fun continueMainFlow() {
        Log.d("aaa", "*** apkChannel = ${ChannelConfig.getChannel(this)}")
        Log.d("aaa", "*** activityChannel = ${ChannelConfig.getCustomActivityChannel()}")
        Log.d("aaa", "*** isNatureUser = ${ChannelConfig.isNatureUser()}")
        // Every call starts a new ad request and timeout, whichever path (accepted policy or
        // attribution callback) reached this method.
        loadSplashAd()
        initPushNotification()
        viewModel.handleIntent(intent)
        // Logged-in users go through openLoginPage and everyone else through openHomePage; the
        // page itself is chosen by the view model.
        if (UserManager.isLoggedIn()) {
            viewModel.openLoginPage()
        } else {
            viewModel.openHomePage()
        }
    }

    /**
     * 创建通知栏渠道
     */
    private fun initPushNotification() {
        // Notification channels exist only from API 26, and the channel is created only when
        // HeytapPushManager reports push support.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (HeytapPushManager.isSupportPush(this)) {
                val channel =
                    AppContext.getInstance().getString(R.string.app_name) + "通知"
                val notificationUtils = NotificationUtils(this)
                notificationUtils.createChannel("1000", channel, NotificationManager.IMPORTANCE_HIGH)
            }
        }
    }

    /**
     * 广告主动到期 处理
     */
    private fun scheduleTimeout(
        delayMillis: Long,
        triggerNavigationOnTimeout: Boolean = false,
    ) {
        // Disposing first keeps a single timer alive, so a second call restarts the countdown
        // instead of adding another.
        timerDisposable?.dispose()
        timerDisposable = Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
            .subscribe {
                viewModel.setAdFinished(true)
                // loadSplashAd uses the default false, so its timeout only marks the ad finished
                // and leaves navigation to other paths.
                if (triggerNavigationOnTimeout) {
                    navigateToMain()
                }
            }
    }

    /**
     * The slot "3" matches the SceneAdRequest in loadSplashAd; extension is sent as the fail
     * reason, and the placement and material ids stay null.
     */
    private fun reportAdEvent(event: String, extension: String? = null) {
        AnalyticsTracker.trackAdEvent(
            event = event,
            placementId = null,
            materialId = null,
            slotId = "3",
            failReason = extension,
        )
    }

    /**
     * 加载开屏广告
     */
    private fun loadSplashAd() {
        val params = AdWorkerParams()
        // The ad is rendered into flStartAdContainer, which is exposed once onAdShowed hides
        // ivBackground.
        params.bannerContainer = binding.flStartAdContainer

        // The worker reports load and show results through adListener below; the timeout starts
        // only after the request is reported.
        adWorker = AdWorker(
            this,
            SceneAdRequest("3"),
            params,
            adListener
        )
        adWorker?.v()
        adWorker?.trackMGet()
        reportAdEvent("广告发起请求")
        scheduleTimeout(delayMillis = adTimeoutMillis)
    }

    override fun initListener() {
    }

    override fun observeViewModel() {
        // VIP channel products leave for the substitute page and finish; others go back through
        // openLoginPage.
        viewModel.agreeLiveData.observe(this) {
            if (ChannelConfig.isVipChannelProduct()) {
                navigateToSubstitute()
            } else {
                viewModel.openLoginPage()
            }
        }

        // 监听主页跳转的
        viewModel.pathLiveData.observe(this) {
            when (it) {
                SplashPath.TO_VIP_ACTIVITY -> {
                    // Marking the ad pending without showing it leaves the ad to onResume, which
                    // runs when the user returns from VipActivity.
                    viewModel.setAdPending(true)
                    val intent = Intent().apply {
                        putExtra(
                            "key_track_source",
                            "冷启动直接展示内购页分组"
                        )
                        putExtra(
                            "key_order_source",
                            "冷启动直接展示内购页分组"
                        )
                        setClass(this@SplashActivity, VipActivity::class.java)
                    }
                    startActivity(intent)
                    AnalyticsTracker.trackVipPopupShow(
                        "VIP订购弹窗-全屏",
                        "冷启动直接展示内购页分组",
                        null
                    )
                    return@observe
                }

                SplashPath.TO_NEW_USER_GUIDE -> {
                    val intent = Intent()
                    intent.setClass(this@SplashActivity, NewUserGuideBActivity::class.java)
                    // The guide path returns early and does not touch any ad state.
                    startActivityForResult(intent, 1029)
                    return@observe
                }

                // TO_MAIN and null fall through to the ad check below; every other path returns
                // without showing the ad.
                SplashPath.TO_MAIN, null -> {}

                else -> return@observe
            }
            // A ready ad is shown now; otherwise the pending flag lets onResume or the ad
            // callbacks finish the job.
            if (viewModel.getHasReadyAd()) {
                adWorker?.T(this@SplashActivity)
            } else {
                // 广告尚未就绪，先标记等待
                viewModel.setAdPending(true)
            }
        }
    }

    /**
     * 去主页
     */
    private fun navigateToMain() {
        // The local intent shadows the activity's own intent, so this.intent is used for the
        // action check; all launch extras are copied forward.
        val intent = Intent().putExtras(intent)
        if (this.intent.action == "free_vip") {
            intent.putExtra("fromFreeVip", true)
        }
        intent.setClass(this@SplashActivity, MainActivity::class.java)
        startActivity(intent)
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish()
    }

    /**
     * 置换页面 根据不同渠道
     */
    private fun navigateToSubstitute() {
        if ("1410106" == "1410106") {
            startActivity(Intent(this, ShowMainActivity::class.java))
        } else if ("1410106" == "1410110" || "1410106" == "1410112" || "1410106" == "1410114") {
            ProductRouter.openProduct(AppBuild.productId)
        } else {
            SubstituteMainActivity.launch(this, "1410106")
        }
        // Whichever page was opened, the splash finishes.
        finish()
    }

    /**
     * 广告监听
     */

    private val adListener: AdCallback = object : AdCallback {
        // The timeout is cancelled on load; the ad is shown here only if ads are enabled, none is
        // showing and the timeout was reached, otherwise it waits for the path observer or
        // onResume.
        override fun onAdLoaded() {
            LogUtils.debug(tag, "开屏广告加载成功 onAdLoaded")
            timerDisposable?.dispose()
            viewModel.setAdLoaded(true)
            if (viewModel.getIsAdEnabled()
                && !viewModel.getIsAdShowing()
                && viewModel.getIsTimeoutReached()
            ) {
                adWorker?.T(this@SplashActivity)
            }
        }

        // Navigates only when ads are disabled or the timeout was reached; otherwise the path
        // observer or onResume handles the next step.
        override fun onAdFailed(msg: String?) {
            reportAdEvent("广告请求失败", msg)
            LogUtils.debug(tag, "开屏广告 onAdFailed, msg = $msg")
            viewModel.apply {
                setAdFinished(true)
                setAdLoaded(false)
            }
            if (!viewModel.getIsAdEnabled() || viewModel.getIsTimeoutReached()) {
                navigateToMain()
            }
        }

        // Clears the pending and loaded flags so onResume will not show the ad again, and hides
        // ivBackground so the ad container is visible.
        override fun onAdShowed() {
            LogUtils.debug(tag, "开屏广告展示 onAdShowed")
            VipHelper.recordSplashShown(System.currentTimeMillis())
            viewModel.apply {
                setAdFinished(true)
                setAdPending(false)
                setAdLoaded(false)
                markAdShown(true)
            }
            binding.ivBackground.visibility = View.GONE
        }

        // Handled the same way as onAdFailed, but the error code and message go into the report.
        override fun onAdShowFailed(errorInfo: ErrorInfo?) {
            reportAdEvent(
                "广告展示失败",
                extension = "code = ${errorInfo?.code}, msg = ${errorInfo?.message}"
            )
            viewModel.setAdFinished(true)
            viewModel.setAdLoaded(false)
            if (!viewModel.getIsAdEnabled() || viewModel.getIsTimeoutReached()) {
                navigateToMain()
            }
        }

        // Video end and onAdClosed both open MainActivity.
        override fun onVideoFinish() {
            LogUtils.debug(tag, "开屏广告 onVideoFinish")
            navigateToMain()
        }

        override fun onAdClosed() {
            LogUtils.debug(tag, "开屏广告关闭 onAdClosed")
            navigateToMain()
        }
    }

    /** The new-user guide (1029) is over, whether it handed a video on or was left: the main page. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1029) navigateToMain()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing the worker and cancelling the timer stops ad or timeout callbacks from acting
        // on a destroyed activity.
        adWorker?.fyw()
        timerDisposable?.dispose()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground is recorded in the view model, which can use it to decide whether
        // the ad may be shown.
        viewModel.setInForeground(false)
    }

    override fun onResume() {
        super.onResume()
        viewModel.setInForeground(true)
        // On return (for example from VipActivity), a ready ad is shown and pending is cleared;
        // otherwise the app goes to main if the view model allows it, or marks the ad pending
        // again.
        if (viewModel.getIsAdEnabled() && viewModel.getHasReadyAd()) {
            viewModel.setAdPending(false)
            adWorker?.T(this)
        } else {
            if (viewModel.getShouldGoMain()) {
                navigateToMain()
            } else {
                viewModel.setAdPending(true)
            }
        }
    }

}
