/*
 * Shows a two-stage subscription consent popup. The static helpers create the dialog, set the
 * agree callback, the agreement data and an optional WebView, then call h0, whose override loads
 * the agreement page into the scroll container. The first agree click sets agreed and switches to
 * the trial-rule text, where a three-second countdown keeps the button unclickable. The second
 * click runs the callback and calls QDx, whose override stops the timer and detaches a supplied
 * WebView. The binding is assigned in diAFx, and every later step reads it.
 */
package com.quaronia.finevideo.module.user.vip.ui

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.view.View
import android.view.animation.Animation
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.AppUtils
import com.quaronia.finevideo.R
import com.quaronia.finevideo.databinding.DialogSubscribeRuleBinding
import com.quaronia.finevideo.mvp.model.bean.AgreementDto
import com.noober.background.drawable.DrawableCreator
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.sUB
import unnamed.AnalyticsTracker
import unnamed.ApiUrls
import unnamed.ChannelConfig

/**
 * 订阅服务规则
 */
class SubscribeRuleDialog : BasePopupWindow {
    companion object {
        private const val TAG = "SubscribeRuleDialog"

        /**
         * The fields are set before h0 because its override reads webView to choose between the
         * supplied view and a newly created one.
         */
        fun show(
            context: Context,
            onAgreeClickListener: () -> Unit,
            dto: AgreementDto?,
            view: WebView?
        ) {
            SubscribeRuleDialog(context).apply {
                this.onAgreeClickListener = onAgreeClickListener
                this.agreement = dto
                this.webView = view
                this.h0()
            }
        }

        fun showInFragment(
            fragment: Fragment,
            onAgreeClickListener: () -> Unit,
            dto: AgreementDto?,
            view: WebView?
        ) {
            SubscribeRuleDialog(fragment).apply {
                this.onAgreeClickListener = onAgreeClickListener
                this.agreement = dto
                this.webView = view
                this.h0()
            }
        }
    }

    constructor(context: Context) : super(context)

    constructor(fragment: Fragment) : super(fragment)

    // 是否已同意协议，进入试用规则阶段
    private var agreed = false
    /**
     * This is invoked only on the second agree click, which can happen only after the countdown
     * has enabled the button.
     */
    private var onAgreeClickListener: (() -> Unit)? = null
    /**
     * The timer is kept so that QDx can cancel it; otherwise onFinish could restyle the button
     * after the popup has closed.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * When this is null, showRuleMode uses the shorter two-item fallback rule text.
     */
    private var agreement: AgreementDto? = null
    private var webView: WebView? = null
    private lateinit var binding: DialogSubscribeRuleBinding

    init {
        i(WDV(R.layout.dialog_subscribe_rule))
        O(true)
    }

    private fun startCountdown() {
        // The timer runs for 3000 ms with 1000 ms ticks, and onTick receives the time remaining:
        // 2500 shows (3s), 1400 shows (2s), and anything under 1000 shows (1s).
        countDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                binding.tvBtnAgree.text = if (millisUntilFinished >= 2000) {
                    "请先阅读试用规则(3s)"
                } else if (millisUntilFinished >= 1000) {
                    "请先阅读试用规则(2s)"
                } else {
                    "请先阅读试用规则(1s)"
                }
            }

