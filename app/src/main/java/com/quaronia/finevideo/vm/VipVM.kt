/*
 * Holds the state of the VIP subscription screen and sends its network requests and analytics
 * events. readIntentExtras fills the template and source fields from the launching Intent. The
 * fetch methods start requests in an IO coroutine, and the callback classes in this package write
 * the results into the internal mutable LiveData fields with postValue, which works from any
 * thread. The screen observes those results through the read-only views. recordOrder must run
 * before trackOrderResult, because the result event takes its price, order type and template
 * details from the lastOrder that recordOrder stores.
 */
package com.quaronia.finevideo.vm

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.kunminx.architecture.ui.callback.ProtectedUnPeekLiveData
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.PayListRequest
import com.quaronia.finevideo.http.bean.VipSubscribeEvaluationItem
import com.quaronia.finevideo.http.header.BaseRequestData
import com.quaronia.finevideo.module.user.vip.bean.VipLastOrderInfo
import com.quaronia.finevideo.module.videoeffect.VideoEffectTrackInfo
import com.quaronia.finevideo.mvp.model.bean.CheckVersionResponse
import com.quaronia.finevideo.mvp.model.bean.RecentVipRecordResponse
import com.quaronia.finevideo.mvp.model.bean.VIPSubscribePlanItem
import com.quaronia.finevideo.mvp.model.bean.VIPSubscribePlanResponse
import com.quaronia.finevideo.utils.FileUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AnalyticsTracker
import unnamed.PreferenceStore
import unnamed.StringUtils

class VipVM : ViewModel() {

    companion object {

        const val DIALOG_TITLE = "VIP订阅弹窗-全屏"

        private const val TAG = "VIPVM"
    }

    /**
     * 存储线上下发的VIP套餐列表
     */
    internal val _planLiveData = MutableLiveData<VIPSubscribePlanResponse>()
    /**
     * Read-only view of _planLiveData; only FetchPlanListCallback posts to it, and only with a
     * non-empty response.
     */
    val planLiveData: LiveData<VIPSubscribePlanResponse>
        get() = _planLiveData
    internal val _recentRecordLiveData = MutableLiveData<RecentVipRecordResponse?>()
    /**
     * Receives the server response from RecentVipRecordCallback, or null when the request fails.
     */
    val recentRecordLiveData: LiveData<RecentVipRecordResponse?>
        get() = _recentRecordLiveData

    /**
     * vip背景视频路径
     */
    fun getBackgroundVideoPath(): String {
        // Joins the storage root and a fixed relative name with the platform separator, so root
        // "/x" gives "/x/volcengine/vip_background_video_v403.mp4"; the file is not checked for
        // existence here.
        val sdRootDir = FileUtils.getRootPath()
        val sourceFileName = "volcengine/vip_background_video_v403.mp4"
        return sdRootDir + File.separator + sourceFileName
    }

    /**
     * 服务端下发的新版本配置
     */
    internal val _versionConfigLiveData = MutableLiveData<CheckVersionResponse.Config?>()
    /**
     * Posted by CheckVersionCallback only when the server reports an update whose download URL,
     * version name and size are all present; a failed request posts nothing.
     */
    val versionConfigLiveData: LiveData<CheckVersionResponse.Config?>
        get() = _versionConfigLiveData
    /**
     * Set together with the LiveData above, so the same config can also be read directly without
     * observing.
     */
    var versionConfig: CheckVersionResponse.Config? = null
    internal val _evaluationLiveData = UnPeekLiveData<List<VipSubscribeEvaluationItem>?>()
    /**
     * Receives an empty list both when the request fails and when the server returns no items, so
     * observers get a value on either path.
     */
    val evaluationLiveData: ProtectedUnPeekLiveData<List<VipSubscribeEvaluationItem>?>
        get() = _evaluationLiveData
    /**
     * Copied from the Intent in readIntentExtras and sent with the click event in trackSubscribe.
     */
    var trackSource: String = ""
    /**
     * Snapshot written by recordOrder; trackOrderResult reads it and falls back to placeholder
     * track info while it is still null.
     */
    var lastOrder: VipLastOrderInfo? = null
    var isOutOfTrialMode = false
    /**
     * 是否是全功能VIP模式
     */
    var isFullVip = false
    var templateId: String? = null
    var isFromNewUserGuide = false

