/*
 * Base of the layout-id pages: onCreate sets getLayoutId() as the content, colours the status bar
 * with getTitleBarColor(), shows getToolbarTitle() in the title bar (the layout's own
 * tv_toolbar_title, else a layout_toolbar put above the layout as the action bar with a back
 * arrow), then runs initImmersionBar and initView. Back goes through goBack; a finishing page
 * releases its resources in onPause through
 * onReleaseResources. As a SensorsData ScreenAutoTracker the page reports getSensorEventId() as
 * its screen and getSensorTitle()/getSensorPath() as properties. Also the toast, loading and
 * confirm-dialog helpers, the log line and the text/list emptiness checks the pages call, the
 * permission request with its reason, the click on an own ad (its redirect opens in the web
 * page), and the config request whose value a page that is an
 * HttpContract.Listener hears in onSuccessWithKey.
 */
package com.quaronia.finevideo.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker
import com.quaronia.finevideo.R
import com.quaronia.finevideo.databinding.LayoutToolbarBinding
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.GetConfigResponse
import com.quaronia.finevideo.mvp.model.bean.AdInfo
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.mvp.presenter.CommonPresenter
import com.quaronia.finevideo.ui.activity.CommonWebActivity
import org.json.JSONObject
import unnamed.ApiUrls
import unnamed.EditStateListener
import unnamed.HttpContract
import unnamed.LogUtils
import unnamed.PermissionHelper
import unnamed.PlaybackHelper
import unnamed.PreferenceStore
import unnamed.StringUtils
import unnamed.ToolbarUtils
import unnamed.TypeToken2

abstract class BaseActivity : AppCompatActivity(), ScreenAutoTracker {

