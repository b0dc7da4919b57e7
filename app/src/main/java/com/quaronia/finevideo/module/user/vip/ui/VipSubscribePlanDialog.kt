/*
 * The half-screen VIP subscribe dialog: it lists the VIP plans that VipSubscribePlanViewModel
 * fetches, lets the user pick a plan and one of its pay channels (1 WeChat, 2 Alipay), asks for
 * the agreement tick when the VM requires it, and places the order through the VM. When the user
 * details that follow a paid order arrive (event 10002) and show VIP, the dialog closes with PAID;
 * the close button closes it with CANCELLED. Its rewarded-video option plays a rewarded ad; a
 * reward closes it with AD_REWARDED. The caller's callback gets that result.
 */
package com.quaronia.finevideo.module.user.vip.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.polestar.core.adcore.core.AdWorker
import com.polestar.core.adcore.core.AdWorkerParams
import com.polestar.core.adcore.core.bean.ErrorInfo
import com.polestar.core.base.common.ad.SceneAdRequest
import com.quaronia.finevideo.R
import com.quaronia.finevideo.module.user.vip.vm.VipSubscribePlanViewModel
import com.quaronia.finevideo.module.videoeffect.VideoEffectTrackInfo
import com.quaronia.finevideo.mvp.model.bean.PayChannel
import com.quaronia.finevideo.mvp.model.bean.VIPSubscribePlanItem
import io.reactivex.disposables.CompositeDisposable
import unnamed.AdListenerAdapter
import unnamed.EventBus
import unnamed.EventMessage
import unnamed.ThreadTransformer
import unnamed.UserManager

class VipSubscribePlanDialog : DialogFragment() {

    /** AD_REWARDED is an unlock by the rewarded video; a confirmed result is either unlock. */
    enum class Result {
        PAID, AD_REWARDED, CANCELLED;

        fun isPurchased() = this == PAID

        fun isAdRewarded() = this == AD_REWARDED

        fun isConfirmed() = this != CANCELLED

        fun isCancelled() = this == CANCELLED
    }

    private lateinit var viewModel: VipSubscribePlanViewModel
    private var trackInfo: VideoEffectTrackInfo? = null
    private var subPage = ""
    private var isDownload = false
    private var isShare = false
    private var sourceType = 0
    private var title: String? = null
    private var buttonHint: String? = null
    private var loadingMsg: String? = null
    private var adWorker: AdWorker? = null
    private var onActionCallback: (Result) -> Unit = {}
    private var result = Result.CANCELLED
    private val disposables = CompositeDisposable()