    val features = listOf(
        "海量风格体验千面人生",
        "3000+模版任你选",
        "古风、男神、婚礼等海量模版",
        "一键制作证件照",
        "无广告导出高清视频",
        "一张照片生成电影级写真大片",
        "照片用完即删保证隐私安全",
        "当下最热门视频玩法",
        "换脸视频收获无数点赞"
    )

    /**
     * 选中的进行VIP订阅的套餐
     */
    var selectedPlan: VIPSubscribePlanItem? = null

    /**
     * 订单来源，用于埋点上报
     */
    private var orderSource: String = ""

    /**
     * 页面来源，用于埋点上报
     */
    private var pageSource: String = DIALOG_TITLE

    var actionType = 8

    var templateType = 0

    /**
     * 模版名称
     */
    var templateName: String? = null

    var resultFilePath = ""
    var trialDays = 0
    var commodityIndex = 0
    /**
     * Position of the plan the user last tapped, so a refreshed plan list keeps the choice.
     */
    var lastSelectedPosition = 0
    var payChannel = 0

    /**
     * 是否勾选VIP用户协议
     */
    var isAgreementChecked = false
    /**
     * Read by trackSubscribe: the value 2 is reported with the first payment label, and any other
     * value with the second.
     */
    var payMethod: Int = 2

    /**
     * Replaces the page name sent by recordOrder and trackOrderResult; trackSubscribe always uses
     * the fixed dialog title instead.
     */
    fun updatePageSource(source: String) {
        pageSource = source
    }

    /**
     * 从Intent中读取VIP订阅页面所需参数
     */
    fun readIntentExtras(intent: Intent) {
        // Missing string extras become empty strings for the source fields and the result path,
        // while templateName and templateId stay null.
        trackSource = intent.getStringExtra("key_track_source") ?: ""
        orderSource = intent.getStringExtra("key_order_source") ?: ""
        // A missing templateType extra gives 1 here, not the field's initial value of 0.
        templateType = intent.getIntExtra("templateType", 1)
        templateName = intent.getStringExtra("templateName")
        templateId = intent.getStringExtra("templateId")
        resultFilePath = intent.getStringExtra("resultFilePath") ?: ""
        isOutOfTrialMode = intent.getBooleanExtra("outOfTrialMode", false)
        // The two flags below can only be true when a result file path was passed and it points to
        // a valid file. For example, an "isFullVip" extra of true with an empty path still leaves
        // isFullVip false.
        val hasResultFile = StringUtils.isNotEmpty(resultFilePath) && FileUtils.isValidFile(resultFilePath)
        isFromNewUserGuide = hasResultFile &&
                intent.getBooleanExtra("fromNewUserGuide", false)
        isFullVip = hasResultFile &&
                intent.getBooleanExtra("isFullVip", false)
        actionType =
            intent.getIntExtra("key_action_type", 8)
    }

    /**
     * 记录订单，同时记录最后一笔订单
     */
    fun recordOrder(price: Double, orderType: String, commodityName: String, commodityId: String) {
        // Joins the name and id with a dash, so name "A" and id "7" give "A-7". The same string
        // goes into both the analytics event and lastOrder.
        val commodity = commodityName + "-" + commodityId;
        AnalyticsTracker.recordOrder(
            price,
            orderType,
            pageSource,
            orderSource,
            AnalyticsTracker.currentTrackInfo(),
            commodity
        )
        // The track info is read again for the stored order, and its fields are copied. This lets
        // the later result event report the template that was current when the order was placed.
        val trackInfo = AnalyticsTracker.currentTrackInfo()
        lastOrder = VipLastOrderInfo(
            price, orderType,
            trackInfo?.templateType,
            trackInfo?.templateCategory,
            trackInfo?.templateName,
            trackInfo?.template,
            trackInfo?.templateId,
            trackInfo?.lockType,
            commodity
        )
    }

