/*
 * Shows a popup after a VIP purchase and updates the cached login to VIP. It then clicks its own
 * button when a three-second countdown ends. init reads the binding set in diAFx, FC9 starts the
 * countdown and saves the user, and GVZ stops the countdown. A tap and the countdown's end both go
 * through onConfirmClick.
 */
package com.quaronia.finevideo.ui.widget.dialog

import android.content.Context
import android.os.CountDownTimer
import android.view.View

import com.quaronia.finevideo.AppContext
import com.quaronia.finevideo.R
import com.quaronia.finevideo.databinding.DialogBuyVipSuccessBinding

import razerdp.basepopup.BasePopupWindow

import unnamed.PreferenceStore
import unnamed.StringUtils
import unnamed.UserManager

class BuyVipSuccessDialog(
    context: Context,
    showVipValidity: Boolean,
    private val listener: ConfirmListener?
) : BasePopupWindow(context) {

    private lateinit var binding: DialogBuyVipSuccessBinding

    /**
     * onTick divides by 1000 as integers, so 2999 ms left reads as "2s".
     */
    private val countDownTimer = object : CountDownTimer(3000, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            binding.tvConfirm.text =
                "我知道了(" + millisUntilFinished / 1000 + "s)"
        }

        override fun onFinish() {
            // The end of the countdown takes the same path as a tap: the listener fires and QDx
            // runs.
            binding.tvConfirm.performClick()
        }
    }

    init {
        i(WDV(R.layout.dialog_buy_vip_success))
        M(false)
        aYr(false)
        Z(BasePopupWindow.Priority.HIGH)
        // This is read before FC9 changes the user, so it shows the cached expiry text. With no
        // login it is empty and the row is hidden.
        val vipValidityDesc = UserManager.getUserInfo()?.vipExpireTimeStr ?: ""
        if (showVipValidity && StringUtils.isNotEmpty(vipValidityDesc)) {
            binding.tvVipValidity.text = vipValidityDesc
            binding.tvVipValidity.visibility = View.VISIBLE
        } else {
            binding.tvVipValidity.visibility = View.GONE
        }
        binding.tvConfirm.setOnClickListener {
            onConfirmClick(it)
        }
    }

    override fun FC9(): Boolean {
        binding.tvTitle.text = "支付成功，恭喜您成为" + AppContext.getInstance().getString(R.string.app_name)
        countDownTimer.start()
        val loginInfo = UserManager.getUserInfo()
        loginInfo?.apply {
            vip = 1
            // The expiry field is set to the current time in milliseconds as a string, and the
            // object is saved under "KEY_CURRENT_USER". Nothing is saved when loginResponse is
            // null.
            vipExpireTime = System.currentTimeMillis().toString()
            PreferenceStore.putObject("KEY_CURRENT_USER", loginInfo)
        }
        return super.FC9()
    }

    override fun GVZ(): Boolean {
        // Cancelling here keeps a pending onFinish from clicking the button afterwards.
        countDownTimer.cancel()
        return super.GVZ()
    }

    override fun diAFx(contentView: View) {
        super.diAFx(contentView)
        // binding is lateinit and read in init, so this must have run by then or the access
        // throws.
        binding = DialogBuyVipSuccessBinding.bind(contentView)
    }

    private fun onConfirmClick(view: View) {
        listener?.onConfirm()
        QDx()
    }

    interface ConfirmListener {
        fun onConfirm()
    }
}
