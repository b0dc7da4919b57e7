/*
 * Runs the settings screen. On view creation it reads user state and preferences to decide which
 * rows and switches appear, and it measures the cache folder. Every row tap goes through one click
 * handler that dispatches on view id. Account binding starts a third-party authorization whose
 * callback passes profile fields to the presenter. Presenter and request results come back through
 * onResult, keyed by request path. The version row opens an update dialog only after onResult has
 * stored a usable update response; the dialog then calls onUpdate or onCancel.
 */
package com.quaronia.finevideo.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton

import com.quaronia.finevideo.AppContext
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseMvpActivity
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.LogoutRespone
import com.quaronia.finevideo.http.header.BaseRequestData
import com.quaronia.finevideo.http.service.UpdateApkService
import com.quaronia.finevideo.mvp.model.bean.CheckVersionResponse
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.mvp.model.bean.IHttpResult
import com.quaronia.finevideo.mvp.presenter.PersonEdPresenter
import com.quaronia.finevideo.ui.widget.dialog.NewVersionDialog
import com.quaronia.finevideo.utils.FileUtils
import com.polestar.core.base.services.ISupportService
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.disposables.Disposable

import java.io.File

import kotlinx.android.synthetic.main.activity_setting.*

import unnamed.AnalyticsTracker
import unnamed.ApiUrls
import unnamed.BaseContract
import unnamed.ChannelConfig
import unnamed.CoreCountHelper
import unnamed.EventBus
import unnamed.EventMessage
import unnamed.Md5Utils as FileMd5Helper
import unnamed.LoginHelper
import unnamed.MediaScanner
import unnamed.CoreCountHelper as PhoneIdHelper
import unnamed.PreferenceStore
import unnamed.ServiceLocator
import unnamed.ServiceUtils
import unnamed.StringUtils
import unnamed.ToastUtils2
import unnamed.TypeToken2
import unnamed.UserManager

class SettingActivity : BaseMvpActivity(), BaseContract.BaseView, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, NewVersionDialog.NewVersionListener {
    /**
     * Set only by onResult, when the server reports an update whose config has a non-empty
     * download URL, version name and size. While it is null the version row only toasts. onUpdate
     * dereferences it with !!, so onUpdate relies on the dialog having been opened from that row.
     */
    private var updateInfo: CheckVersionResponse? = null
    private var forceUpdate = false
    /**
     * Byte size of the cache folder, measured once in initView. It is reset to 0 after clearing,
     * so a second tap on the clear row shows the empty-cache toast instead of the confirm dialog.
     */
    private var cacheSize: Long = 0
    /**
     * Holds the pending logout request so onDestroy can dispose it if the activity closes before
     * the response arrives.
     */
    private var logoutDisposable: Disposable? = null
    /**
     * In-memory copy of the "settingExport720P" preference. The click handler flips this field
     * instead of reading the switch. For non-VIP users initView never loads it, so it starts from
     * false.
     */
    private var export720p = false
    /**
     * Built on the first version-row tap from the update config held at that moment, then reused
     * on later taps.
     */
    private var newVersionDialog: NewVersionDialog? = null
    /**
     * Copied from the update config on each version-row tap. onUpdate requires it to be non-empty
     * before it installs or downloads.
     */
    private var downloadUrl: String? = null
    /**
     * Countdown of toolbar-title taps. The tap that takes it from 1 to 0 reveals the channel and
     * device info panel.
     */
    private var debugClickCount = 5
    /**
     * Created on first access, which happens in initPersonPresenter; that method attaches this
     * activity as the view before loading.
     */
    val personEdPresenter: PersonEdPresenter by lazy {  PersonEdPresenter()}

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun getSensorEventId(): String? {
        return getString(R.string.sensor_event_id_other)
    }

    override fun getSensorTitle(): String? {
        return getString(R.string.sensor_title_other)
    }

