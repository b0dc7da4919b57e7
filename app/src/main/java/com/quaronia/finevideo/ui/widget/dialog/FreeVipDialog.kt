/*
 * Shows a free-VIP offer popup. The background click calls the optional listener and QDx, and the
 * close icon only calls QDx; both are tracked with source. When showCountDown is set, FC9 builds a
 * countdown from start and end times kept in PreferenceStore. The countdown refreshes tvCountdown
 * every second and calls QDx when it ends. GVZ cancels the countdown so it cannot fire afterwards.
 */
package com.quaronia.finevideo.ui.widget.dialog

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.view.animation.Animation
import com.quaronia.finevideo.R
import com.quaronia.finevideo.databinding.DialogFreeVipBinding
import com.quaronia.finevideo.utils.DateTimeUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.RRf
import razerdp.util.animation.sUB
import unnamed.AnalyticsTracker
import unnamed.PreferenceStore

/**
 * @Description: 0元购弹窗
 *
 */
class FreeVipDialog(
    context: Context,
    private val source: String,
    private val listener: OnFreeClickListener?,
    private val showCountDown: Boolean = false
) : BasePopupWindow(context) {

    /**
     * This is non-null only from an FC9 call that meets the countdown condition until GVZ clears
     * it.
     */
    private var countDownTimer: FreeVipCountDownTimer? = null
    private lateinit var binding: DialogFreeVipBinding

    init {
        i(WDV(R.layout.dialog_free_vip))
        O(true)
        binding.lavBackground.setOnClickListener {
            // A null listener still lets the click be tracked and QDx run.
            listener?.onFreeClick()
            AnalyticsTracker.trackClickFromSource("0元购弹窗展示", "领取", null, source)
            QDx()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        binding.ivClose.setOnClickListener {
            AnalyticsTracker.trackClickFromSource("0元购弹窗展示", "关闭", null, source)
            QDx()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun BYQ(): Animation {
        return sUB.PZ2().KPBY(RRf.gYG).Wgs()
    }

    override fun FC9(): Boolean {
        binding.lavBackground.playAnimation()
        binding.lavOpen.playAnimation()
        // The start is the later of now and the stored start. For example, now = 10 000 with
        // stored start 0 and end 70 000 gives a 60 000 ms countdown. A stored start of 20 000
        // gives 50 000 ms, though the timer still begins immediately.
        val startTime = System.currentTimeMillis().coerceAtLeast(PreferenceStore.getLong(
            "freeVipCountDownStartTime"
        ))
        val endTime = PreferenceStore.getLong("freeVipCountDownEndTime")
        val duration = endTime - startTime
        // A remaining time of 2 s or less, including an end already passed, shows no countdown,
        // and tvCountdown keeps its layout visibility.
        if (showCountDown && startTime > 0 && duration > 2000) {
            countDownTimer = FreeVipCountDownTimer(duration, this)
            countDownTimer?.start()
            binding.tvCountdown.visibility = View.VISIBLE
        }
        AnalyticsTracker.trackShow("0元购弹窗展示", source)
        return super.FC9()
    }

    override fun GVZ(): Boolean {
        // Cancelling stops later onTick and onFinish calls, so a closed dialog is not updated or
        // hit by QDx afterwards.
        countDownTimer?.cancel()
        countDownTimer = null
        return super.GVZ()
    }

    override fun diAFx(contentView: View) {
        super.diAFx(contentView)
        binding = DialogFreeVipBinding.bind(contentView)
    }

    /**
     * The timer ticks every 1000 ms, so tvCountdown changes once per second.
     */
    class FreeVipCountDownTimer(
        millisInFuture: Long,
        private val dialog: FreeVipDialog
    ) : CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates to whole seconds; 59 999 ms remaining is shown as 59.
            val time = DateTimeUtils.formatCountDown(millisUntilFinished / 1000)
            dialog.binding.tvCountdown.text = "$time 后失效"
        }

        override fun onFinish() {
            // When time runs out, QDx is called through the same path as the close icon, but
            // without a click event.
            dialog.QDx()
        }

    }

    interface OnFreeClickListener {
        fun onFreeClick()
    }
}
