/*
 * Backs the VIP subscription dialog: it fetches the plan list, publishes it and the chosen plan's
 * pay channels through UnPeekLiveData, and places an order with the pay service for the chosen
 * channel. The view must call selectPlan and set payType before purchase or reportSubscribe. Both
 * return silently when no plan is selected, and purchase does nothing when payType is not 1 or 2.
 * Each purchase first records a tracking snapshot in lastOrderInfo, which trackOrderResult reads
 * for both success and failure events; a failed order's answer is shown in a toast. A successful
 * order then refreshes the user profile one second later through UserDetailCallback.
 */
package com.quaronia.finevideo.module.user.vip.vm

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.scopeLife
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.drake.net.scope.AndroidScope
import com.kunminx.architecture.ui.callback.ProtectedUnPeekLiveData
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.PayListRequest
import com.quaronia.finevideo.http.bean.UserDeRequest
import com.quaronia.finevideo.module.user.vip.bean.VipLastOrderInfo
import com.quaronia.finevideo.module.videoeffect.VideoEffectTrackInfo
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.mvp.model.bean.PayChannel
import com.quaronia.finevideo.mvp.model.bean.VIPSubscribePlanItem
import com.quaronia.finevideo.mvp.model.bean.VIPSubscribePlanResponse
import com.polestar.core.base.services.function.FunctionInnerBuy
import unnamed.AnalyticsTracker
import unnamed.AppConstants2 as AppConstants
import unnamed.LogUtils as AppLogger
import unnamed.LoginHelper
import unnamed.PreferenceStore
import unnamed.ThreadHelper
import unnamed.ToastUtils2
import unnamed.TypeToken2

/**
 * @Description: VIP 订阅页的业务 ViewModel，负责拉取方案列表、支付渠道展示以及下单埋点。
 */
class VipSubscribePlanViewModel : ViewModel() {

    /** 订阅方案列表，用于刷新 UI */
    private val planResponseLiveData = UnPeekLiveData<VIPSubscribePlanResponse>()

    /** 当前方案可用的支付渠道集合 */
    private val payChannelsLiveData = UnPeekLiveData<ArrayList<PayChannel>>(arrayListOf())

    /** 是否需要勾选 VIP 协议 */
    private val needCheckAgreement = PreferenceStore.getBoolean("needCheckVipAgreement") &&
            !PreferenceStore.getBoolean("ABTest-subscribeRuleDialog")

    /** 下单后的 loading 状态 */
    var loadingLiveData = UnPeekLiveData(false)

    /** 由视图层传入的入口标记 */
    private var downloadFlag = false
    /**
     * Both flags are read only by getActionName, which gives downloadFlag priority over shareFlag.
     */
    private var shareFlag = false

    /** 上次下单的埋点快照 */
    private var lastOrderInfo: VipLastOrderInfo? = null

    /** 当前选中的订阅方案 */
    var selectedPlan: VIPSubscribePlanItem? = null
        /**
         * Only selectPlan can change this, so the cached plan and the posted pay channels always
         * come from the same item.
         */
        private set

    /** 支付方式：1 微信、2 支付宝 */
    var payType = -1

    /** 支付来源 */
    var pageSource = 0

    /** 业务侧自定义的来源标识 */
    private var trackSource = ""

    /** 当前弹窗名称，方便埋点透传 */
    private var sourceName = DIALOG_NAME_HALF_SCREEN

    /**
     * 拉取订阅方案列表。
     */
    fun launchFetchPlanList(): AndroidScope {
        // Runs fetchPlanList inside the returned AndroidScope so the caller can hold it; the
        // result is delivered only through planResponseLiveData, not through the scope.
        return scopeLife { fetchPlanList() }
    }

    /**
     * 订阅方案列表。
     */
    fun peekPlanResponseLiveData(): ProtectedUnPeekLiveData<VIPSubscribePlanResponse> = planResponseLiveData

    /**
     * 当前方案可用的支付渠道。
     */
    fun peekPayChannelsLiveData(): ProtectedUnPeekLiveData<ArrayList<PayChannel>> = payChannelsLiveData

    /**
     * 是否需要同意协议。
     */
    fun isNeedCheckAgreement(): Boolean = needCheckAgreement

    /**
     * 设置当前弹窗名称。
     */
    fun setSource(source: String) {
        // Overrides the default DIALOG_NAME_HALF_SCREEN. Purchase and order events use this value,
        // but reportSubscribe always uses DIALOG_NAME_HALF.
        sourceName = source
    }