    override fun getToolbarTitle(): String? {
        return getString(R.string.title_setting)
    }

    override fun initData() {}

    override fun initView(savedInstanceState: Bundle?) {
        initPersonPresenter()
        // VIP users get the stored 720p choice (default true) and the floating-ball switch with
        // its stored value (default true). Other users see the 720p switch forced off and the
        // floating-ball row hidden.
        if (UserManager.isVip()) {
            export720p = PreferenceStore.getBoolean("settingExport720P", true)
            sb_export_720p.isChecked = export720p
            ll_wallpaper_float_ball_switcher.visibility = View.VISIBLE
            sb_wallpaper_float_ball.isChecked = PreferenceStore.getBoolean("wallpaperFloatBall", true)
            // This toggle writes its preference directly on each change, unlike the 720p switch,
            // which is handled in onClick.
            sb_wallpaper_float_ball.setOnCheckedChangeListener { button, isChecked ->
                PreferenceStore.putBoolean("wallpaperFloatBall", isChecked)
                SensorsDataAutoTrackHelper.trackViewOnClick(button)
            }
        } else {
            sb_export_720p.isChecked = false
            ll_wallpaper_float_ball_switcher.visibility = View.GONE
        }
        sb_export_720p.visibility = View.VISIBLE
        // Third-party logins hide the logout button, but every logged-in user sees the
        // account-cancellation row. Logged-out users lose all account rows and their dividers.
        if (UserManager.isLoggedIn()) {
            if (UserManager.isThirdPartyLogin()) {
                btn_logout.visibility = View.GONE
            } else {
                btn_logout.visibility = View.VISIBLE
            }
            ll_account_cancellation.visibility = View.VISIBLE
            line_under_account_cancellation.visibility = View.VISIBLE
        } else {
            btn_logout.visibility = View.GONE
            ll_bind_phone.visibility = View.GONE
            line_bind_phone.visibility = View.GONE
            ll_bind_wechat.visibility = View.GONE
            line_bind_wechat.visibility = View.GONE
            ll_account_cancellation.visibility = View.GONE
            line_under_account_cancellation.visibility = View.GONE
        }

        cacheSize = FileUtils.getFolderSize(File(FileUtils.getCachePath()))
        // A zero size hides the label; its text is still set to the formatted size.
        if (cacheSize != 0L) {
            tv_cache_size.visibility = View.VISIBLE
        } else {
            tv_cache_size.visibility = View.GONE
        }
        tv_cache_size.text = FileUtils.formatFileSize(cacheSize)
        tv_version_name.text = PhoneIdHelper.getVersionName()
        ChannelConfig.let {
            // The environment switcher row appears only when the channel config reports a test
            // environment.
            if (it.isTestEnv()) {
                tv_test_switcher.text = if (it.isProductionBuild()) "测试环境" else "正式环境"
                MediaScanner.setViewVisible(line_test_switcher, true)
                MediaScanner.setViewVisible(ll_test_switcher, true)
            }
        }
        // All of these views share onClick, which branches on the view id.
        ll_feedback.setOnClickListener(this)
        ll_contact_us.setOnClickListener(this)
        ll_assess.setOnClickListener(this)
        ll_bind_phone.setOnClickListener(this)
        ll_bind_wechat.setOnClickListener(this)
        ll_clear_cache.setOnClickListener(this)
        tv_test_switcher.setOnClickListener(this)
        ll_account_cancellation.setOnClickListener(this)
        tv_version_check.setOnClickListener(this)
        sb_export_720p.setOnClickListener(this)
        btn_logout.setOnClickListener(this)
        ll_user_protocol.setOnClickListener(this)
        ll_payment_agreement.setOnClickListener(this)
        ll_auto_renewal_agreement.setOnClickListener(this)
        ll_privacy.setOnClickListener(this)
        tv_toolbar_title.setOnClickListener(this)
    }