            // This replaces the half-transparent gradient set in showRuleMode with the opaque
            // colors and makes the button clickable again, so the second agree click is possible.
            override fun onFinish() {
                binding.tvBtnAgree.apply {
                    background = DrawableCreator.Builder()
                        .setGradientColor(Color.parseColor("#A230FF"), Color.parseColor("#3656FF"))
                        .setGradientAngle(45)
                        .setCornersRadius(1000F)
                        .build()
                    text = "同意并继续"
                    isClickable = true
                }
            }
        }.apply { start() }
    }

    private fun loadAgreementView() {
        // A supplied WebView is attached as it is, and no URL is loaded into it. It must not
        // already have a parent, because ViewGroup.addView rejects a child that has one.
        if (webView != null) {
            binding.svPaymentAgreement.addView(webView)
            return
        }
        val webUrl =
            ApiUrls.getAgreement12Url(ChannelConfig.getCustomActivityChannel())
        // Otherwise a new WebView fills the width, wraps its height and renders text at 85
        // percent, showing the agreement URL for the current custom activity channel.
        val url = WebView(Cha()).apply {
            layoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            settings.textZoom = 85
        }
        url.loadUrl(webUrl)
        binding.svPaymentAgreement.addView(url)
    }

    override fun diAFx(contentView: View) {
        super.diAFx(contentView)
        binding = DialogSubscribeRuleBinding.bind(contentView).apply {
            val appName = AppUtils.getAppName()
            tvDescription.text = "《${appName}付费会员服务协议》和《${appName}自动续费服务协议》"
            ivBtnClose.setOnClickListener(::onCloseClick)
            tvBtnAgree.setOnClickListener(::onAgreeClick)
        }
    }

    override fun h0() {
        super.h0()
        loadAgreementView()
    }

    override fun QDx() {
        super.QDx()
        countDownTimer?.cancel()
        countDownTimer = null
        // Only the supplied WebView is detached, which lets it be added to another parent later. A
        // WebView created in loadAgreementView stays in the layout.
        webView?.let {
            binding.svPaymentAgreement.removeView(it)
        }
    }

    private fun onCloseClick(view: View) {
        // The tracking label reflects the stage: before agreeing it is the agreement stage; after
        // agreeing, a clickable button means the countdown has finished, and an unclickable one
        // means it is still running.
        if (!agreed) {
            AnalyticsTracker.trackPopupClick(
                "支付宝合规弹窗协议说明弹窗", "关闭", null
            )
        } else if (binding.tvBtnAgree.isClickable) {
            AnalyticsTracker.trackPopupClick(
                "支付宝收费说明弹窗-无倒计时", "关闭", null
            )
        } else {
            AnalyticsTracker.trackPopupClick(
                "支付宝收费说明弹窗-有倒计时", "关闭", null
            )
        }
        this.QDx()
    }

    private fun onAgreeClick(view: View) {
        // Because showRuleMode disables the button until onFinish runs, the else branch is reached
        // only after the countdown has ended.
        if (!agreed) {
            AnalyticsTracker.trackPopupClick(
                "支付宝合规弹窗协议说明弹窗", "同意并继续", null
            )
            agreed = true
            showRuleMode()
        } else {
            this.onAgreeClickListener?.invoke()
            AnalyticsTracker.trackPopupClick(
                "支付宝收费说明弹窗-无倒计时", "同意并继续", null
            )
            this.QDx()
        }
    }

    private fun showRuleMode() {
        binding.apply {
            tvDescription.visibility = View.GONE
            svPaymentAgreement.visibility = View.GONE
            tvRule.visibility = View.VISIBLE
            tvBtnAgree.text = "请先阅读试用规则(3s)"
            startCountdown()
            tvBtnAgree.isClickable = false
            tvBtnAgree.background = DrawableCreator.Builder()
                .setGradientColor(Color.parseColor("#80A230FF"), Color.parseColor("#803656FF"))
                .setCornersRadius(1000F)
                .setGradientAngle(45)
                .build()
            // With an agreement, the rules list four items built from firstPurchaseStr and
            // signRenewStr. Without one, the text starts with a newline and lists two generic
            // items.
            tvRule.text = agreement?.let {
                "1、${it.firstPurchaseStr}" +
                        "\n2、续费前提醒" +
                        "\n3、试用到期前24小时进行自动续费扣款" +
                        "\n4、${it.signRenewStr}"
            } ?: "\n" +
                    "1、续费前提醒" +
                    "\n" +
                    "2、试用到期前24小时进行自动续费扣款"
        }
    }

    override fun BYQ(): Animation {
        return sUB.PZ2().WDV(razerdp.util.animation.QDx.C6Ry0).Wgs()
    }

    override fun ifP(): Animation {
        return sUB.PZ2().WDV(razerdp.util.animation.QDx.SZV).Wgs()
    }
}