    companion object {
        private const val SELECTED_COLOR = 0xFFFFC107.toInt()

        fun newInstance(
            vipFrom: Int,
            trackInfo: VideoEffectTrackInfo?,
            videoTitle: String,
            subPage: String,
            onActionCallback: (Result) -> Unit,
            isDownload: Boolean = false,
            isShare: Boolean = false,
            sourceType: Int = 0,
            title: String? = null,
            buttonHint: String? = null,
            loadingMsg: String? = null
        ): VipSubscribePlanDialog = VipSubscribePlanDialog().also {
            it.trackInfo = trackInfo
            it.subPage = subPage
            it.onActionCallback = onActionCallback
            it.isDownload = isDownload
            it.isShare = isShare
            it.sourceType = sourceType
            it.title = title
            it.buttonHint = buttonHint
            it.loadingMsg = loadingMsg
        }

        /** The form the live photo page calls: no download or share action. */
        fun newInstance(
            vipFrom: Int,
            trackInfo: VideoEffectTrackInfo?,
            convertEventId: String,
            convertEventName: String,
            onActionCallback: (Result) -> Unit,
            screenName: Int
        ) = newInstance(vipFrom, trackInfo, convertEventId, convertEventName, onActionCallback, sourceType = screenName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_vip_subscribe_plan, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this).get(VipSubscribePlanViewModel::class.java)
        viewModel.setTrackInfo(trackInfo, subPage)
        viewModel.setActionFlags(isDownload, isShare)
        viewModel.pageSource = sourceType
        val agreement = view.findViewById<CheckBox>(R.id.cb_agreement)!!
        agreement.visibility = if (viewModel.isNeedCheckAgreement()) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.iv_close)!!.setOnClickListener { dismiss() }
        title?.let { view.findViewById<TextView>(R.id.tv_title)!!.text = it }
        val loading = view.findViewById<TextView>(R.id.tv_loading)!!
        loadingMsg?.let { loading.text = it }
        val reward = view.findViewById<TextView>(R.id.tv_reward)!!
        buttonHint?.let { reward.text = it }
        reward.setOnClickListener { playRewardVideo(loading) }
        viewModel.loadingLiveData.observe(viewLifecycleOwner) {
            loading.visibility = if (it) View.VISIBLE else View.GONE
        }
        view.findViewById<View>(R.id.tv_subscribe)!!.setOnClickListener {
            if (viewModel.isNeedCheckAgreement() && !agreement.isChecked) {
                Toast.makeText(requireContext(), R.string.toast_vip_agreement_unchecked, Toast.LENGTH_SHORT).show()
            } else {
                viewModel.reportSubscribe()
                viewModel.purchase()
            }
        }
        viewModel.peekPlanResponseLiveData().observe(viewLifecycleOwner) { plans ->
            showPlans(view.findViewById(R.id.ll_plans)!!, plans)
        }
        viewModel.peekPayChannelsLiveData().observe(viewLifecycleOwner) { channels ->
            showPayChannels(view.findViewById(R.id.ll_pay_channels)!!, channels)
        }
        EventBus.getDefault().toObservable(EventMessage::class.java)
            .compose(ThreadTransformer())
            .subscribe {
                if (it.code == 10002 && UserManager.isVip()) {
                    result = Result.PAID
                    dismissAllowingStateLoss()
                }
            }
            .also(disposables::add)
        viewModel.launchFetchPlanList()
    }

    /** The first plan is chosen at once; a tap on another plan chooses that one. */
    private fun showPlans(container: LinearLayout, plans: List<VIPSubscribePlanItem>) {
        container.removeAllViews()
        plans.forEach { plan ->
            container.addView(option(container, "${plan.commodityName} ¥${plan.unitPrice}") {
                viewModel.selectPlan(plan)
                highlight(container, it)
            })
        }
        if (plans.isNotEmpty()) {
            viewModel.selectPlan(plans[0])
            highlight(container, container.getChildAt(0))
        }
    }

    /** The first channel of the chosen plan becomes the pay type until another is tapped. */
    private fun showPayChannels(container: LinearLayout, channels: List<PayChannel>) {
        container.removeAllViews()
        channels.forEach { channel ->
            val name = getString(if (channel.channelCode == 2) R.string.text_pay_alipay else R.string.text_pay_wechat)
            container.addView(option(container, name) {
                viewModel.payType = channel.channelCode
                highlight(container, it)
            })
        }
        // A plan without channels leaves no pay type, so no order goes through the previous plan's.
        viewModel.payType = channels.firstOrNull()?.channelCode ?: -1
        if (channels.isNotEmpty()) highlight(container, container.getChildAt(0))
    }

    /** Loads and shows a rewarded ad; its reward closes the dialog with AD_REWARDED when the ad closes. */
    private fun playRewardVideo(loading: View) {
        loading.visibility = View.VISIBLE
        adWorker?.destroy()
        adWorker = AdWorker(requireActivity(), SceneAdRequest("1"), AdWorkerParams(), object : AdListenerAdapter() {
            override fun onAdLoaded() {
                adWorker?.show(requireActivity())
            }

            override fun onAdFailed(msg: String?) = onAdMissing(loading)

            override fun onAdShowFailed(errorInfo: ErrorInfo?) = onAdMissing(loading)

            override fun onRewardFinish() {
                result = Result.AD_REWARDED
            }

            override fun onAdClosed() {
                loading.visibility = View.GONE
                if (result == Result.AD_REWARDED) dismissAllowingStateLoss()
            }
        })
        adWorker?.load()
    }

    private fun onAdMissing(loading: View) {
        loading.visibility = View.GONE
        Toast.makeText(requireContext(), "广告加载失败, 请稍后重试", Toast.LENGTH_SHORT).show()
    }

    private fun option(container: LinearLayout, text: String, onClick: (View) -> Unit): TextView =
        TextView(container.context).apply {
            this.text = text
            textSize = 16f
            setTextColor(Color.parseColor("#FF222222"))
            setPadding(24, 24, 24, 24)
            setOnClickListener(onClick)
        }

    private fun highlight(container: LinearLayout, chosen: View) {
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            child.setBackgroundColor(if (child == chosen) SELECTED_COLOR else Color.TRANSPARENT)
        }
    }

    override fun onDestroyView() {
        disposables.clear()
        adWorker?.destroy()
        super.onDestroyView()
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        onActionCallback(result)
    }
}