    /**
     * 授权平台
     * @param platform 平台类型
     */
    private fun authorizePlatform(platform: SHARE_MEDIA) {
        // Shows a toast and stops when the platform app is not installed. Otherwise it first
        // clears any stored authorization, so getPlatformInfo runs a fresh authorization whose
        // outcome arrives in ShareAuthListener.
        if (!UMShareAPI.get(this).isInstall(this, platform)) {
            showToast(R.string.toast_platform_not_install)
            return
        }
        deleteOauth(platform)
        UMShareAPI.get(this).getPlatformInfo(this, platform,
                ShareAuthListener(platform, this))
    }

    /**
     * Keeps a reference to the activity for the whole authorization round trip. On completion it
     * maps the returned profile fields to bindAccount: account type 4 for QQ and 3 for any other
     * platform.
     */
    private class ShareAuthListener internal constructor(private val media: SHARE_MEDIA, activity: SettingActivity) : UMAuthListener {
        private val activity = activity
        override fun onStart(platform: SHARE_MEDIA) {}
        override fun onComplete(platform: SHARE_MEDIA, actionType: Int, raw: Map<String, String>) {
            val oid = raw["uid"]
            val openid = raw["openid"]
            val nickName = raw["name"]
            val sex = raw["gender"]
            val headUrl = raw["iconurl"]
            // "男" maps to 1, "女" to 2, and anything else, including a missing value, to 0. The
            // code is sent as a string, so "女" becomes "2".
            val gender = if ("男" == sex) 1 else if ("女" == sex) 2 else 0
            if (media == SHARE_MEDIA.QQ) {
                activity.personEdPresenter.bindAccount(4, oid, nickName, openid, gender.toString(), headUrl)
            } else {
                activity.personEdPresenter.bindAccount(3, oid, nickName, openid, gender.toString(), headUrl)
            }
        }

        override fun onError(platform: SHARE_MEDIA, actionType: Int, t: Throwable) {
            // Only failures are reported to the user; start and cancel callbacks do nothing.
            activity.showToast(activity.getString(R.string.toast_authorization_fail))
        }

        override fun onCancel(platform: SHARE_MEDIA, actionType: Int) {}
    }

