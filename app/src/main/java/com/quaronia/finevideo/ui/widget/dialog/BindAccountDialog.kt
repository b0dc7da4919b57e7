/*
 * Asks the user to bind an account and opens the login screen on confirm. The back key, outside
 * taps and auto-dismiss are all turned off, so the dialog stays open after confirm and closes only
 * through its close button. That button shows only when the stored flag showBindAccountCancel is
 * true, which defaults to false.
 */
package com.quaronia.finevideo.ui.widget.dialog

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quaronia.base.R
import com.quaronia.finevideo.ui.activity.LoginActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import unnamed.DensityUtils as DisplayUtils
import unnamed.PreferenceStore as SpHelper

class BindAccountDialog(private val activity: Activity, private val onCancelCallback: (() -> Unit)? = null) : BaseDialog(activity) {
    override val layoutId: Int
        get() = com.quaronia.finevideo.R.layout.dialog_bind_account

    override fun initView(view: View) {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setAutoDismiss(false)

        val showCancel = SpHelper.getBoolean("showBindAccountCancel", false)

        findViewById<TextView>(R.id.tv_content)?.text = Html.fromHtml("账户绑定成功后，可在其他设备用该账户<font color=\"#FF7D00\">享受权益 </font>哦")
        findViewById<TextView>(com.quaronia.finevideo.R.id.dialog_close_btn)?.visibility = if (showCancel) View.VISIBLE else View.GONE

        // Login opens only while the activity is alive, and the dialog itself is left showing.
        withCommitListener {
            if(!activity.isDestroyed && !activity.isFinishing) {
                LoginActivity.start(activity)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        setCloseCallback {
            // The cancel callback runs before dismiss, and both are skipped if the activity is
            // going away.
            if(!activity.isDestroyed && !activity.isFinishing) {
                onCancelCallback?.invoke()
                dismiss()
            }
        }
    }

    override fun setupWindow() {
        val window = window;
        window?.setBackgroundDrawable(ColorDrawable())
        val params = window?.attributes;
        // Width is the screen width less DisplayUtils.dp(50f); for example, if that call gives 150
        // px on a 1080 px screen, the width is 1080 - 150 = 930 px.
        params?.width = DisplayUtils.screenWidth() - DisplayUtils.dp(50f)
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.CENTER
        window?.attributes = params
    }
}
