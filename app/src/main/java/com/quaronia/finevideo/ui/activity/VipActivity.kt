/*
 * Runs a full-screen VIP purchase page: it loads subscription plans, user reviews and
 * recent-purchase records through VipVM, lets the user pick a plan and a payment channel, and
 * places the order through LoginHelper's inner-buy service. initView starts the fetches,
 * animations and background video. initListener registers the LiveData observers that feed
 * bindPlanList, showRecentVipRecords, showNewVersionDialog and bindEvaluationList. selectPlan ties
 * the plan list, the payment rows and the agreement text together. Most shared state lives in the
 * view model: selected plan, pay method, last selected position, agreement flags and the saved
 * video position in commodityIndex. Order outcomes return through onPaySuccess or the per-channel
 * error handlers, and onDestroy stops every animator, timer and the agreement WebView.
 */
package com.quaronia.finevideo.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.barlibrary.ImmersionBar
import com.quaronia.finevideo.AppContext
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseVBActivity
import com.quaronia.finevideo.databinding.ActivityVipBinding
import com.quaronia.finevideo.http.bean.VipSubscribeEvaluationItem
import com.quaronia.finevideo.http.service.UpdateApkService
import com.quaronia.finevideo.module.user.vip.ui.FullPageVipSubscribePlanListAdapter
import com.quaronia.finevideo.module.user.vip.ui.SubscribeRuleDialog
import com.quaronia.finevideo.module.vip.evaluation.VipSubscribeEvaluationAdapter
import com.quaronia.finevideo.module.vip.evaluation.VipSubscribeEvaluationDividerItemDecoration
import com.quaronia.finevideo.mvp.model.bean.CheckVersionResponse
import com.quaronia.finevideo.mvp.model.bean.RecentVipRecordResponse
import com.quaronia.finevideo.mvp.model.bean.VIPSubscribePlanItem
import com.quaronia.finevideo.mvp.model.bean.VIPSubscribePlanResponse
import com.quaronia.finevideo.ui.adapter.SubscribePlanGalleryAdapter
import com.quaronia.finevideo.ui.widget.dialog.BuyVipCancelDialog
import com.quaronia.finevideo.ui.widget.dialog.BuyVipSuccessDialog
import com.quaronia.finevideo.ui.widget.dialog.ExitNewUserGuideBVipDialog
import com.quaronia.finevideo.ui.widget.dialog.NewUserGuideBVideoSaveSuccessDialog
import com.quaronia.finevideo.ui.widget.dialog.NewVersionDialog
import com.quaronia.finevideo.utils.FileUtils
import com.quaronia.finevideo.vm.VipVM
import com.polestar.core.base.services.function.FunctionInnerBuy
import com.polestar.core.base.services.function.common.CommonResp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.EventBus as AppEventBus
import unnamed.LogUtils as AppLogger
import unnamed.ApiUrls
import unnamed.ChannelConfig
import unnamed.ClickThrottle
import unnamed.DialogClickListener
import unnamed.DensityUtils as DimenUtils
import unnamed.EventMessage
import unnamed.ImageLoader
import unnamed.LoginHelper
import unnamed.Md5Utils as MD5Helper
import unnamed.MediaScanner as MediaStoreHelper
import unnamed.PreferenceStore
import unnamed.AnalyticsTracker
import unnamed.ServiceUtils as ServiceStateChecker
import unnamed.StringUtils as StringChecker
import unnamed.ToastUtils2
import unnamed.UserManager

/**
 *  description ：解锁VIP页面
 */