    /**
     * 请求方案列表，非空时发布给 UI。
     */
    private fun fetchPlanList() {
        // Whether the Alipay package is installed is sent as the first PayListRequest field, 1 if
        // installed and 0 if not.
        val isAliPayInstalled = AppUtils.isAppInstalled("com.eg.android.AlipayGphone")
        RetrofitHelper.request(
            "/nice-finevideo-service/api/apy/queryPayGearNew",
            PayListRequest(if (isAliPayInstalled) 1 else 0, 0),
            object : TypeToken2<HttpResult<VIPSubscribePlanResponse>>() {
                override fun onData(data: HttpResult<VIPSubscribePlanResponse>) {
                    val planResponse = data.data
                    // An empty response is only logged and not posted, so observers keep whatever
                    // list they last received. Request failures only print the stack trace, so the
                    // UI gets no signal either way.
                    if (planResponse.isEmpty()) {
                        AppLogger.error(TAG, "下发VIP订阅方案列表为空", null)
                    } else {
                        planResponseLiveData.postValue(planResponse)
                    }
                }
            },
            { throwable ->
                throwable.printStackTrace()
            }
        )
    }

    /**
     * 设置触发的行为，供埋点使用。
     */
    fun setActionFlags(isDownload: Boolean, isShare: Boolean) {
        downloadFlag = isDownload
        shareFlag = isShare
    }

    /**
     * 订阅按钮点击上报。
     */
    fun reportSubscribe() {
        // With no selected plan, nothing is reported.
        val plan = selectedPlan ?: return
        // Any payType other than 2, including the initial -1, is reported as the WeChat channel.
        val channelName = if (payType == 2) "支付宝" else "微信"
        AnalyticsTracker.trackClick(
            DIALOG_NAME_HALF,
            "${plan.commodityName}-${plan.commodityId}开通",
            false,
            channelName,
            trackSource,
            AnalyticsTracker.trackInfo
        )
    }

    /**
     * 订阅项被选中时，更新缓存与渠道列表。
     */
    fun selectPlan(plan: VIPSubscribePlanItem) {
        selectedPlan = plan
        // postValue delivers asynchronously on the main thread, so observers see the new channels
        // after selectedPlan has already changed.
        payChannelsLiveData.postValue(plan.payChannel as ArrayList<PayChannel>)
    }

    /**
     * 设置来源埋点，用于后续统计。
     */
    fun setTrackInfo(videoEffectTrackInfo: VideoEffectTrackInfo?, trackSource: String) {
        // A null info leaves the previously saved tracking info in AnalyticsTracker untouched,
        // while trackSource is always replaced.
        videoEffectTrackInfo?.let { AnalyticsTracker.trackInfo = it }
        this.trackSource = trackSource
    }

    /**
     * 拉起支付，分支支持微信/支付宝。
     */
    fun purchase() {
        val plan = selectedPlan ?: return
        when (payType) {
            1 -> {
                // 微信
                plan.apply { lastOrderInfo(unitPrice, "微信", commodityName, commodityId) }
                // selectedPlan is the same item as plan here, so the commodity id matches the
                // snapshot just recorded.
                val orderConfig = FunctionInnerBuy.OrderConfig().apply { commodityID = selectedPlan?.commodityId }
                orderConfig.commodityNum = 1
                AppLogger.info(TAG, "发起下单, 方式 = 微信, 商品id = ${orderConfig.commodityID}")
                LoginHelper.payService().orderWithCommodity(
                    ActivityUtils.getTopActivity(),
                    1,
                    orderConfig,
                    {
                        // The success path tracks the result, turns loading on and schedules the
                        // profile refresh; loading is not turned off here.
                        peekUserDetail()
                        AppLogger.info(TAG, "下单成功, 方式 = 微信, 商品id = ${orderConfig.commodityID}")
                    },
                    { error ->
                        loadingLiveData.postValue(false)
                        // The error message may be null, and it is passed through unchanged as the
                        // failure reason.
                        trackOrderResult(false, error.message)
                        AppLogger.warn(TAG, "下单失败, 方式 = 微信, 商品id = ${orderConfig.commodityID}, 错误信息: ${error.message}")
                        ToastUtils2.showToast("下单失败: ${error.message}", ActivityUtils.getTopActivity())
                    }
                )
            }

            2 -> {
                // 支付宝
                plan.apply { lastOrderInfo(unitPrice, "支付宝", commodityName, commodityId) }
                // This check runs after the snapshot, so the "not installed" failure event still
                // carries the plan's price and template fields.
                if (!AppUtils.isAppInstalled("com.eg.android.AlipayGphone")) {
                    ToastUtils2.showToast("请先去应用商店安装支付宝哦～", ActivityUtils.getTopActivity())
                    trackOrderResult(false, "用户未安装支付宝")
                    return
                }
                val orderConfig = FunctionInnerBuy.OrderConfig().apply { commodityID = selectedPlan?.commodityId }
                orderConfig.commodityNum = 1
                AppLogger.info(TAG, "发起下单, 方式 = 支付宝, 商品id = ${orderConfig.commodityID}")
                LoginHelper.payService().orderWithCommodity(
                    ActivityUtils.getTopActivity(),
                    2,
                    orderConfig,
                    {
                        peekUserDetail()
                        AppLogger.info(TAG, "下单成功, 方式 = 支付宝, 商品id = ${orderConfig.commodityID}")
                    },
                    { error ->
                        loadingLiveData.postValue(false)
                        trackOrderResult(false, error.message)
                        AppLogger.warn(TAG, "下单失败, 方式 = 支付宝, 商品id = ${orderConfig.commodityID}, 错误信息: ${error.message}")
                        ToastUtils2.showToast("下单失败: ${error.message}", ActivityUtils.getTopActivity())
                    }
                )
            }
        }
    }