    private var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window.statusBarColor = ContextCompat.getColor(this, getTitleBarColor())
        getToolbarTitle()?.let { showToolbarTitle(it) }
        initImmersionBar()
        initView(savedInstanceState)
    }

    abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    open fun getToolbarTitle(): String? = null

    open fun getTitleBarColor(): Int = android.R.color.white

    private fun showToolbarTitle(title: String) {
        this.title = title
        var titleView = findViewById<TextView>(R.id.tv_toolbar_title)
        if (titleView == null) {
            val content = findViewById<ViewGroup>(android.R.id.content)
            val page = content.getChildAt(0)
            content.removeView(page)
            val column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
            val bar = LayoutToolbarBinding.inflate(layoutInflater, column, true)
            column.addView(page, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            content.addView(column)
            ToolbarUtils.setupToolbar(this, bar.tbToolbar, false)
            titleView = bar.tvToolbarTitle
        }
        titleView.text = title
    }

    /** Colours the status bar, as onCreate does with getTitleBarColor. */
    fun setTitleBarColor(color: Int) {
        window.statusBarColor = color
    }

    open fun initImmersionBar() {}

    /** Tells a page that is an EditStateListener each time the soft keyboard opens or closes. */
    fun setKeyBoardListener() {
        val listener = this as? EditStateListener ?: return
        PlaybackHelper(this).apply { attach(); setListener(listener) }
    }

    open fun getSensorEventId(): String? = null

    open fun getSensorTitle(): String? = null

    open fun getSensorPath(): String? = null

    override fun getScreenUrl(): String = getSensorEventId() ?: javaClass.name

    override fun getTrackProperties(): JSONObject = JSONObject()
        .put("\$title", getSensorTitle())
        .put("path", getSensorPath())

    override fun onBackPressed() {
        goBack()
    }

    open fun goBack() {
        finishWithResult()
    }

    open fun finishWithResult() {
        finish()
    }

    fun finishWithResult(data: Intent, ok: Boolean) {
        setResult(if (ok) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
        finishWithResult()
    }

    open fun onReleaseResources() {}

    open fun onHookEmpty() {}

    override fun onPause() {
        super.onPause()
        if (isFinishing) onReleaseResources()
    }

    override fun onDestroy() {
        hideLoading()
        super.onDestroy()
    }

    val activityContext: Context
        get() = this

    fun launchActivityForResult(intent: Intent, requestCode: Int) {
        startActivityForResult(intent, requestCode)
    }

    fun openActivity(intent: Intent) = startActivity(intent)

    fun launch(intent: Intent) = openActivity(intent)

    fun openPage(intent: Intent, finishCurrent: Boolean) = launchActivity(intent, finishCurrent)

    /** Opens a link in the app's web page. */
    fun openUrl(url: String) = CommonWebActivity.start(this, url)

    /** A share path kept under key while a share was under way is dropped once the page is back in front. */
    fun handleSharePath(key: String) = PreferenceStore.remove(key)

    private val sharedPresenter by lazy { CommonPresenter() }

    fun getCommonPresenter(): CommonPresenter = sharedPresenter

    /** Starts the page, and closes this one when finishCurrent is set. */
    fun launchActivity(intent: Intent, finishCurrent: Boolean) {
        startActivity(intent)
        if (finishCurrent) finish()
    }

    /** A click on one of the app's own ads: opens its redirect address; finishCurrent closes this page. */
    fun handleAdClick(adInfo: AdInfo, finishCurrent: Boolean) {
        CommonWebActivity.start(this, adInfo.redirectUrl)
        if (finishCurrent) finish()
    }

    fun loadFragment(containerId: Int, fragment: androidx.fragment.app.Fragment) {
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commit()
    }

    fun navigateForResult(intent: Intent, requestCode: Int) = launchActivityForResult(intent, requestCode)

    fun appContext(): Context = applicationContext

    fun showLog(message: String) = LogUtils.d(javaClass.simpleName, message)

    fun showToastText(message: String?) = showToast(message)

    fun CharSequence?.isNotEmptyText(): Boolean = !isNullOrEmpty()

    fun CharSequence?.isNullOrEmptyText(): Boolean = isNullOrEmpty()

    fun Collection<*>?.isNotEmptyList(): Boolean = !isNullOrEmpty()

    fun Collection<*>?.isEmptyList(): Boolean = isNullOrEmpty()

    fun CharSequence?.hasContent(): Boolean = !isNullOrEmpty()

    fun CharSequence?.isEmptyValue(): Boolean = isNullOrEmpty()

    fun showToast(message: String?) {
        if (!message.isNullOrEmpty()) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showToast(resId: Int) {
        showToast(getString(resId))
    }

    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = Dialog(this).apply {
                setContentView(ProgressBar(context))
                setCancelable(false)
            }
        }
        loadingDialog?.setTitle(null)
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    /** The loading dialog with a message; cancelable lets Back close it. */
    fun showLoading(message: String?, cancelable: Boolean) {
        showLoading()
        loadingDialog?.setTitle(message)
        loadingDialog?.setCancelable(cancelable)
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    fun dismissLoading() = hideLoading()

    fun hideProgress() = hideLoading()

    fun dismissDialog() = hideLoading()

    fun isDialogShowing(): Boolean = loadingDialog?.isShowing == true

    /** Whether the page is in front (resumed). */
    fun isActivityVisible(): Boolean = lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)

    /** A dialog with a message and one button. */
    fun showTipDialog(title: String?, message: String?, buttonText: String?, listener: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(buttonText, listener)
            .setCancelable(false).show()
    }

    fun showConfirmDialog(
        message: String?,
        positiveText: String?,
        positive: DialogInterface.OnClickListener?,
        negativeText: String? = null,
        negative: DialogInterface.OnClickListener? = null
    ) {
        AlertDialog.Builder(this).setMessage(message)
            .setPositiveButton(positiveText, positive)
            .setNegativeButton(negativeText, negative)
            .show()
    }

    fun isNotEmpty(text: String?): Boolean = StringUtils.isNotEmpty(text)

    fun isNonEmpty(text: String?): Boolean = isNotEmpty(text)

    fun isNotEmpty(list: Collection<*>?): Boolean = list.isNotEmptyList()

    fun isNonEmpty(list: Collection<*>?): Boolean = list.isNotEmptyList()

    @JvmName("isNonEmptyList")
    fun Collection<*>?.isNonEmpty(): Boolean = isNotEmptyList()

    fun hasText(text: CharSequence?): Boolean = text.isNotEmptyText()

    fun isEmptyText(text: CharSequence?): Boolean = text.isNullOrEmptyText()

    fun CharSequence?.isNonEmptyText(): Boolean = isNotEmptyText()

    fun isListNotEmpty(list: Collection<*>?): Boolean = list.isNotEmptyList()

    fun hasItems(list: Collection<*>?): Boolean = list.isNotEmptyList()

    fun hasValue(list: Collection<*>?): Boolean = list.isNotEmptyList()

    fun isValid(list: Collection<*>?): Boolean = list.isNotEmptyList()

    fun isValidList(list: Collection<*>?): Boolean = list.isNotEmptyList()

    /** True when path names a file that is there; otherwise the user is told it is missing. */
    fun checkFile(path: String?): Boolean {
        if (path != null && java.io.File(path).isFile) return true
        showToast(R.string.toast_file_not_found)
        return false
    }

    fun logMessage(message: String) = showLog(message)

    fun log(message: String) = showLog(message)

    fun logDebug(message: String) = showLog(message)

    fun logMaterial(message: String) = showLog(message)

    fun showMessage(message: String?) = showToast(message)

    fun showResult(intent: Intent, finishCurrent: Boolean) = launchActivity(intent, finishCurrent)

    fun startActivityWithFlag(intent: Intent, finishCurrent: Boolean) = launchActivity(intent, finishCurrent)

    fun printLog(message: String) = showLog(message)

    fun requestPermissionsWithTip(
        permissions: List<String>, tip: String?, granted: () -> Unit,
        denied: (List<String>) -> Unit, showTip: Boolean
    ) = PermissionHelper.requestPermissions(this, permissions, tip, granted, denied, showTip)

    fun requestPermission(
        permissions: List<String>, tip: String?, granted: () -> Unit,
        denied: (List<String>) -> Unit, showTip: Boolean
    ) = requestPermissionsWithTip(permissions, tip, granted, denied, showTip)

    /** Asks the server for the config value under key (sys/config). */
    fun requestConfig(key: String) {
        val listener = this as? HttpContract.Listener ?: return
        RetrofitHelper.request(ApiUrls.sysConfig, mapOf("key" to key),
            object : TypeToken2<HttpResult<GetConfigResponse>>() {
                override fun onData(data: HttpResult<GetConfigResponse>) {
                    listener.onSuccessWithKey(ApiUrls.sysConfig, key, data)
                }
            }) { listener.onError(it.message ?: "") }
    }
}