class VipActivity : BaseVBActivity<ActivityVipBinding, VipVM>(),
    BuyVipCancelDialog.CancelResultListener, NewVersionDialog.NewVersionListener {
    /**
     * Holds the dialog that showNewVersionDialog last created, so onUpdate and onCancel can call
     * QDx on it. It is replaced each time a version config arrives.
     */
    private var newVersionDialog: NewVersionDialog? = null
    /**
     * Off-screen WebView built in initAgreementWebView that preloads the agreement page. It is
     * handed to SubscribeRuleDialog and is never added to this activity's own layout here.
     */
    private var webView: WebView? = null
    /**
     * Subscription for the 3-second subtitle ticker. startFeatureIntroRotation disposes it before
     * restarting, and onDestroy disposes it for good.
     */
    private var featureIntroDisposable: Disposable? = null
    private var extraDisposable: Disposable? = null
    /**
     * Infinite pulsing scale animation on the buy button. onDestroy must cancel it because it
     * repeats forever.
     */
    private var buyButtonAnimatorSet: AnimatorSet? = null
    /**
     * These two animators restart their cycle from the translate animator's end listener, so both
     * are cancelled before a new cycle begins and again on destroy.
     */
    private var recentRecordAlphaAnimator: ObjectAnimator? = null
    private var recentRecordTranslateAnimator: ObjectAnimator? = null
    private var paymentPending = false

    /**
     * 下单失败时的挽留弹窗
     */
    private val mBuyVipCancelDialog by lazy {
        // Created on the first order failure. The activity is both its context and its
        // CancelResultListener, so the dialog's outcome lands in onResult.
        BuyVipCancelDialog(
            this@VipActivity, this@VipActivity, viewModel.trackSource
        )
    }

    /**
     * 评价适配器
     */
    private val evaluationAdapter by lazy {
        VipSubscribeEvaluationAdapter()
    }

    /**
     * 背景视频生命周期管理
     */
    private val playerLifecycleObserver by lazy {
        // Added to the lifecycle only after initBackgroundVideo finds the video file, so these
        // handlers never act on a VideoView without a source.
        LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    binding.vvBg.apply {
                        // commodityIndex doubles as the saved playback position in milliseconds.
                        // Resume seeks back to where ON_PAUSE, or the back-press dialog, left off.
                        seekTo(viewModel.commodityIndex)
                        start()
                    }
                }

                Lifecycle.Event.ON_PAUSE -> {
                    binding.vvBg.apply {
                        viewModel.commodityIndex = currentPosition
                        pause()
                    }
                }

                Lifecycle.Event.ON_DESTROY -> {
                    binding.vvBg.apply {
                        // suspend releases the player, and clearing the completion listener drops
                        // the loop-restart listener that initBackgroundVideo installed.
                        suspend()
                        setOnCompletionListener(null)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * 付费协议点击回调
     */
    private val paymentAgreementClickSpan by lazy {
        // Tapping the paid-agreement title toggles the agreement checkbox rather than opening a
        // page.
        object : ClickableSpan() {
            override fun onClick(widget: View) {
                binding.cbPaymentAgreement.performClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                // Overrides the default link style so the title is drawn without underline, in the
                // same translucent white as the rest of the line.
                ds.isUnderlineText = false
                ds.color = Color.parseColor("#80FFFFFF")
            }
        }
    }

    /**
     * 自动续费协议点击回调
     */
    private val autoRenewalAgreementClickSpan by lazy {
        // Styles the auto-renewal agreement title like the paid-agreement title; its click handler
        // does nothing.
        object : ClickableSpan() {
            override fun onClick(widget: View) {
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = Color.parseColor("#80FFFFFF")
            }
        }
    }

    /**
     * 订阅选项适配器
     */
    private val planListAdapter by lazy {
        // An item tap stores its position in the view model before selecting the plan. This lets
        // bindPlanList re-select the same plan when the list is refreshed.
        FullPageVipSubscribePlanListAdapter().apply {
            setOnItemClickListener { _, _, position ->
                getItem(position)?.let {
                    viewModel.lastSelectedPosition = position
                    selectPlan(position, it)
                }
            }
        }
    }

    /**
     * Starts the three network fetches, whose results come back through the observers in
     * initListener. It also builds the animated, video and gallery parts. Several of these steps
     * read view model flags such as isOutOfTrialMode and hide their section when it is set.
     */
    override fun initView() {
        initAgreementWebView()
        initVIPSubscribePlanList()
        viewModel.fetchPlanList()
        viewModel.fetchEvaluation()
        viewModel.getRecentVipRecord()
        startFeatureIntroRotation()
        initBackgroundVideo()
        startBuyButtonAnimation()
        initPlanGallery()
        checkOutOfTrialModeView()
        checkPendingOrderState()
    }

    override fun initImmersionBar() {
        // Transparent status bar with light font, so the full-screen background shows behind it.
        ImmersionBar.with(this@VipActivity).flymeOSStatusBarFontColor(R.color.transparent)
            .statusBarDarkFont(false).transparentStatusBar().keyboardEnable(true).init()
    }

    override fun initListener() {
        // Loads the track source, page source and entry flags that the handlers below and the rest
        // of the page read from the view model.
        viewModel.readIntentExtras(intent)
        binding.ivCloseBtn.setOnClickListener {
            AnalyticsTracker.trackPopupClick(PAGE_NAME, "返回按钮", viewModel.trackSource)
            handleBackPress()
        }
        binding.clBuyVip.setOnClickListener {
            // Drops taps that come too soon after the previous one, so a double tap cannot place
            // two orders.
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            viewModel.trackSubscribe()
            // The stored AB flag picks the flow. When it is true and the selected plan has an
            // agreementDto, the renewal-rule dialog appears first. In every other case the code
            // goes straight to checkAgreementAndPay.
            if (PreferenceStore.getBoolean(
                    "ABTest-subscribeRuleDialog",
                    false
                )
            ) {//A组是弹窗，B组不弹窗，直接请求支付接口
                if (viewModel.selectedPlan?.agreementDto != null) {
                    viewModel.selectedPlan?.let {
                        // The dialog receives the preloaded agreement WebView. Only its confirm
                        // action continues to payment; cancel leaves the page as it is.
                        SubscribeRuleDialog.show(
                            this@VipActivity,
                            (object : DialogClickListener {
                                override fun onConfirm() {
                                    checkAgreementAndPay()
                                }

                                override fun onCancel() {
                                }
                            })::onConfirm,
                            it.agreementDto,
                            webView
                        )//显示续费规则弹窗
                    }
                } else {
                    checkAgreementAndPay()
                }
            } else {
                checkAgreementAndPay()
            }
        }
        // 订阅套餐接口回调
        viewModel.planLiveData.observe(this) {
            bindPlanList(it)//订阅套餐赋值
        }
        viewModel.recentRecordLiveData.observe(this) {
            // A null or empty lamp list leaves the record banner as it was.
            if ((it?.lamps?.isNotEmpty()) == true) {//vip轮播
                showRecentVipRecords(it.lamps)
            }
        }
        // 版本更新接口回调
        viewModel.versionConfigLiveData.observe(this) {
            it?.let { showNewVersionDialog(it) }//显示新版本
        }
        viewModel.evaluationLiveData.observe(this) {
            it?.let { bindEvaluationList(it) }//评论赋值
        }
    }

    override fun initData() {}

    /**
     * An empty response clears the adapter and leaves the view model's selected plan and position
     * untouched.
     */
    private fun bindPlanList(it: VIPSubscribePlanResponse) {
        if (it.isEmpty()) {
            planListAdapter.setNewData(arrayListOf())
        } else {
            planListAdapter.setNewData(it)

            // Clamps a stale index when the new list is shorter. For example, lastSelectedPosition
            // 3 with only 2 plans resets to 0, so the first plan is selected; otherwise the
            // earlier choice stays selected across refreshes.
            if ((viewModel.lastSelectedPosition > it.size - 1)) {
                viewModel.lastSelectedPosition = 0
            }
            it[viewModel.lastSelectedPosition].let { bestChoicePlan ->
                selectPlan(viewModel.lastSelectedPosition, bestChoicePlan)
            }
        }
    }

    private fun bindEvaluationList(list: List<VipSubscribeEvaluationItem>) {
        binding.rvEvaluation.apply {
            // Separates review rows with a 1dp divider in translucent white, in a vertical list.
            addItemDecoration(
                VipSubscribeEvaluationDividerItemDecoration(
                    DimenUtils.dp2px(1, context),
                    Color.parseColor("#1AFFFFFF")
                )
            )
            layoutManager = LinearLayoutManager(this@VipActivity, RecyclerView.VERTICAL, false)
            evaluationAdapter.bindToRecyclerView(this)
            adapter = evaluationAdapter
            evaluationAdapter.setNewData(list)
        }
    }

    private fun initVIPSubscribePlanList() {
        binding.rvSubscribePlan.let {
            // Adds an 8dp left gap before every plan except the first, so the cards are spaced
            // without a leading margin.
            it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    if (it.getChildAdapterPosition(view) > 0) {
                        outRect.left = DimenUtils.dp2px(8, this@VipActivity)
                    }
                }
            })
            it.layoutManager = LinearLayoutManager(this@VipActivity, RecyclerView.HORIZONTAL, false)
            planListAdapter.bindToRecyclerView(it)
            it.adapter = planListAdapter
        }
    }

    /**
     * 普通支付
     */
    private fun startPayment() {
        // Without a selected plan, no order is placed and nothing is tracked.
        val selectedPlan = viewModel.selectedPlan ?: return
        val orderConfig: FunctionInnerBuy.OrderConfig
        // Pay method 2 takes the Alipay branch and passes channel 2 to orderWithCommodity. Any
        // other value, including 1, takes the WeChat branch with channel 1.
        if (viewModel.payMethod == 2) {
            // The order is recorded before the install check, so a missing Alipay app still leaves
            // a recorded attempt, followed by a tracked failure.
            viewModel.recordOrder(
                selectedPlan.unitPrice,
                "支付宝",
                selectedPlan.commodityName,
                selectedPlan.commodityId
            )
            // Checks for the Alipay app's package. Without it, no order is sent and the failure is
            // tracked with a reason.
            if (!AppUtils.isAppInstalled("com.eg.android.AlipayGphone")) {
                ToastUtils2.showToast("请先去应用商店安装支付宝哦～", this@VipActivity)
                viewModel.trackOrderResult(false, "用户未安装支付宝")
                return
            }

            // Buys exactly one unit of the selected commodity.
            orderConfig = FunctionInnerBuy.OrderConfig().apply {
                commodityID = selectedPlan.commodityId
                commodityNum = 1
            }
            // Success goes to onPaySuccess. Failure goes to the Alipay error handler together with
            // the service's CommonResp.
            LoginHelper.payService().orderWithCommodity(this@VipActivity, 2,
                orderConfig, { onPaySuccess() }, { onAlipayOrderError(selectedPlan, it) })
        } else {
            viewModel.recordOrder(
                selectedPlan.unitPrice,
                "微信",
                selectedPlan.commodityName,
                selectedPlan.commodityId
            )
            orderConfig = FunctionInnerBuy.OrderConfig().apply {
                commodityID = selectedPlan.commodityId
                commodityNum = 1
            }
            LoginHelper.payService().orderWithCommodity(this@VipActivity, 1,
                orderConfig, { onPaySuccess() }, { onWechatOrderError(selectedPlan, it) })
        }
    }

    private fun onAlipayOrderError(selectedPlan: VIPSubscribePlanItem, it: CommonResp) {
        // The callback can arrive after the page is closing. The retention dialog is shown only
        // while the activity is alive, but the failure is tracked either way.
        if (!isDestroyed && !isFinishing) {
            mBuyVipCancelDialog.showWithPrice(selectedPlan.unitPrice)
        }
        viewModel.trackOrderResult(false, it.message)
        AppLogger.log(
            Log.ERROR, "VipActivity", "下单失败, msg :" + it.message, null
        )
    }

    /**
     * Same as the Alipay handler except that it writes no error log.
     */
    private fun onWechatOrderError(selectedPlan: VIPSubscribePlanItem, it: CommonResp) {
        if (!isDestroyed && !isFinishing) {
            mBuyVipCancelDialog.showWithPrice(selectedPlan.unitPrice)
        }
        viewModel.trackOrderResult(false, it.message)
    }

    /**
     * When the user came from the new-user guide, the incoming intent is reused with its extras
     * and retargeted to MainActivity. In every case this activity then finishes.
     */
    private fun navigateToMain() {
        if (viewModel.isFromNewUserGuide) {
            intent.setClass(this@VipActivity, MainActivity::class.java)
            startActivity(intent)
        }
        finish()
    }

    /**
     * Returns at once unless isOutOfTrialMode is set. Otherwise it swaps the headline text and
     * shows the out-of-trial container.
     */
    private fun checkOutOfTrialModeView() {
        if (!viewModel.isOutOfTrialMode) return
        binding.tvJoinVipImmediately.text = "开通会员解锁所有功能"
        binding.flOutOfTrialContainer.visibility = View.VISIBLE
        lifecycleScope.launch {
            // Only actionType 8 combined with an exhausted trial shows the tappable out-of-trial
            // label, whose tap is only tracked. Every other case shows the VIP-only block instead.
            val isPosterSelected = viewModel.actionType == 8
            val isOutOfTrial = UserManager.isOutOfTrial()
            if (isOutOfTrial && isPosterSelected) {
                binding.tvOutOfTrial.run {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        AnalyticsTracker.trackPopupClick(
                            PAGE_NAME, "今日试用次数已用完", viewModel.trackSource
                        )
                    }
                }
            } else {
                binding.clVipOnly.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Receives the result from BuyVipCancelDialog. On success, it relabels the page source as the
     * retention dialog and replays the buy button click, which runs again through the throttle,
     * the AB dialog and the agreement checks. Otherwise it resets the source to this page.
     */
    override fun onResult(requestSuccess: Boolean) {
        if (requestSuccess) {
            viewModel.updatePageSource("取消支付挽留弹窗")
            binding.clBuyVip.performClick()
        } else {
            viewModel.updatePageSource(PAGE_NAME)
        }
    }

    private fun handleBackPress() {
        // Defaults to true when the extra is absent; only startFullVip sets it.
        val isFaceTemplate = intent.getBooleanExtra(EXTRA_IS_FACE_TEMPLATE, true)
        val fromNewUserGuide = viewModel.isFromNewUserGuide
        // The retention dialog is shown only for full-VIP or new-user-guide entries, and never for
        // nature users. Everyone else gets the base back handling.
        if ((viewModel.isFullVip || fromNewUserGuide) && !ChannelConfig.isNatureUser()) {
            ExitNewUserGuideBVipDialog(
                this, viewModel.resultFilePath, fromNewUserGuide, object : DialogClickListener {
                    // Confirm leaves with RESULT_OK so the caller learns the user exited through
                    // the dialog.
                    override fun onConfirm() {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onCancel() {
                        // Cancel keeps the user here. It relabels the page source by entry type
                        // and resumes the video from the position saved below.
                        binding.vvBg.apply {
                            viewModel.updatePageSource(
                                if (fromNewUserGuide) "新人挽留弹窗" else "素材挽留弹窗"
                            )
                            seekTo(viewModel.commodityIndex)
                            start()
                        }
                    }
                }, isFaceTemplate
            ).h0()
            // Pauses the video while the dialog is up and stores the position in commodityIndex,
            // the same field that ON_RESUME seeks to.
            binding.vvBg.apply {
                viewModel.commodityIndex = currentPosition
                pause()
            }
        } else {
            super.onBack()
        }
    }

    private fun checkPendingOrderState() {
        // Despite its name, this step only triggers a version check, and only for users who did
        // not come from the new-user guide when the view model asks for one. The result arrives
        // through versionConfigLiveData.
        if (!viewModel.isFromNewUserGuide && viewModel.isNeedCheckVersion) {
            viewModel.checkVersion()
        }
    }

    private fun startBuyButtonAnimation() {
        // Both axes scale between 95% and 100% over 300 ms, reversing forever, so the button
        // pulses. The set plays them together, and onDestroy cancels it.
        val scaleYAnimator = ObjectAnimator.ofFloat(binding.clBuyVip, "scaleY", 0.95f, 1.0f).apply {
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
            duration = 300
        }
        val scaleXAnimator = ObjectAnimator.ofFloat(binding.clBuyVip, "scaleX", 0.95f, 1.0f).apply {
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
            duration = 300
        }
        buyButtonAnimatorSet = AnimatorSet().apply {
            playTogether(scaleYAnimator, scaleXAnimator)
        }
        buyButtonAnimatorSet?.start()
    }

    private fun startFeatureIntroRotation() {
        // In out-of-trial mode, the rotating subtitle is hidden and no timer starts.
        if (viewModel.isOutOfTrialMode) {
            binding.tvFeatureIntroSubtitle.visibility = View.GONE
            return
        }
        // Disposes any earlier ticker so repeated calls do not stack timers.
        featureIntroDisposable?.dispose()
        // Emits immediately and then every 3 seconds, delivered on the main thread so the text can
        // be set directly.
        featureIntroDisposable = Observable.interval(0, 3, TimeUnit.SECONDS).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe {
            // The trial-days value is used as a wrapping index into features. With 3 features, an
            // index of 2 resets to 0, and any lower index steps up by one.
            if (viewModel.trialDays != viewModel.features.size - 1) {
                viewModel.trialDays = viewModel.trialDays + 1
            } else {
                viewModel.trialDays = 0
            }
            binding.tvFeatureIntroSubtitle.text = viewModel.features[viewModel.trialDays]
        }
    }

    private fun showRecentVipRecords(list: List<RecentVipRecordResponse.LampsBean>) {
        // An empty list hides the banner instead of starting the animation.
        if (list.isEmpty()) {
            binding.clRecentVipRecord.visibility = View.GONE
            return
        }
        // Posts the setup to the view's message queue, so the animation starts after pending UI
        // work rather than inside the LiveData callback.
        binding.clRecentVipRecord.post {
            startVipRecordAnimator(list)
        }
    }

    private fun startVipRecordAnimator(lamps: List<RecentVipRecordResponse.LampsBean>) {
        // Cancels any running cycle, so a second record list does not leave two cycles animating
        // the same view.
        recentRecordAlphaAnimator?.cancel()
        recentRecordTranslateAnimator?.cancel()
        binding.clRecentVipRecord.visibility = View.VISIBLE
        // Random().nextInt gives an index in [0, size), so one record is picked at random. The
        // caller guarantees the list is not empty.
        lamps[Random().nextInt(lamps.size)].let {
            // 加载用户头像
            ImageLoader.loadAvatar(
                this, it.userHeadUrl, binding.ivRecentVipRecordHead, true, false
            )
            // 显示用户名和时间
            val content = it.userName.take(4) + "…" + it.timeMinutes + "分钟前"
            // The user name is cut to its first 4 characters plus an ellipsis, then the
            // minutes-ago text follows. A 6-character name therefore shows 4 characters and "…".
            binding.tvRecentVipRecordContent.text = content
            // 显示VIP套餐类型
            val vipPackage = "开通了${it.vipPackage}"
            binding.tvRecentVipRecordRight.text = vipPackage
        }
        // Read after the texts are set. The translation then moves the banner down by its own
        // measured height.
        val recordHeight = binding.clRecentVipRecord.measuredHeight
        // 创建透明度动画 (0 -> 1)
        recentRecordAlphaAnimator = ObjectAnimator.ofFloat(
            binding.clRecentVipRecord, "alpha", 0f, 1f
        ).apply {
            duration = 750
        }
        // 创建平移动画 (0 -> recordHeight)
        recentRecordTranslateAnimator = ObjectAnimator.ofFloat(
            binding.clRecentVipRecord, "translationY", 0f, recordHeight.toFloat()
        ).apply {
            duration = 750
            // When the slide ends, both animators start again, but only once the lifecycle is
            // resumed. The banner therefore fades and slides repeatedly with the same record. The
            // alpha animator has no listener of its own and ends together with this one because
            // both last 750 ms.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    lifecycleScope.launchWhenResumed {
                        recentRecordAlphaAnimator?.start()
                        recentRecordTranslateAnimator?.start()
                    }
                }
            })
        }
        // 创建组合动画集并启动
        val animatorSet = AnimatorSet().apply {
            // First run of the cycle; later runs restart the two animators directly from the end
            // listener above.
            playTogether(recentRecordAlphaAnimator, recentRecordTranslateAnimator)
        }
        animatorSet.start()
    }

    override fun onBack() {
        // The back gesture is tracked with a different label from the close button, then handled
        // the same way.
        AnalyticsTracker.trackPopupClick(PAGE_NAME, "左滑返回", viewModel.trackSource)
        handleBackPress()
    }

    private fun initAgreementWebView() {
        // Built with this activity as context but not attached to any layout here, so it can load
        // the agreement before the rule dialog needs it.
        val webView = WebView(
            this@VipActivity
        )
        val url = ApiUrls.getAgreement12Url(ChannelConfig.getCustomActivityChannel())
        webView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Shows the agreement page at 85% text size.
        webView.settings.setTextZoom(85)
        webView.loadUrl(url)
        this.webView = webView
    }

    /**
     * Central selection step: highlight the plan, store it, rebuild the payment rows, then rebuild
     * the agreement text. updatePaymentChannels may rebuild the text again once a channel checkbox
     * is set.
     */
    private fun selectPlan(position: Int, selectedPlan: VIPSubscribePlanItem) {
        planListAdapter.setSelectedIndex(position)
        viewModel.selectedPlan = selectedPlan
        updatePaymentChannels(selectedPlan)
        updateAgreementText(selectedPlan)
    }

    private fun updatePaymentChannels(plan: VIPSubscribePlanItem) {
        // Channel codes follow startPayment: 2 is Alipay and 1 is WeChat.
        val channels = plan.payChannel
        // Resets both rows and checkboxes so channels from the previous plan do not linger. With
        // no channels, both rows stay hidden and the pay method keeps its old value.
        binding.clPaymentAlipay.visibility = View.GONE
        binding.clPaymentWechat.visibility = View.GONE
        binding.cbPaymentAlipay.isChecked = false
        binding.cbPaymentWechat.isChecked = false
        if (channels.isEmpty()) return

        val firstChannel = channels[0].channelCode
        // The first channel becomes the default pay method. A plan with exactly one channel sets
        // the agreement-enabled flag that the checkbox listeners below read.
        viewModel.payMethod = firstChannel
        viewModel.isVipAgreementEnabled = channels.size == 1

        // For a single WeChat-only plan, the payment container is hidden and no checkbox is
        // checked. The pay method is still 1 from the first channel.
        if (viewModel.isVipAgreementEnabled && channels[0].channelCode == 1) {
            binding.llPaymentContainer.visibility = View.GONE
            binding.clPaymentAlipay.visibility = View.VISIBLE
            binding.clPaymentWechat.visibility = View.VISIBLE
        } else {
            binding.llPaymentContainer.visibility = View.VISIBLE
            // The gap view is shown only when the plan offers more than one channel.
            binding.viewMultiPaymentGap.visibility =
                if (!viewModel.isVipAgreementEnabled) View.VISIBLE else View.GONE

            // Only codes 1 and 2 get rows; other codes are ignored. The checkbox of the first
            // channel starts checked, and the text is rebuilt because auto-renewal wording depends
            // on the Alipay checkbox.
            for (channel in channels) {
                when (channel.channelCode) {
                    2 -> {
                        binding.clPaymentAlipay.visibility = View.VISIBLE
                        if (firstChannel == 2) {
                            binding.cbPaymentAlipay.isChecked = true
                            updateAgreementText(plan)
                        }
                    }

                    1 -> {
                        binding.clPaymentWechat.visibility = View.VISIBLE
                        if (firstChannel == 1) {
                            binding.cbPaymentWechat.isChecked = true
                            updateAgreementText(plan)
                        }
                    }
                }
            }
        }
        // 设置点击事件
        binding.cbPaymentAlipay.setOnClickListener {
            // With a single channel, or when Alipay is already the pay method, a tap keeps Alipay
            // checked. Otherwise it unchecks WeChat and switches the pay method to 2. Either way,
            // the agreement text is rebuilt.
            if (viewModel.isVipAgreementEnabled || viewModel.payMethod == 2) {
                binding.cbPaymentAlipay.isChecked = true
                updateAgreementText(plan)
            } else {
                binding.cbPaymentWechat.isChecked = false
                viewModel.payMethod = 2
                updateAgreementText(plan)
            }
        }
        // A tap on the row forwards to the checkbox so both share one handler.
        binding.clPaymentAlipay.setOnClickListener {
            binding.cbPaymentAlipay.performClick()
        }
        binding.cbPaymentWechat.setOnClickListener {
            // Mirror of the Alipay handler for WeChat, switching the pay method to 1.
            if (viewModel.isVipAgreementEnabled || viewModel.payMethod == 1) {
                binding.cbPaymentWechat.isChecked = true
                updateAgreementText(plan)
            } else {
                binding.cbPaymentAlipay.isChecked = false
                viewModel.payMethod = 1
                updateAgreementText(plan)
            }
        }
        binding.clPaymentWechat.setOnClickListener {
            binding.cbPaymentWechat.performClick()
        }
    }

    private fun updateAgreementText(plan: VIPSubscribePlanItem) {
        // The checkbox is shown only when the view model requires consent. checkAgreementAndPay
        // blocks payment only in that same case.
        if (viewModel.isNeedCheckVipAgreement) {
            binding.cbPaymentAgreement.visibility = View.VISIBLE
        } else {
            binding.cbPaymentAgreement.visibility = View.GONE
        }
        // The auto-renewal wording applies only to TYPE_AUTO_RENEWAL plans while the Alipay
        // checkbox is checked.
        val isAutoRenewalAliPay =
            plan.commodityProperty == "TYPE_AUTO_RENEWAL" && binding.cbPaymentAlipay.isChecked
        val agreementTitle = "《${getString(R.string.app_name)}付费协议》"
        SpannableStringBuilder().apply builder@{
            var agreeText: String? = ""
            // Copy supplied with the plan replaces the built wording entirely.
            if (StringChecker.isNotEmpty(plan.complianceCopywrite)) {
                agreeText = plan.complianceCopywrite
            } else {
                agreeText = buildString {
                    if (isAutoRenewalAliPay) {
                        append("开通会员代表接受")
                        append(agreementTitle)
                        append("和")
                        append("《自动续费服务协议》")
                        append("，到期后以")
                        // Strips the currency sign from the deduction amount before it is placed
                        // in the sentence.
                        append(plan.deductionMoney?.replace("¥", ""))
                        append("自动续费，可随时取消")
                    } else {
                        append("开通会员代表接受")
                        append(agreementTitle)
                    }
                }
            }
            append(agreeText)
            // When the paid-agreement title is present, it gets the toggle span and a brighter
            // color. Everything before it gets a dimmer color and also toggles the checkbox.
            // indexOf finds the first occurrence.
            if (contains(agreementTitle)) {
                setSpan(
                    paymentAgreementClickSpan,
                    indexOf(agreementTitle),
                    indexOf(agreementTitle) + agreementTitle.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#CCFFFFFF")),
                    indexOf(agreementTitle),
                    indexOf(agreementTitle) + agreementTitle.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#80FFFFFF")),
                    0,
                    indexOf(agreementTitle),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        binding.cbPaymentAgreement.performClick()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                        ds.color = Color.parseColor("#80FFFFFF")
                    }
                }, 0, indexOf(agreementTitle), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // The auto-renewal title span is applied only to built wording, never to plan-supplied
            // copy.
            if (contains("《自动续费服务协议》") && StringChecker.isEmpty(plan.complianceCopywrite)) {
                setSpan(
                    autoRenewalAgreementClickSpan,
                    indexOf("《自动续费服务协议》"),
                    indexOf("《自动续费服务协议》") + "《自动续费服务协议》".length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // For plan-supplied copy, the span covers from the start up to lastIndex, so tapping
            // the text toggles the checkbox.
            if (StringChecker.isNotEmpty(plan.complianceCopywrite)) {
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        binding.cbPaymentAgreement.performClick()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                        ds.color = Color.parseColor("#80FFFFFF")
                    }
                }, 0, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            binding.tvPaymentAgreement.apply {
                // A transparent highlight hides the tap flash, and LinkMovementMethod is what lets
                // the ClickableSpans receive taps.
                highlightColor = Color.TRANSPARENT
                movementMethod = LinkMovementMethod.getInstance()
                text = this@builder
            }
        }
    }

    private fun onPaySuccess() {
        // Callbacks can arrive after the page is closing, so nothing is shown then. RESULT_OK is
        // set first so the caller sees success whenever the page finishes.
        if (!isDestroyed && !isFinishing) {
            setResult(Activity.RESULT_OK)
            viewModel.trackOrderResult(true)
            BuyVipSuccessDialog(
                this@VipActivity, false,
                object : BuyVipSuccessDialog.ConfirmListener {
                    override fun onConfirm() {
                        // On confirm, users who must log in go to LoginActivity and everyone else
                        // goes through navigateToMain. Event 10002 is posted in both cases.
                        if (UserManager.needLogin(true)) {
                            LoginActivity.start(this@VipActivity)
                        } else {
                            navigateToMain()
                        }
                        AppEventBus.getDefault().post(
                            EventMessage(
                                10002
                            )
                        )
                    }
                }).h0()
            // A new-user-guide purchase also has the result file scanned into the media store and
            // shows the save-success dialog on top.
            if (viewModel.isFromNewUserGuide) {
                MediaStoreHelper.scanFile(this, viewModel.resultFilePath)
                NewUserGuideBVideoSaveSuccessDialog(this, viewModel.resultFilePath).h0()
            }
        }
    }

    private fun initBackgroundVideo() {
        // Checks for the file first on the main thread and repeats the check on IO only when it is
        // missing. A missing file leaves the VideoView unused and the lifecycle observer never
        // added.
        lifecycleScope.launch {
            val videoPath = viewModel.getBackgroundVideoPath()
            var exists = File(videoPath).exists()
            if (!exists) {//检查背景视频是否存在
                withContext(Dispatchers.IO) {
                    exists = File(videoPath).exists()
                }
            }
            if (!exists) {
                return@launch
            }
            //播放背景视频
            withContext(Dispatchers.Main) {
                binding.vvBg.apply {
                    setVideoPath(viewModel.getBackgroundVideoPath())
                    // Restarts on completion so the background video loops.
                    setOnCompletionListener { start() }
                }
                // A LifecycleEventObserver added to a resumed lifecycle is brought up to the
                // current state, so it receives ON_RESUME right away and playback starts.
                lifecycle.addObserver(playerLifecycleObserver)
            }
        }
    }

    private fun initPlanGallery() {
        if (viewModel.isOutOfTrialMode) {
            binding.rvSubscribePlanGallery.visibility = View.GONE
            return
        }
        resources?.apply {
            // The int array's length gives the item count. The typed array supplies each resource
            // id, with 0 when an entry has none.
            val resIdArray = getIntArray(R.array.SubscribePlanGallery)
            obtainTypedArray(R.array.SubscribePlanGallery).also { typedArray ->
                ArrayList<Int>().apply {
                    List(resIdArray.size) { index -> add(typedArray.getResourceId(index, 0)) }
                }.let {
                    // Recycled only after all ids are copied into the list.
                    typedArray.recycle()
                    binding.rvSubscribePlanGallery.adapter = SubscribePlanGalleryAdapter(it)
                    binding.rvSubscribePlanGallery.startAutoScroll()
                }
            }
        }
    }

    private fun showNewVersionDialog(config: CheckVersionResponse.Config) {
        // Creates a fresh dialog for each config, with this activity as listener, so onUpdate and
        // onCancel come back here.
        newVersionDialog = NewVersionDialog(
            this@VipActivity, config, "首页", this@VipActivity
        ).also {
            it.h0()
        }
    }

    override fun onUpdate() {
        // While the update service is already running, a tap only shows the downloading toast.
        if (ServiceStateChecker.isServiceRunning(
                UpdateApkService::class.java
            )
        ) {
            ToastUtils2.showToast("后台下载中", this@VipActivity)
            return
        }
        val downUrl = viewModel.versionConfig?.downUrl
        val versionName = viewModel.versionConfig?.versionName
        // When the download URL or version name is missing, QDx is called and nothing else
        // happens.
        if (!StringChecker.isNotEmpty(downUrl) || !StringChecker.isNotEmpty(versionName)) {
            newVersionDialog?.QDx()
            return
        }
        // forceUpdate equal to 1 marks a forced update; in that case the dialog is not passed to
        // QDx after installing or starting a download.
        val forceUpdate = viewModel.versionConfig?.forceUpdate == 1
        FileUtils.let { fileUtils ->
            fileUtils.getApkPath(viewModel.versionConfig?.versionName!!).let { apkPath ->
                File(apkPath).let { file ->
                    if (!TextUtils.isEmpty(viewModel.versionConfig?.apkMd5) && file.exists()) {
                        // When an APK for this version already exists and its MD5, with newlines
                        // stripped, equals apkMd5, it is installed directly and no download
                        // starts. A missing MD5 or a mismatch falls through to the download.
                        MD5Helper.getFileMd5(file)!!.replace("\n", "").let { hexString ->
                            if (viewModel.versionConfig?.apkMd5 == hexString) {
                                fileUtils.installApk(this@VipActivity, apkPath)
                                if (!forceUpdate) {
                                    newVersionDialog?.QDx()
                                }
                                return
                            }
                        }
                    }
                }
            }
        }
        // The service receives the URL, the expected MD5 and the same target path that the reuse
        // check above looked at.
        ToastUtils2.showToast("后台下载中", this@VipActivity)
        Intent(
            this@VipActivity, UpdateApkService::class.java
        ).run {
            putExtra("downloadUrl", viewModel.versionConfig?.downUrl)
            putExtra("downloadFileMd5", viewModel.versionConfig?.apkMd5)
            putExtra(
                "downloadFilePath",
                FileUtils.getApkPath(
                    viewModel.versionConfig?.versionName!!
                )
            )
            startService(this)
        }
        if (!forceUpdate) {
            newVersionDialog?.QDx()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles request code 1026 with RESULT_OK. A login-close flag goes through
        // navigateToMain. Otherwise, new-user-guide entries move to MainActivity, and other
        // entries finish unless the channel is type 62.
        if (1026 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                data?.let {
                    if (it.hasExtra("isLoginClose") && it.getBooleanExtra(
                            "isLoginClose", false
                        )
                    ) {
                        navigateToMain()
                        return
                    }
                }
                if (viewModel.isFromNewUserGuide) {
                    intent.setClass(this@VipActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                } else if (!ChannelConfig.isChannelType62()) {
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The buy button animation repeats forever, so it is cancelled here.
        buyButtonAnimatorSet?.cancel()
        if (extraDisposable != null && extraDisposable!!.isDisposed) {
            extraDisposable!!.dispose()
            extraDisposable = null
        }
        // Stops the subtitle ticker if it is still running and drops the reference.
        if (featureIntroDisposable != null) {
            if (!featureIntroDisposable!!.isDisposed) {
                featureIntroDisposable!!.dispose()
            }
            featureIntroDisposable = null
        }
        recentRecordTranslateAnimator?.cancel()
        recentRecordAlphaAnimator?.cancel()
        // Detaches the WebView from any parent before destroying it.
        webView?.apply {
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
            destroy()
        }

    }

    override fun onCancel(isForceUpdate: Boolean) {
        // Cancelling a forced update exits the whole app. A normal update only calls QDx on the
        // dialog.
        if (isForceUpdate) {
            AppContext.getInstance().exitApp()
        } else {
            newVersionDialog?.QDx()
        }
    }

    private fun checkAgreementAndPay() {
        // Reports event 10965 on every attempt, before any check runs.
        LoginHelper.reportEvent(10965, "1")
        // When consent is required but the box is unchecked, a toast is shown and no order is
        // placed.
        if (!binding.cbPaymentAgreement.isChecked && viewModel.isNeedCheckVipAgreement) {
            ToastUtils.showShort(
                getString(com.quaronia.finevideo.R.string.please_read_and_agree_payment_agreement)
            )
            return
        }
        // Builds on channel type 62 without a supported channel must log in before paying.
        if (ChannelConfig.isChannelType62() && !ChannelConfig.isSupportedChannel()) {
            ToastUtils2.showToastRes(com.quaronia.finevideo.R.string.please_login, this)
            LoginActivity.start(this)
            return
        }
        startPayment()
        // Set after startPayment returns, even when startPayment stopped early, for example with
        // no plan or no Alipay app.
        viewModel.isAgreementChecked = true
    }

    companion object {
        const val EXTRA_RESULT_FILE_PATH = "resultFilePath"
        const val EXTRA_FROM_NEW_USER_GUIDE = "fromNewUserGuide"
        const val EXTRA_IS_FULL_VIP = "isFullVip"
        const val EXTRA_OUT_OF_TRIAL_MODE = "outOfTrialMode"

        /**
         * Opens the page for a wallpaper action with the caller's request code and trial mode.
         */
        fun startForWallpaper(activity: Activity, requestCode: Int, outOfTrialMode: Boolean) {
            activity.startActivityForResult(Intent().apply {
                putExtra("key_track_source", "开通会员设置壁纸进入")
                putExtra("key_order_source", "发起设为壁纸")
                putExtra(EXTRA_OUT_OF_TRIAL_MODE, outOfTrialMode)
                setClass(activity, VipActivity::class.java)
            }, requestCode)
        }

        /**
         * Always uses request code 1029 and turns off out-of-trial mode. The result file path
         * later feeds the retention and save-success dialogs.
         */
        fun startForNewUserGuide(activity: Activity, resultFilePath: String) {
            activity.startActivityForResult(Intent().apply {
                putExtra(EXTRA_FROM_NEW_USER_GUIDE, true)
                putExtra(EXTRA_RESULT_FILE_PATH, resultFilePath)
                putExtra("key_track_source", "新人流程合成视频完成进入")
                putExtra("key_order_source", "新人流程全屏内购")
                putExtra(EXTRA_OUT_OF_TRIAL_MODE, false)
                setClass(activity, VipActivity::class.java)
            }, 1029)
        }

        /**
         * Always turns on out-of-trial mode and passes the action type, which
         * checkOutOfTrialModeView compares with 8.
         */
        fun startWithTrack(
            activity: Activity,
            trackSource: String,
            orderSource: String,
            requestCode: Int,
            actionType: Int
        ) {
            activity.startActivityForResult(Intent().apply {
                putExtra("key_track_source", trackSource)
                putExtra("key_order_source", orderSource)
                putExtra(EXTRA_OUT_OF_TRIAL_MODE, true)
                putExtra("key_action_type", actionType)
                setClass(activity, VipActivity::class.java)
            }, requestCode)
        }

        /**
         * Writes only the non-null extras, and templateType only when it is non-negative. Sets
         * neither an order source nor an out-of-trial flag.
         */
        fun startWithTemplate(
            activity: Activity,
            h5Title: String?,
            requestCode: Int,
            templateName: String? = null,
            templateType: Int = -1,
            templateId: String? = null,
            trackSource: String,
        ) {
            activity.startActivityForResult(Intent(activity, VipActivity::class.java).apply {
                h5Title?.let {
                    this.putExtra("h5Title", it)
                }
                templateName?.let {
                    this.putExtra("templateName", it)
                }
                templateId?.let {
                    this.putExtra("templateId", it)
                }
                if (templateType >= 0) {
                    this.putExtra("templateType", templateType)
                }
                this.putExtra("key_track_source", trackSource)
            }, requestCode)
        }

        /**
         * 页面信息采集
         */
        private const val PAGE_NAME = "VIP订购弹窗-全屏"
        /**
         * Read by handleBackPress, which treats a missing value as true.
         */
        const val EXTRA_IS_FACE_TEMPLATE = "isFaceTemplate"

        /**
         * Uses startActivity rather than startActivityForResult, so the RESULT_OK set on success
         * or exit is not delivered to this caller.
         */
        fun startFullVip(
            activity: Activity,
            resultFilePath: String,
            isFaceTemplate: Boolean,
            trackSource: String,
            orderSource: String
        ) {
            activity.startActivity(Intent().apply {
                putExtra(EXTRA_IS_FULL_VIP, true)
                putExtra(EXTRA_RESULT_FILE_PATH, resultFilePath)
                putExtra(EXTRA_IS_FACE_TEMPLATE, isFaceTemplate)
                putExtra("key_track_source", trackSource)
                putExtra("key_order_source", orderSource)
                putExtra(EXTRA_OUT_OF_TRIAL_MODE, true)
                activity.let { setClass(it, VipActivity::class.java) }
            })
        }
    }

}