    /**
     * 下单成功后上报，并延迟刷新用户信息。
     */
    private fun peekUserDetail() {
        trackOrderResult(true, null)
        // Loading is switched on only after a successful order, while each failure callback posts
        // false.
        loadingLiveData.postValue(true)
        // The profile request is delayed by 1000 ms. If no value is stored under currentUserIdKey,
        // no request is made at all.
        ThreadHelper.runDelayed({
            val token = PreferenceStore.getString(AppConstants.currentUserIdKey)
            if (!TextUtils.isEmpty(token)) {
                // The stored value under currentUserIdKey is sent as the UserDeRequest argument;
                // UserDetailCallback handles the response.
                RetrofitHelper.request(
                    "nice-finevideo-service/api/user/detail",
                    UserDeRequest(token),
                    UserDetailCallback(),
                    { throwable ->
                        AppLogger.error(TAG, "getUserDetail error", throwable)
                    }
                )
            }
        }, 1000)
    }

    /**
     * 构造下单埋点快照，后续透传至订单相关事件。
     */
    private fun lastOrderInfo(unitPrice: Double, payName: String, commodityName: String, commodityId: String) {
        // The combined "name-id" string, e.g. "Monthly-1001", is both sent with the purchase event
        // and kept in the snapshot.
        val fullName = "$commodityName-$commodityId"
        AnalyticsTracker.trackPurchase(
            unitPrice,
            payName,
            sourceName,
            getActionName(),
            AnalyticsTracker.trackInfo,
            fullName
        )
        // Template fields are copied from AnalyticsTracker.trackInfo at order time, so later
        // changes to trackInfo do not affect this order's result event. A null trackInfo leaves
        // them all null.
        lastOrderInfo = VipLastOrderInfo(
            unitPrice,
            payName,
            AnalyticsTracker.trackInfo?.templateType,
            AnalyticsTracker.trackInfo?.templateCategory,
            AnalyticsTracker.trackInfo?.templateName,
            AnalyticsTracker.trackInfo?.template,
            AnalyticsTracker.trackInfo?.templateId,
            AnalyticsTracker.trackInfo?.lockType,
            fullName,
        )
    }

    /**
     * 根据入口标记返回埋点用的行为名称。
     */
    private fun getActionName(): String? {
        // Download wins over share: setActionFlags(true, true) yields the download action, and
        // (false, false) yields null.
        return when {
            downloadFlag -> "发起下载视频"
            shareFlag -> "发起分享"
            else -> null
        }
    }

    /**
     * 订单结果埋点，附带下单来源与模板信息。
     */
    private fun trackOrderResult(success: Boolean, errorMsg: String?) {
        // If no snapshot exists yet, the result event falls back to lockType 0 and empty strings,
        // and price and types are sent as null.
        val trackInfo = VideoEffectTrackInfo(
            lastOrderInfo?.lockType ?: 0,
            lastOrderInfo?.templateType ?: "",
            lastOrderInfo?.templateCategory ?: "",
            lastOrderInfo?.templateName ?: "",
            lastOrderInfo?.template ?: "",
            lastOrderInfo?.templateId ?: ""
        )
        AnalyticsTracker.trackOrder(
            if (success) "订单购买成功" else "订单购买失败",
            lastOrderInfo?.price,
            lastOrderInfo?.orderType,
            sourceName,
            getActionName(),
            lastOrderInfo?.paidType,
            trackInfo,
            errorMsg,
        )
    }

    companion object {
        const val TAG = "VipSubscribePlanViewModel"
        const val DIALOG_NAME_HALF_SCREEN = "VIP订购弹窗-半屏"
        private const val DIALOG_NAME_HALF = "VIP订购弹窗-半屏"
    }
}
