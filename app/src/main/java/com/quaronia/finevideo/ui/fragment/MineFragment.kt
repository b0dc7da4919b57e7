/*
 * Drives the profile tab: it shows the user's nickname, avatar and VIP card, and hosts a
 * three-page pager of works, drafts and collections. Each tab title carries a row count read from
 * the local LitePal database. initView wires the listeners and pager, paints cached data from
 * UserManager, then asks MinePresenter for fresh details. The presenter answers through
 * onHttpResult, which saves the record and repaints through bindLoginResponse and updateVipInfo.
 * Bus events, activity results and a staleness check in onVisible all lead back to loadUserInfo or
 * refreshTabCounts, and the presenter is always attached before any request.
 */
package com.quaronia.finevideo.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseVBFragment
import com.quaronia.finevideo.databinding.FragmentMineBinding
import com.quaronia.finevideo.http.bean.LoginResponse
import com.quaronia.finevideo.http.bean.UserDeRequest
import com.quaronia.finevideo.module.user.vip.ui.VipSubscribePlanDialog
import com.quaronia.finevideo.module.vip.vipcenter.VipCenterActivity
import com.quaronia.finevideo.mvp.model.bean.IHttpResult
import com.quaronia.finevideo.mvp.model.db.DraftTemplate
import com.quaronia.finevideo.mvp.model.db.LocalCreation
import com.quaronia.finevideo.mvp.model.db.UploadVideo
import com.quaronia.finevideo.mvp.presenter.MinePresenter
import com.quaronia.finevideo.ui.activity.CommonWebActivity
import com.quaronia.finevideo.ui.activity.LoginActivity
import com.quaronia.finevideo.ui.activity.MainActivity
import com.quaronia.finevideo.ui.activity.PersonalEdActivity
import com.quaronia.finevideo.ui.activity.SettingActivity
import com.quaronia.finevideo.ui.activity.VipActivity
import com.quaronia.finevideo.ui.adapter.FragmentPagerAdapter
import com.quaronia.finevideo.ui.widget.tablayout.MineTabLayout
import com.quaronia.finevideo.utils.DateTimeUtils
import com.quaronia.finevideo.vm.MineVM
import com.umeng.socialize.UMShareAPI
import io.reactivex.disposables.CompositeDisposable
import org.litepal.LitePal
import unnamed.AnalyticsTracker
import unnamed.ApiUrls
import unnamed.AppConstants2
import unnamed.ChannelConfig
import unnamed.EventBus
import unnamed.EventMessage
import unnamed.ImageLoader
import unnamed.LoginHelper
import unnamed.MediaScanner
import unnamed.MineContract
import unnamed.PreferenceStore
import unnamed.StringUtils
import unnamed.ThreadTransformer
import unnamed.UserManager

/**
 * Implements MineContract.View so the presenter can call back into onHttpResult, onActionFailed
 * and onError, and View.OnClickListener so a single onClick serves every header button by view id.
 */
class MineFragment : BaseVBFragment<FragmentMineBinding, MineVM>(), MineContract.View, View.OnClickListener {

    /**
     * Lazy, so it is created on first use in initView or onVisible; both callers check
     * isViewAttached, so it is attached at most once per detach.
     */
    private val minePresenter: MinePresenter by lazy { MinePresenter() }
    /**
     * Holds the bus subscription made in initListener; onDestroy clears it so events stop reaching
     * handleEvent.
     */
    private val disposables = CompositeDisposable()
    /**
     * Last known user record; the VIP card reads expiry days, renewal flag, vipContext and avatar
     * from it, falling back to 0 days and no auto-renewal while it is null.
     */
    private var loginResponse: LoginResponse? = null
    /**
     * Stays null until initViewPager runs; that null check stops a second set of child pages being
     * added.
     */
    private var pagerAdapter: FragmentPagerAdapter? = null

    /**
     * Wall-clock milliseconds of the last user-detail request; 0 means none yet, which
     * refreshIfExpired hands to DateTimeUtils.isOutdated.
     */
    private var lastRefreshTime = 0L

