/*
 * Shows a full-screen dialog when a VIP purchase is being abandoned, and reports the user's choice
 * through CancelResultListener. Callers open it with showWithPrice. That call shows the dialog,
 * fills in a stored countdown number and the price label, and logs an exposure. Each of the two
 * buttons logs a click tagged with mTrackSource, reports true or false, and dismisses.
 */
package com.quaronia.finevideo.ui.widget.dialog

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.quaronia.finevideo.R

import java.util.Random

import unnamed.AnalyticsTracker
import unnamed.PreferenceStore

class BuyVipCancelDialog(
    activity: Activity,
    private val listener: CancelResultListener?,
    private val mTrackSource: String
) : BaseDialog(activity) {

    /**
     * In the shown code, only the two button handlers call this: confirm passes true and cancel
     * passes false.
     */
    interface CancelResultListener {
        fun onResult(shouldContinueBuyVip: Boolean)
    }

    override val layoutId: Int get() {
        return R.layout.dialog_buy_vip_cancel
    }

    override fun setupWindow() {
        var decorView:View? = window?.decorView
        if(decorView != null){
            // Lets the content draw behind the system bars, so the MATCH_PARENT window set below
            // fills the whole screen.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        window?.setBackgroundDrawable(ColorDrawable())
        window?.apply {
            attributes = attributes?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.CENTER
            }
        }
    }

    override fun initView(view: View) {
        // Tapping outside does not close the dialog.
        this.setCanceledOnTouchOutside(false)
        findViewById<TextView?>(com.quaronia.base.R.id.tv_confirm)?.setOnClickListener {
            onConfirmClick(it)
        }
        findViewById<TextView?>(com.quaronia.base.R.id.tv_cancel)?.setOnClickListener {
            onCancelClick(it)
        }
    }

    private fun onConfirmClick(view: View) {
        listener?.onResult(true)
        AnalyticsTracker.trackClick(
            "取消支付挽留弹窗",
            "立即开通",
            null,
            mTrackSource,
            AnalyticsTracker.currentTrackInfo()
        )
        dismiss()
    }

    private fun onCancelClick(view: View) {
        AnalyticsTracker.trackClick(
            "取消支付挽留弹窗",
            "取消支付",
            null,
            mTrackSource,
            AnalyticsTracker.currentTrackInfo()
        )
        listener?.onResult(false)
        dismiss()
    }

    fun showWithPrice(price: Double) {
        this.show()
        // The stored count is 500 when absent. Each show displays the stored value, then saves it
        // reduced by 5 to 15, because nextInt(11) gives 0..10. For example, 500 is shown and
        // 485..495 is saved.
        var defaultLeftOverCount = PreferenceStore.getInt("vipLastLeftoverCount",500)
        if(defaultLeftOverCount>95){
            PreferenceStore.putInt("vipLastLeftoverCount",defaultLeftOverCount-(5+Random().nextInt(11)))
            findViewById<TextView?>(R.id.tv_limit_tips4)?.text = "$defaultLeftOverCount"
        }else{
            PreferenceStore.putInt("vipLastLeftoverCount",95)
            findViewById<TextView?>(R.id.tv_limit_tips4)?.text = "95"
        }
        // The amount uses Double's string form, so 20.0 appears as ￥20.0. A zero, negative or NaN
        // price gets the label with no amount.
        if (price > 0) {
            findViewById<TextView?>(com.quaronia.base.R.id.tv_confirm)?.text = "立即特价抢购（￥$price）"
        } else {
            findViewById<TextView?>(com.quaronia.base.R.id.tv_confirm)?.text = "立即特价抢购"
        }
        AnalyticsTracker.trackShow(
            "取消支付挽留弹窗",
            mTrackSource,
            AnalyticsTracker.currentTrackInfo()
        )
    }
}