    private fun initPersonPresenter() {
        // Attaches only once, so repeated calls do not reattach the view. loadData runs on every
        // call and must follow the attach so its results reach this view.
        if (!personEdPresenter.isAttached()) {
            personEdPresenter.attachView(this)
        }
        personEdPresenter.loadData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1009 is the request code that the 720p branch passes to gotoLogin. After a successful
        // return the switch mirrors the current VIP status, and a VIP user gets 720p stored as on.
        // Every other result goes to the share SDK so its authorization flow can finish.
        if (requestCode == 1009 && resultCode == RESULT_OK) {
            val vipUser = UserManager.isVip()
            sb_export_720p.isChecked = vipUser
            if (vipUser) {
                export720p = true
                PreferenceStore.putBoolean("settingExport720P", true)
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Shows the tip, then stores the checked state under "ket_play_auto" and tracks the click.
        showToast(getString(R.string.toast_home_4g_play_tip_5))
        PreferenceStore.putBoolean("ket_play_auto", isChecked)
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
    }

    /**
     * Every branch falls through to the tracking call at the end, except the toolbar branch once
     * its panel is visible. That branch tracks and returns early, so each click is tracked exactly
     * once.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_feedback -> {
                CommonWebActivity.start(this@SettingActivity, ApiUrls.getWebimUrl())
                AnalyticsTracker.track("意见反馈")
            }
            R.id.ll_privacy -> ServiceLocator.getService(ISupportService::class.java).launchPolicyPage(this)
            R.id.ll_user_protocol -> ServiceLocator.getService(ISupportService::class.java).launchAgreementPage(this)
            R.id.ll_account_cancellation -> {
                LoginHelper.startAccountCancellation(this)
                AnalyticsTracker.track("账号注销")
            }
            R.id.ll_clear_cache -> {
                // The confirm dialog appears only when a non-zero size was measured. Its confirm
                // action deletes the cache folder, hides the label and zeroes cacheSize.
                if (cacheSize > 0) {
                    showConfirmDialog(
                            getString(R.string.tips_clear_cache),
                            getString(R.string.confirm),
                            { dialog: DialogInterface?, which: Int ->
                                FileUtils.deleteFile(FileUtils.getCachePath())
                                showToast(R.string.toast_clear_cache)
                                tv_cache_size.setText(R.string.text_zero_cahce)
                                tv_cache_size.visibility = View.GONE
                                cacheSize = 0
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                            }, null)
                } else {
                    showToast("暂无缓存")
                }
                // Tracked whether or not anything was cleared.
                AnalyticsTracker.track("清除缓存")
            }
            R.id.btn_logout -> {
                // The confirm action starts the logout request and then clears local login info
                // immediately, without waiting for the response.
                showAlertDialog("退出登录",
                        "是否确认退出当前账号？", "确定",
                        { dialog: DialogInterface?, which: Int ->
                            showLoading()
                            logoutDisposable = RetrofitHelper.post("nice-finevideo-service/api/logout", BaseRequestData(),
                                    object : TypeToken2<HttpResult<LogoutRespone>>() {
                                        // On success it drops the WeChat authorization, clears the
                                        // presenter cache and stores the last login type returned
                                        // by the server. It then closes the screen 500 ms later
                                        // through a post on the clicked view.
                                        override fun onData(data: HttpResult<LogoutRespone>) {
                                            deleteOauth(SHARE_MEDIA.WEIXIN)
                                            personEdPresenter.clearCache()
                                            hideLoading()
                                            PreferenceStore.putString("KEY_LAST_LONGIN_TYPE", data.data.lastLoginType)
                                            v.postDelayed({ finish() }, 500)
                                        }
                                    },
                                    { t: Throwable -> handleLogoutError(t) })
                            AppContext.getInstance().clearLoginInfo()
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                        },
                        "取消", null)
                AnalyticsTracker.track("退出登录")
            }
            R.id.ll_bind_wechat -> authorizePlatform(SHARE_MEDIA.WEIXIN)
            R.id.ll_assess -> {
                MediaScanner.gotoMarket(this@SettingActivity)
            }
            R.id.tv_version_check -> {
                // On the first tap the dialog is created, so showing is false and it is simply
                // shown. On later taps an already-visible dialog is dismissed and shown again,
                // still using the config captured when it was created.
                if (updateInfo != null) {
                    forceUpdate = updateInfo!!.config.forceUpdate == 1
                    downloadUrl = updateInfo!!.config.downUrl
                    val showing = if (newVersionDialog == null) {
                        newVersionDialog =
                                NewVersionDialog(this@SettingActivity, updateInfo!!.config, "设置页", this@SettingActivity)
                        false
                    } else {
                        newVersionDialog != null && newVersionDialog!!.isShowing
                    }
                    if (showing) {
                        newVersionDialog?.QDx()
                    }
                    newVersionDialog?.h0()
                } else {
                    showToast(R.string.toast_is_lastes_version)
                }
            }
            R.id.sb_export_720p -> {
                // VIP users and supported channels toggle the stored flag. Anyone else gets the
                // switch reset to off and is sent to login with request code 1009.
                if (UserManager.isVip() || ChannelConfig.isSupportedChannel()) {
                    export720p = !export720p
                    PreferenceStore.putBoolean("settingExport720P", export720p)
                } else {
                    sb_export_720p.isChecked = false
                    gotoLogin(
                            this@SettingActivity, 14, null, 1009)
                }
                // The event label reads the stored preference after the branch above, defaulting
                // to false. When nothing was written, the label uses the older stored value.
                AnalyticsTracker.track("点击" + (if (PreferenceStore.getBoolean(
                                "settingExport720P", false)) "打开" else "关闭") + "高清画质保存视频")
            }
            R.id.ll_payment_agreement -> {
                val intent = Intent(this, CommonWebActivity::class.java)
                // Both agreement rows open the same H5 screen under the "h5Url" extra; the URL is
                // built from the custom activity channel.
                intent.putExtra("h5Url", ApiUrls.getAgreementUrl(ChannelConfig.getCustomActivityChannel()))
                startActivity(intent)
            }
            R.id.ll_auto_renewal_agreement -> {
                val intent = Intent(this, CommonWebActivity::class.java)
                intent.putExtra("h5Url", ApiUrls.getPrivacyUrl(ChannelConfig.getCustomActivityChannel()))
                startActivity(intent)
            }
            R.id.tv_test_switcher -> showChoiceDialog(R.array.debugMode
            ) { dialog: DialogInterface?, which: Int ->
                when (which) {
                    0 -> {
                        showNotice("切换测试环境，杀掉App进程重启生效~", null)
                        PreferenceStore.putBoolean("isTestMode", false)
                        tv_test_switcher.text = "测试环境"
                    }
                    1 -> {
                        showNotice("切换正式环境，杀掉App进程重启生效~", null)
                        PreferenceStore.putBoolean("isTestMode", true)
                        tv_test_switcher.text = "正式环境"
                    }
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }
            // Once the info panel is visible, further taps only track and return.
            R.id.tv_toolbar_title -> if (tv_helpful_msg.visibility == View.VISIBLE) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            } else {
                // The count starts at 5. Taps one to four bring it down to 1, and the fifth
                // reaches 0 and fills the panel. Later taps take the early return, so the count
                // stops there.
                debugClickCount--
                if (debugClickCount <= 0) {
                    tv_helpful_msg.visibility = View.VISIBLE
                    tv_helpful_msg.text = ("包渠道信息 : " + ChannelConfig.getChannel(this@SettingActivity) + "\n" +
                            "活动渠道信息 : " + ChannelConfig.getCustomActivityChannel() + "\n" +
                            "是否自然量用户 : " + ChannelConfig.isNatureUser() + "\n" +
                            "设备号 : " + CoreCountHelper.getDeviceId(this@SettingActivity) + "\n" +
                            "cVersion : 4290")
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * The failure path only logs and hides the loading view. Local login info was already cleared
     * in the dialog action.
     */
    private fun handleLogoutError(t: Throwable) {
        t.printStackTrace()
        hideLoading()
    }

    override fun onDestroy() {
        // Disposes a still-pending logout request before the base class tears down.
        if (logoutDisposable != null && !logoutDisposable!!.isDisposed) {
            logoutDisposable!!.dispose()
        }
        super.onDestroy()
    }

    /**
     * A bound account disables the row and its label and hides the arrow with INVISIBLE, which
     * keeps its space. The row and its divider are made visible in either state.
     */
    private fun updateWechatBindStatus(isBind: Boolean) {
        tv_wechat_bind_status.text = if (isBind) "已绑定" else "去绑定"
        tv_wechat_bind_status.isEnabled = !isBind
        ll_bind_wechat.isEnabled = !isBind
        ll_bind_wechat.visibility = View.VISIBLE
        line_bind_wechat.visibility = View.VISIBLE
        iv_bind_wechat_more.visibility = if (isBind) View.INVISIBLE else View.VISIBLE
    }

    override fun onCancel(isConfirm: Boolean) {
        // A confirmed cancel exits the whole app through AppContext; otherwise only the dialog is
        // closed.
        if (isConfirm) {
            AppContext.getInstance().exitApp()
        } else {
            // 关闭
            newVersionDialog?.QDx()
        }
    }

    override fun onUpdate() {
        // Returns early when the download service is already running, so a second tap does not
        // start another download.
        if (ServiceUtils.isServiceRunning(UpdateApkService::class.java)) {
            ToastUtils2.show("后台下载中", this)
            return
        }
        // Needs both a download URL and a version name. Without them the method only dismisses the
        // dialog.
        if (StringUtils.isNotEmpty(downloadUrl) && StringUtils.isNotEmpty(updateInfo!!.config.versionName)) {
            val mustInstall = updateInfo!!.config.forceUpdate == 1
            val fileMd5 = updateInfo!!.config.apkMd5
            val apkPath = FileUtils.getApkPath(updateInfo!!.config.versionName!!)
            val apkFile = File(apkPath)
            // An empty expected MD5 skips the cache check, so the APK is always downloaded again.
            if (!TextUtils.isEmpty(fileMd5) && apkFile.exists()) {
                val tmpFileMd5 = FileMd5Helper.getFileMd5(apkFile)!!
                // The computed hash has newlines removed before comparison. On a match the cached
                // APK is installed, and a forced update keeps the dialog open.
                if (fileMd5 == tmpFileMd5.replace("\n", "")) {
                    FileUtils.installApk(this, apkPath)
                    if (!mustInstall) {
                        newVersionDialog?.QDx()
                    }
                    return
                }
            }
            // 启动service 在后台下载
            ToastUtils2.show("后台下载中", this)
            val intent = Intent(this, UpdateApkService::class.java)
            intent.putExtra("downloadUrl", downloadUrl)
            intent.putExtra("downloadFileMd5", fileMd5)
            // This is the same path that apkPath uses above, so a later onUpdate finds the
            // downloaded file for the cache check.
            intent.putExtra("downloadFilePath", FileUtils.getApkPath(updateInfo!!.config.versionName!!))
            startService(intent)
            // As with a local install, a forced update keeps the dialog on screen after the
            // download starts.
            if (!mustInstall) {
                newVersionDialog?.QDx()
            }
            return
        }
        newVersionDialog?.QDx()
    }

    override fun onError(errorMsg: String) {
        // Empty messages are dropped without a toast.
        if (isTextNotEmpty(errorMsg)) {
            showToast(errorMsg)
        }
    }

    override fun onResult(taskUrl: String, result: IHttpResult<*>) {
        when (taskUrl) {
            "nice-finevideo-service/api/sys/app/update" -> {
                val tmpUpdateInfo = result.data as CheckVersionResponse
                // All five conditions must hold. Otherwise updateInfo keeps its earlier value,
                // which is null on the first load. On success the version label shows the new
                // version name and the new-version badge appears.
                if (tmpUpdateInfo.isUpdateFlag
                        && tmpUpdateInfo.config != null
                        && isTextNotEmpty(tmpUpdateInfo.config.downUrl)
                        && isTextNotEmpty(tmpUpdateInfo.config.versionName)
                        && isTextNotEmpty(tmpUpdateInfo.config.size)) {
                    updateInfo = tmpUpdateInfo
                    tv_version_name.text = updateInfo!!.config?.versionName
                    iv_new_version.visibility = View.VISIBLE
                }
            }
            // 绑定账号成功
            "nice-finevideo-service/api/app/user/bind_account3" -> {
                // This result updates the WeChat row to its bound state, shows the logout button
                // and posts event 10002 on the event bus.
                showToast(R.string.toast_bind_success)
                updateWechatBindStatus(true)
                btn_logout.visibility = View.VISIBLE
                EventBus.getDefault().post(EventMessage<Any>(10002))
            }
            // 绑定账号成功
            "nice-finevideo-service/api/app/user/bind_account2" -> {
                // Same as the branch above, except that the WeChat row is left unchanged.
                showToast(R.string.toast_bind_success)
                btn_logout.visibility = View.VISIBLE
                EventBus.getDefault().post(EventMessage<Any>(10002))
            }
        }
    }
}