    companion object {
        /**
         * These indexes must match the order pages are added in initViewPager.
         */
        private const val TAB_WORKS = 0
        private const val TAB_DRAFT = 1
        private const val TAB_COLLECT = 2

        fun newInstance(): MineFragment {
            val args = Bundle()
            val fragment = MineFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The pager and listeners are set up before any painting, because refreshTabCounts writes
     * titles through safe calls on tlMine tabs and silently skips tabs that do not exist yet.
     */
    override fun initView(savedInstanceState: Bundle?) {
        if (!minePresenter.isViewAttached()) {
            minePresenter.attachView(this)
        }

        initViewPager()
        initListener()

        // On channels where isSupportedChannel is true, the third feature label changes and both
        // the VIP card and the VIP tag are hidden.
        binding.tvUpgradeVipDetail3.text = if (ChannelConfig.isSupportedChannel()) {
            "图片美化"
        } else {
            "AI换脸"
        }
        binding.clUpgradeVip.visibility = if (ChannelConfig.isSupportedChannel()) View.GONE else View.VISIBLE
        binding.ivMineVipTag.visibility = if (ChannelConfig.isSupportedChannel()) View.GONE else View.VISIBLE
        // Cached data is painted at once; the loadUserInfo call below then requests fresh details
        // whatever the cache holds.
        loginResponse = UserManager.getUserInfo()
        if (isLoggedIn()) {
            UserManager.getUserInfo()?.let {
                bindLoginResponse(it)
            }
        } else {
            showUnloginState()
        }

        loadUserInfo()
        MediaScanner.scan(requireActivity())
        AnalyticsTracker.trackPageView("我的")
    }

    /**
     * Reattaches the presenter in case it was detached while hidden, then reloads only if the last
     * request is stale.
     */
    override fun onVisible() {
        if (!minePresenter.isViewAttached()) {
            minePresenter.attachView(this)
        }

        refreshIfExpired()
    }

    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?): FragmentMineBinding {
        return FragmentMineBinding.inflate(inflater)
    }

    private fun initListener() {
        binding.ivMineCustomService.setOnClickListener(this)
        binding.ivMineSetting.setOnClickListener(this)
        binding.ivMineHead.setOnClickListener(this)
        binding.tvMineNickname.setOnClickListener(this)
        binding.ivMineVipTag.setOnClickListener(this)
        binding.clUpgradeVip.setOnClickListener(this)

        binding.tlMine.addOnTabSelectedListener(object : MineTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: MineTabLayout.Tab) {
                // Storing the position in the VM lets initViewPager restore the same tab later; an
                // unknown position is tracked with an empty suffix.
                VM().setCurrentTab(tab.position)
                val tabName = when (tab.position) {
                    TAB_WORKS -> "作品"
                    TAB_DRAFT -> "草稿"
                    TAB_COLLECT -> "收藏"
                    else -> ""
                }
                trackPageClick(tabName)
            }

            override fun onTabUnselected(tab: MineTabLayout.Tab) {
            }

            override fun onTabReselected(tab: MineTabLayout.Tab) {
            }
        })

        // Every EventMessage posted on the bus reaches handleEvent; the disposable is kept so
        // onDestroy can stop it.
        EventBus.getDefault().toObservable(EventMessage::class.java)
            .compose(ThreadTransformer())
            .subscribe { handleEvent(it) }
            .also(disposables::add)