    /**
     * 记录VIP订阅套餐支付的事件
     */
    fun trackSubscribe() {
        // Does nothing until a plan has been selected.
        val planItem = selectedPlan ?: return
        val payMethod = if (this.payMethod == 2) "支付宝" else "微信"
        AnalyticsTracker.trackClick(
            "VIP订阅弹窗-全屏",
            "${planItem.commodityName}-${planItem.commodityId}开通",
            false,
            payMethod,
            trackSource,
            AnalyticsTracker.currentTrackInfo()
        )
    }

    /**
     * 记录VIP订阅结果
     */
    fun trackOrderResult(success: Boolean, orderId: String? = null) {
        // When no order was recorded, the price, order type and paid type are null, and the track
        // info becomes a placeholder with -1 and empty strings.
        AnalyticsTracker.trackOrderResult(
            if (success) "订单购买成功" else "订单购买失败",
            this.lastOrder?.price, this.lastOrder?.orderType, pageSource, orderSource,
            this.lastOrder?.paidType,
            if (lastOrder == null) VideoEffectTrackInfo(
                -1,
                "", "", "", "", ""
            ) else
                VideoEffectTrackInfo.fromLastOrder(this.lastOrder!!),
            orderId
        )
    }

    /**
     * 是否需要检查用户协议
     */
    val isNeedCheckVipAgreement: Boolean = PreferenceStore.getBoolean("needCheckVipAgreement")
            && !PreferenceStore.getBoolean("ABTest-subscribeRuleDialog")

    /**
     * Read once when the ViewModel is built, like the agreement flag above, so later preference
     * changes are not seen by this instance.
     */
    val isNeedCheckVersion: Boolean = PreferenceStore.getBoolean("needToCheckVersionInVipPage")

    var isVipAgreementEnabled = true


    /**
     * 从服务端拉取VIP方案
     */
    fun fetchPlanList() = viewModelScope.launch(Dispatchers.IO) {
        // The first argument is 1 when an app with the given package id is installed on the
        // device, and 0 otherwise.
        val paymentsReq = PayListRequest(
            if (AppUtils.isAppInstalled("com.eg.android.AlipayGphone")) 1 else 0,
            0
        )
        // On failure only the stack trace is printed, and planLiveData keeps whatever value it
        // already had.
        RetrofitHelper.request(
            "/nice-finevideo-service/api/apy/queryPayGearNew",
            paymentsReq,
            FetchPlanListCallback(this@VipVM)
        ) { e ->
            e.printStackTrace()
        }
    }

    /**
     * 拉取用户评价列表
     */
    fun fetchEvaluation() = viewModelScope.launch(Dispatchers.IO) {
        // A failed request posts an empty list, matching what the callback posts for an empty
        // response.
        RetrofitHelper.request(
            "nice-finevideo-service/api/apy/getPurchaseEvaluate",
            BaseRequestData(),
            FetchEvaluationCallback(this@VipVM)
        ) { e ->
            _evaluationLiveData.postValue(emptyList())
        }
    }

    /**
     * 去服务端检查版本
     */
    fun checkVersion() = viewModelScope.launch(Dispatchers.IO) {
        RetrofitHelper.request(
            "nice-finevideo-service/api/sys/app/update",
            BaseRequestData(),
            CheckVersionCallback(this@VipVM)
        ) { e ->
            e.printStackTrace()
        }
    }


    /**
     * 获取最近VIP购买记录
     */
    fun getRecentVipRecord() = viewModelScope.launch(Dispatchers.IO) {
        // A failed request posts null, so observers see a failure the same way as having no
        // record.
        RetrofitHelper.request(
            "nice-finevideo-service/api/apy/rechargeHorseLamp",
            BaseRequestData(),
            RecentVipRecordCallback(this@VipVM)
        ) { e ->
            _recentRecordLiveData.postValue(null)
        }
    }

}