        // 调试入口，仅在调试模式下开放长按
        if (LoginHelper.isDebugMode()) {
            // Each long-press handler returns true, which consumes the press so the ordinary
            // onClick does not also fire.
            binding.ivMineSetting.setOnLongClickListener(::onSettingLongClick)
            binding.ivMineCustomService.setOnLongClickListener(::onTestVipLongClick)
            binding.ivMineHead.setOnLongClickListener(::onHeadLongClick)
        }
    }

    /**
     * Codes not listed here are ignored: 20018 recounts the tabs from the database, 10002 reloads
     * the user, and 10004 switches to the logged-out view.
     */
    private fun handleEvent(message: EventMessage<out Any?>) {
        when (message.code) {
            // 收藏数更新
            10200 -> {
                // A null payload becomes an empty string and shows "收藏 0"; a payload of 12 shows
                // "收藏 12".
                val text = message.data?.toString() ?: ""
                if (StringUtils.isNotEmpty(text)) {
                    binding.tlMine.getTabAt(TAB_COLLECT)?.setText("收藏 $text")
                } else {
                    binding.tlMine.getTabAt(TAB_COLLECT)?.setText("收藏 0")
                }
            }

            20018 -> refreshTabCounts()

            10002 -> loadUserInfo()

            10004 -> showUnloginState()
        }
    }

    private fun onSettingLongClick(v: View): Boolean {
        LoginHelper.openDebugPage(requireActivity())
        return true
    }

    private fun onTestVipLongClick(v: View): Boolean {
        val activity = requireActivity()
        // Passes 1009, the same request code that onActivityResult treats as a reason to reload
        // the user on RESULT_OK.
        VipActivity.startWithTemplate(
            activity, null, 1009, null, 0,
            null, "测试入口"
        )
        // The popup-shown event is recorded only when track info is available.
        AnalyticsTracker.currentTrackInfo()?.let { reportBean ->
            AnalyticsTracker.trackPopupShow("VIP订购弹窗-全屏", "测试入口", reportBean)
        }
        return true
    }

    private fun onHeadLongClick(v: View): Boolean {
        VipSubscribePlanDialog.newInstance(
            2, AnalyticsTracker.currentTrackInfo(),
            "测试弹窗",
            "测试弹窗",
            {},
            false,
            false,
            8
        ).show(childFragmentManager, "VipSubscribePlanDialog")
        return true
    }

    /**
     * Login here is decided by the user id stored in preferences, not by UserManager, which
     * isLoggedIn consults.
     */
    private fun loadUserInfo() {
        // 1. 先读取 SP 中保存的最新 userId
        val spUserId = PreferenceStore.getString(AppConstants2.currentUserIdKey)

        // 2. 判断 userId 是否非空
        if (StringUtils.isNotEmpty(spUserId)) {
            // ✅ 已登录 → 加载用户信息
            requestUserDetail(spUserId)
        } else {
            // ✅ 未登录 → 显示未登录页面
            showUnloginState()
        }
    }

    private fun requestUserDetail(userId: String) {
        // 请求用户详情接口
        minePresenter.getUserDetail(UserDeRequest(userId))
        // The timestamp is taken when the request is sent, not when it answers, so even a failed
        // request postpones the next refreshIfExpired reload.
        lastRefreshTime = System.currentTimeMillis()
    }

    /**
     * Stores the record first so updateVipInfo and the avatar load read the new values; a
     * non-empty phone is shown in preference to the nickname.
     */
    private fun bindLoginResponse(loginResponse: LoginResponse) {
        this.loginResponse = loginResponse

        if (isLoggedIn()) {
            if (StringUtils.isNotEmpty(loginResponse.phone)) {
                binding.tvMineNickname.text = loginResponse.phone
            } else {
                binding.tvMineNickname.text = loginResponse.nickname
            }

            refreshTabCounts()
        } else {
            showUnloginState()
        }

        updateVipInfo()
    }

    /**
     * MainActivity is notified only when the VIP flag differs from the one last stored in the VM,
     * so rebinding with an unchanged state triggers no refresh there.
     */
    private fun updateVipInfo() {
        val vipNow = VM().isVip()
        if (vipNow != VM().getLastVipState()) {
            VM().setLastVipState(vipNow)
            if (requireActivity() is MainActivity) {
                (requireActivity() as MainActivity).refreshVipState()
            }
        }
        if (vipNow) {
            // A null record gives 0 days and no auto-renewal, which falls into the expiry-text
            // branch below.
            val vipExpireDays = loginResponse?.vipExpireDay ?: 0L
            val autoPay = loginResponse?.isAutoRenewal == 1
            binding.tvUpgradeVip.visibility = View.GONE
            binding.ivMineVipTag.setImageResource(R.mipmap.btn_mine_vip_tag)
            // With 5 days left the tip reads as due in 5 days, and the button shows the detail
            // text if auto-renewal is 1, otherwise the renew-now text; at 0 or 30 or more days the
            // expiry time string is shown instead.
            if (vipExpireDays in 1L..29L) {
                binding.tvUpgradeVipTips.text = String.format(getString(R.string.text_vip_days_due), vipExpireDays)
                if (autoPay) {
                    binding.tvUpgradeVip.setText(R.string.text_mine_vip_detail)
                } else {
                    binding.tvUpgradeVip.setText(R.string.text_mine_renew_immediately)
                }
            } else {
                binding.tvUpgradeVipTips.text = loginResponse?.vipExpireTimeStr.orEmpty()
                binding.tvUpgradeVip.setText(R.string.text_mine_vip_detail)
            }
            binding.clUpgradeVip.setBackgroundResource(R.mipmap.bg_mine_vip_small)
            binding.clUpgradeVipDetail.visibility = View.GONE
        } else {
            binding.ivMineVipTag.setImageResource(R.mipmap.btn_mine_no_vip_tag)
            binding.tvUpgradeVip.visibility = View.VISIBLE
            binding.tvUpgradeVip.setText(R.string.text_mine_no_vip_button)
            // A non-empty vipContext from the server replaces the default no-VIP title.
            val vipContext = loginResponse?.vipContext
            if (vipContext != null && StringUtils.isNotEmpty(vipContext)) {
                binding.tvUpgradeVipTips.text = loginResponse?.vipContext
            } else {
                binding.tvUpgradeVipTips.setText(R.string.text_mine_no_vip_title)
            }
            binding.clUpgradeVip.setBackgroundResource(R.mipmap.bg_mine_vip_full)
            binding.clUpgradeVipDetail.visibility = View.VISIBLE
        }

        if (isLoggedIn()) {
            // The VIP flag is passed along with the avatar URL; logged-out users get the
            // placeholder head instead.
            ImageLoader.loadAvatar(
                requireActivity(),
                loginResponse?.avatarUrl,
                binding.ivMineHead,
                true,
                vipNow
            )
        } else {
            binding.ivMineHead.setImageResource(R.mipmap.ic_empty_head)
        }
    }

    private fun initViewPager() {
        if (pagerAdapter != null) return
        pagerAdapter = FragmentPagerAdapter(childFragmentManager)
        // A limit of 3 with three pages keeps all of them alive, so switching tabs does not
        // rebuild them.
        binding.vpCreation.offscreenPageLimit = 3
        pagerAdapter?.addFragment(CreationFragment.newInstance(), "作品")
        pagerAdapter?.addFragment(DraftFragment.newInstance(), "草稿")
        pagerAdapter?.addFragment(CollectFragment.newInstance(), "收藏")
        binding.vpCreation.adapter = pagerAdapter
        // The saved tab is restored before setupWithViewPager, so the tab strip starts on the same
        // page.
        binding.vpCreation.currentItem = VM().getCurrentTab()
        binding.tlMine.setupWithViewPager(binding.vpCreation)
        binding.tlMine.setmTabSelectedTextSize(16F)
        binding.tlMine.setIsSelectedBold(true)
    }

    /**
     * Leaves loginResponse as it is, so a vipContext from the last known record still shows here.
     */
    private fun showUnloginState() {
        refreshTabCounts()
        binding.tvMineNickname.setText(R.string.text_mine_unlogin_tips)
        binding.ivMineHead.setImageResource(R.mipmap.ic_empty_head)
        binding.ivMineVipTag.setImageResource(R.mipmap.btn_mine_no_vip_tag)
        binding.tvUpgradeVip.visibility = View.VISIBLE
        binding.tvUpgradeVip.setText(R.string.text_mine_no_vip_button)
        val vipContext = loginResponse?.vipContext
        if (vipContext != null && StringUtils.isNotEmpty(vipContext)) {
            binding.tvUpgradeVipTips.text = loginResponse?.vipContext
        } else {
            binding.tvUpgradeVipTips.setText(R.string.text_mine_no_vip_title)
        }
        binding.clUpgradeVip.setBackgroundResource(R.mipmap.bg_mine_vip_full)
        binding.clUpgradeVipDetail.visibility = View.VISIBLE
    }

    /**
     * The works count sums two tables, for example 3 UploadVideo rows and 2 LocalCreation rows
     * give "作品 5"; the collection count comes from the cached user and is 0 when there is none.
     */
    private fun refreshTabCounts() {
        val uploadCount = LitePal.count(UploadVideo::class.java).toInt()
        val creationCount = LitePal.count(LocalCreation::class.java).toInt()
        binding.tlMine.getTabAt(TAB_WORKS)?.setText("作品 ${uploadCount + creationCount}")

        val draftCount = LitePal.count(DraftTemplate::class.java)
        binding.tlMine.getTabAt(TAB_DRAFT)?.setText("草稿 $draftCount")

        binding.tlMine.getTabAt(TAB_COLLECT)
            ?.setText("收藏 ${UserManager.getUserInfo()?.collectCount ?: 0}")
    }

    override fun onError(errorMsg: String) {
    }

    override fun onActionFailed(action: Int) {
        // Actions other than 0, 1 and 2 produce an empty toast message.
        val message = when (action) {
            0 -> "验证码获取失败, 请稍后重试"
            1 -> getString(R.string.toast_login_failed_check_code)
            2 -> "绑定失败"
            else -> ""
        }
        showToast(message)
    }

    override fun onHttpResult(taskUrl: String, result: IHttpResult<*>) {
        when (taskUrl) {
            "nice-finevideo-service/api/user/detail" -> {
                // The token and user id stored in preferences are written onto the response before
                // saving, so the saved record carries them; event 10033 is posted after binding.
                val data = result.data as LoginResponse
                val token = PreferenceStore.getString(AppConstants2.userTokenKey)
                val userId = PreferenceStore.getString(AppConstants2.currentUserIdKey)
                data.accessToken = token
                data.userId = userId
                UserManager.saveUserInfo(data)
                bindLoginResponse(data)
                EventBus.getDefault().post(EventMessage<Any>(10033))
            }

            "nice-finevideo-service/api/login/" -> {
                // Result code 0 saves and binds the user; -1, 10000 and 500 show the server
                // message and record a login failure; any other code is ignored.
                when (result.code) {
                    0 -> {
                        val data = result.data as LoginResponse
                        UserManager.saveUserInfo(data)
                        bindLoginResponse(data)
                    }

                    -1,
                    10000,
                    500 -> {
                        showToast(result.message)
                        AnalyticsTracker.trackLoginFailed(result.message)
                    }
                }
            }
        }
    }

    private fun isLoggedIn(): Boolean = UserManager.isNotLoggedIn().not()

    /**
     * Every branch ends by tracking the click with the "我的-" prefix; launches through
     * getHostActivity are skipped when it returns null.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_mine_custom_service -> {
                CommonWebActivity.start(requireActivity(), ApiUrls.getWebimUrl())
                trackPageClick("联系客服")
            }

            R.id.iv_mine_setting -> {
                val intent = Intent()
                val activity = getHostActivity()
                if (activity != null) {
                    intent.setClass(activity, SettingActivity::class.java)
                    activity.startActivity(intent)
                }
                trackPageClick("设置")
            }

            R.id.iv_mine_head,
            R.id.tv_mine_nickname -> {
                // Logged-in users go to profile editing; others are sent to the login screen.
                if (isLoggedIn()) {
                    val intent = Intent()
                    val activity = getHostActivity()
                    if (activity != null) {
                        intent.setClass(activity, PersonalEdActivity::class.java)
                        activity.startActivity(intent)
                    }
                } else {
                    LoginActivity.start(this)
                }
                trackPageClick("头像和昵称入口")
            }

            R.id.cl_upgrade_vip,
            R.id.iv_mine_vip_tag -> {
                // VIP users open the VIP center; everyone else gets the full-screen subscribe page
                // with the same request code 1009 as the debug entry.
                if (VM().isVip()) {
                    val intent = Intent()
                    val activity = getHostActivity()
                    if (activity != null) {
                        intent.setClass(activity, VipCenterActivity::class.java)
                        activity.startActivity(intent)
                    }
                } else {
                    val activity = requireActivity()
                    VipActivity.startWithTemplate(
                        activity, null, 1009,
                        null, 0, null, "个人中心页商业化入口"
                    )
                    AnalyticsTracker.currentTrackInfo()?.let { reportBean ->
                        AnalyticsTracker.trackPopupShow("VIP订购弹窗-全屏", "个人中心页商业化入口", reportBean)
                    }
                }
                trackPageClick("VIP入口")
            }
        }
    }

    private fun trackPageClick(clickDescription: String) {
        AnalyticsTracker.trackClick("我的-${clickDescription}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes 1009, 1007 and 1008 reload the user only on RESULT_OK; any other code or
        // result, including these codes when not OK, goes to UMShareAPI.
        if (requestCode == 1009 && resultCode == Activity.RESULT_OK) {
            loadUserInfo()
        } else if (requestCode == 1007 && resultCode == Activity.RESULT_OK) {
            loadUserInfo();
        } else if (requestCode == 1008 && resultCode == Activity.RESULT_OK) {
            loadUserInfo()
        } else if (requestCode == 1019 && resultCode == Activity.RESULT_OK) {
            loadUserInfo()
            // After reloading, this replays a tap on the VIP card, so the VIP branch of onClick
            // runs with the VIP flag as it stands at that moment.
            binding.clUpgradeVip.performClick()
        } else {
            UMShareAPI.get(requireContext()).onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    /**
     * With lastRefreshTime still 0, the outcome depends entirely on how isOutdated treats a zero
     * timestamp.
     */
    private fun refreshIfExpired() {
        if (DateTimeUtils.isOutdated(lastRefreshTime)) {
            loadUserInfo()
        }
    }

}
