/*
 * Drives a screen that turns one picked photo into an animated result. initData reads the photo
 * file, Base64-encodes it and hands it to the view model. initListener wires the view model's
 * LiveData to handlers for the loading bar, toasts, the result, the effect list, lock prompts,
 * save state and selection. A result string goes either to the player desPlayer or,
 * Base64-decoded, to an ImageView, chosen by viewModel.isZeroResult. When the effect list holds an
 * item with lockType 1, a rewarded AdWorker is loaded up front and its callbacks write into
 * adStateHolder; a later lock event either plays that ad or opens the VIP plan dialog, and both
 * paths end in convertSelected or retryCurrent.
 */
package com.quaronia.finevideo.module.aieffect.imageanimation

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Rect
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.vodplayer.media.IAliyunVodPlayer
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseVBActivity
import com.quaronia.finevideo.common.ad.AdState
import com.quaronia.finevideo.databinding.ActivityAiEffectImageAnimationEditBinding
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem
import com.quaronia.finevideo.module.aieffect.common.AIEffectCommonViewModel
import com.quaronia.finevideo.module.aieffect.common.AIEffectTrackInfo
import com.quaronia.finevideo.module.aieffect.common.view.AIEffectCommonListAdapter
import com.quaronia.finevideo.module.aieffect.consts.VolcEngineSaveState
import com.quaronia.finevideo.module.user.vip.ui.VipSubscribePlanDialog
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import com.quaronia.finevideo.ui.activity.LoginActivity
import com.polestar.core.adcore.core.AdWorker
import com.polestar.core.adcore.core.AdWorkerParams
import com.polestar.core.adcore.core.bean.ErrorInfo
import com.polestar.core.base.common.ad.SceneAdRequest
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AdStateHolder
import unnamed.AnalyticsTracker
import unnamed.LogUtils as AppLogger
import unnamed.AdWorkerListener
import unnamed.DensityUtils as DimenUtils
import unnamed.EventBus
import unnamed.EventMessage
import unnamed.TipManager
import unnamed.TipViewFactory
import unnamed.ToastUtils2
import unnamed.UserManager

class AIEffectImageAnimationEditActivity :
    BaseVBActivity<ActivityAiEffectImageAnimationEditBinding, AIEffectImageAnimationViewModel>() {

    /**
     * Stays null until the first classify list arrives, so selection updates that come earlier are
     * dropped by the safe call in onSelectedItemChanged.
     */
    private var listAdapter: AIEffectCommonListAdapter? = null
    /**
     * Holds the last ad callback state; playAdForFreeTrial branches on it and tryShowAd reads it
     * to decide whether the reward is granted.
     */
    private val adStateHolder = AdStateHolder()

    /**
     * Null until loadAd first runs; each loadAd replaces it with a new worker, so every adWorker
     * call here uses a safe call.
     */
    private var adWorker: AdWorker? = null
    /**
     * Registered in initListener; it forwards every lifecycle event to onLifecycleEvent, which
     * keeps desPlayer in step with resume, pause and destroy.
     */
    private val lifecycleObserver = LifecycleEventObserver { source, event ->
        this.onLifecycleEvent(source, event)
    }

    /**
     * The same result string has two uses. When isZeroResult accepts it, the player is shown and
     * prepared from viewModel.resultUrl, not from the string itself. Otherwise the string is
     * Base64 bytes for the image view.
     */
    private fun onImageUrlChanged(s: String) {
        if (viewModel.isZeroResult(s)) {
            binding.desPlayer.apply {
                visibility = View.VISIBLE
                prepareWithUrl(viewModel.resultUrl)
            }
        } else {
            // Pauses and hides the player first, so a video result never keeps playing behind a
            // newly shown image.
            hideDesPlayer()
            // The string must be valid Base64 (NO_WRAP flags match the encoding in initData),
            // since Base64.decode throws IllegalArgumentException on bad input.
            Glide.with(this)
                .asBitmap()
                .load(Base64.decode(s, Base64.NO_WRAP))
                .into(binding.ivExhibit)
        }
    }

    private fun onClassifyListLoaded(list: List<AIEffectClassifyInfoItem>) {
        setupImageAnimationList(list)
        // 判断是否需要加载广告
        if (list.find { it.lockType == 1 } != null) {
            loadAd()
        }
    }

    private fun onLockTypeChanged(lockType: Int) {
        // Lock type 1 is unlocked by watching an ad. Any other value opens the subscription dialog
        // with that lock type.
        if (lockType == 1) {
            playAdForFreeTrial()
        } else {
            // The event id and name are built from the selected item. For example, actionType "a"
            // and name "b" give the id "a-b激励视频" and the name "a-b".
            VipSubscribePlanDialog.newInstance(
                lockType,
                AnalyticsTracker.currentTrackInfo(),
                convertEventId = "${viewModel.getSelectedItem().actionType}-${viewModel.getSelectedItem().name}激励视频",
                convertEventName = "${viewModel.getSelectedItem().actionType}-${viewModel.getSelectedItem().name}",
                {
                    // Purchase and ad reward both apply the selected effect. Any other outcome
                    // calls retryCurrent instead.
                    if (it.isPurchased()) {
                        viewModel.convertSelected()
                        if (UserManager.needLogin(true)) {
                            LoginActivity.start(this)
                        }
                    } else if (it.isAdRewarded()) {
                        viewModel.convertSelected()
                    } else {
                        viewModel.retryCurrent()
                    }
                },
                screenName = viewModel.actionType
            ).show(supportFragmentManager, "VipSubscribePlanDialog")
        }
    }

    private fun onSaveStateChanged(state: VolcEngineSaveState?) {
        when (state) {
            VolcEngineSaveState.SUCCESS -> {
                ToastUtils2.showToast("保存完成! 请前往相册查看", this)
            }

            VolcEngineSaveState.FAILED -> {
                ToastUtils2.showToast("保存失败", this)
            }

            VolcEngineSaveState.SAVED -> {
                ToastUtils2.showToast("已保存过, 不需要重复保存~", this)
            }

            else -> {}
        }
    }

    /**
     * Values below zero leave the adapter's selection untouched.
     */
    private fun onSelectedItemChanged(integer: Int) {
        if (integer >= 0) {
            listAdapter?.apply {
                setSelectedPosition(integer)
            }
        }
    }

    private fun onSaveClicked(view: View) {
        viewModel.trackSaveClick()
        // A save pressed while a conversion runs is rejected and tracked with a reason, so a
        // result that is not finished is never saved.
        if (viewModel.isLoading) {
            showGeneratingToast()
            viewModel.uploadSaveResult(false, "正在转换中")
            return
        }
        // needsSave decides between starting a save and reporting an earlier one. The SAVED state
        // in onSaveStateChanged shows the same duplicate message.
        if (viewModel.needsSave()) {
            ToastUtils2.showToast("正在保存中", this)
            viewModel.save()
        } else {
            ToastUtils2.showToast("已保存过, 不需要重复保存~", this)
            viewModel.uploadSaveResult(false, "图片已经保存过")
        }
    }

    /**
     * Must run before loading is shown, because setLoadingVisible only starts the animator when
     * this field is non-null; initListener calls it before observing loadingLiveData.
     */
    private fun setupLoadingAnimator() {
        objectAnimator = ObjectAnimator
            .ofInt(binding.pbLoading, "progress", 0, 9900).apply {
                addUpdateListener {
                    val value = it.animatedValue as Int
                    binding.tvLoadingProgress.text = "${value / 100}%"
                }
                // The bar reaches its end in 5000 ms with ease-in-out pacing, whatever the real
                // work takes.
                duration = 5000
                interpolator = AccelerateDecelerateInterpolator()
            }
    }

    private var objectAnimator: ObjectAnimator? = null

    /**
     * States move PREPARING, INITIALIZED, then LOADING around the worker's creation and its v()
     * call; the listener then moves the state on to LOADED, LOAD_FAILED, SHOWED, VIDEO_FINISHED,
     * SHOW_FAILED or CLOSED.
     */
    private fun loadAd() {
        reportAdEvent("广告发起请求", null)
        adStateHolder.setState(AdState.PREPARING)
        adWorker = AdWorker(
            this,
            SceneAdRequest("1"),
            AdWorkerParams(),
            object : AdWorkerListener {
                // Closing the ad removes both tips and then decides the reward through tryShowAd.
                override fun onAdClosed() {
                    AppLogger.d(viewModel.logTag, "onAdClosed")
                    adStateHolder.setState(AdState.CLOSED)
                    showAdSideTip(isAdClosed = true)
                    showAdCenterTip(isAdClosed = true)
                    tryShowAd()
                }

                override fun onAdFailed(s: String?) {
                    reportAdEvent("广告请求失败", s)
                    AppLogger.d(viewModel.logTag, "onAdFailed, msg = $s")
                    adStateHolder.setState(AdState.LOAD_FAILED)
                }

                override fun onAdLoaded() {
                    AppLogger.d(viewModel.logTag, "onAdLoaded")
                    adStateHolder.setState(AdState.LOADED)
                }

                override fun onAdShowFailed() {
                    AppLogger.d(viewModel.logTag, "onAdShowFailed")
                    ToastUtils.showShort("广告展示失败, 请稍后重试")
                    adStateHolder.setState(AdState.SHOW_FAILED)
                }

                // This variant only reports and clears the tips; it leaves adStateHolder as it
                // was.
                override fun onAdShowFailed(info: ErrorInfo?) {
                    reportAdEvent("广告展示失败", "code = ${info?.code}, msg = ${info?.message}")
                    showAdSideTip(isAdClosed = true)
                    showAdCenterTip(isAdClosed = true)
                }

                // While the ad plays, the side tip and the timed center tip are shown. The finish,
                // fail and close callbacks remove them again.
                override fun onAdShowed() {
                    AppLogger.d(viewModel.logTag, "onAdShowed")
                    adStateHolder.setState(AdState.SHOWED)
                    showAdSideTip(isAdClosed = false)
                    showAdCenterTip(isAdClosed = false)
                }

                override fun onRewardFinish() {
                    AppLogger.d(viewModel.logTag, "onRewardFinish")
                    adStateHolder.setState(AdState.VIDEO_FINISHED)
                    showAdSideTip(isAdClosed = true)
                    showAdCenterTip(isAdClosed = true)
                }

                // A skip only sets a flag in adStateHolder; the state itself is unchanged.
                override fun onSkippedVideo() {
                    adStateHolder.setSkipped(true)
                    AppLogger.d(viewModel.logTag, "onSkippedVideo")
                }

                override fun onVideoFinish() {
                    AppLogger.d(viewModel.logTag, "onVideoFinish")
                    adStateHolder.setState(AdState.VIDEO_FINISHED)
                    showAdSideTip(isAdClosed = true)
                    showAdCenterTip(isAdClosed = true)
                }
            }
        )
        adStateHolder.setState(AdState.INITIALIZED)
        adWorker?.v()
        adStateHolder.setState(AdState.LOADING)
    }

    /**
     * A new loadAd runs only when adWorker exists and its a() returns true after fyw(); otherwise
     * the old worker stays in place.
     */
    private fun reloadAd() {
        AppLogger.d(viewModel.logTag, "reloadAd")
        adWorker?.fyw()
        adWorker?.let {
            if (it.a()) {
                loadAd()
                AppLogger.d(viewModel.logTag, "reloadAd -> loadAd")
            }
        }
    }


    /**
     * 设置标题栏和标题
     */
    private fun setupToolbar() {
        binding.tbTitle.tbToolbar.apply {
            setBackgroundColor(Color.BLACK)
            navigationIcon = AppCompatResources.getDrawable(
                this@AIEffectImageAnimationEditActivity,
                R.mipmap.ic_back_white
            )
            // Leaving during a conversion cancels the view model's work before finish(), so no
            // work is left running for a closed screen.
            setNavigationOnClickListener {
                if (viewModel.isLoading) {
                    viewModel.cancelWork()
                }
                finish()
            }
        }
        binding.tbTitle.tvToolbarTitle.apply {
            setTextColor(Color.WHITE)
            text = "活照片"
        }
    }

    private fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            binding.clLoading.visibility = View.VISIBLE
            objectAnimator?.start()
        } else if (!visible) {
            objectAnimator?.cancel()
            binding.clLoading.visibility = View.GONE
        }
    }


    /**
     * The intent must carry a LocalFile under "localFile"; a missing extra makes the non-null cast
     * throw. The whole file is read into memory and Base64-encoded with NO_WRAP, which gives one
     * line with no breaks.
     */
    override fun initData() {
        setupToolbar()
        val localFile: LocalFile = intent.getSerializableExtra("localFile") as LocalFile
        val file = FileUtils.getFileByPath(localFile.path)
        Base64.encodeToString(file.readBytes(), Base64.NO_WRAP).apply {
            viewModel.setOriginImage(this)
        }
        viewModel.loadFromIntent(intent)
        viewModel.trackImageLoadSuccess()
    }

    override fun initListener() {
        binding.desPlayer.let { player ->
            EventBus.getDefault().post(EventMessage(20001))
            player.attachTo(binding.clRoot)
            // Caching is on, with the cache directory from the app's FileUtils and the values 60 *
            // 60 and 50 as passed.
            player.setPlayingCache(true, com.quaronia.finevideo.utils.FileUtils.getPlayerCachePath(), 60 * 60, 50)
            player.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT)
            player.setAutoPlay(true)
        }
        // Added here, so the player gets lifecycle events only after it is attached and set up
        // above.
        lifecycle.addObserver(lifecycleObserver)
        setupLoadingAnimator()

        // The intent must carry an AIEffectTrackInfo under "key_ai_effect_track_info". It is set
        // before the observers below, whose handlers lead to reportAdEvent reading
        // viewModel.trackInfo.
        viewModel.setTrackInfo(intent.getSerializableExtra("key_ai_effect_track_info") as AIEffectTrackInfo)

        with(viewModel) {
            loadingLiveData.observe(this@AIEffectImageAnimationEditActivity) { loading ->
                onLoadingChanged(loading)
            }
            errorLiveData.observe(this@AIEffectImageAnimationEditActivity) { error ->
                onToastMessage(error)
            }

            resultData.observe(this@AIEffectImageAnimationEditActivity) { url ->
                onImageUrlChanged(url)
            }

            classifyListData.observe(this@AIEffectImageAnimationEditActivity) { list ->
                onClassifyListLoaded(list)
            }

            lockTypeData.observe(this@AIEffectImageAnimationEditActivity) { lockType ->
                onLockTypeChanged(lockType)
            }
            saveStateData.observe(this@AIEffectImageAnimationEditActivity) { state ->
                onSaveStateChanged(state)
            }
            selectedIndex.observe(this@AIEffectImageAnimationEditActivity) { integer ->
                onSelectedItemChanged(integer)
            }
        }

        binding.tvSaveBtn.setOnClickListener {
            onSaveClicked(it)
        }
    }


    private fun onLifecycleEvent(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                binding.desPlayer.apply playerPlay@ {
                    // A null result is replaced by "?" so isZeroResult always gets a string. The
                    // player restarts on resume only when isZeroResult accepts the current result.
                    takeIf { viewModel.isZeroResult(viewModel.resultData.value ?: "?") }?.apply {
                        start()
                    }
                }
            }

            Lifecycle.Event.ON_PAUSE -> {
                binding.desPlayer.pause()
            }

            Lifecycle.Event.ON_DESTROY -> {
                // The player is released here, on the lifecycle ON_DESTROY event, separately from
                // onDestroy.
                binding.desPlayer.release()
            }

            else -> {}
        }
    }


    private fun onLoadingChanged(loading: Boolean) {
        setLoadingVisible(loading)
    }

    private fun onToastMessage(info: String) {
        ToastUtils2.showToast(info, this)
    }

    /**
     * 初始化特效列表
     */
    private fun setupImageAnimationList(list: List<AIEffectClassifyInfoItem>) {
        binding.rvCartoonType.let { recycler ->
            recycler.layoutManager =
                LinearLayoutManager(recycler.context, LinearLayoutManager.HORIZONTAL, false)
            // Every item, including the last, gets a 12 dp right gap.
            recycler.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    outRect.right = DimenUtils.dp2px(12, recycler.context)
                }
            })
            listAdapter = AIEffectCommonListAdapter()
            listAdapter?.apply {
                bindToRecyclerView(binding.rvCartoonType)
                setOnItemClickListener { adapter, view, position ->
                    this.getItem(position)?.also { item ->
                        if (viewModel.isSelected(item)) {
                            return@setOnItemClickListener
                        }
                        viewModel.trackTemplateClick(
                            AIEffectCommonViewModel.getActionName(item.actionType),
                            item.name,
                            item.lockType
                        )
                        viewModel.convertItem(item)
                    }
                }
                // Data is set after the click listener and RecyclerView binding, so the first
                // items shown are already clickable.
                setNewData(list)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and is skipped when no ad was ever loaded.
        adWorker?.fyw()
    }


    /**
     * trackMGet is called on every tap, before branching on the ad state.
     */
    private fun playAdForFreeTrial() {
        adWorker?.trackMGet()
        // Only LOADED and CLOSED try to play the existing ad with T(this). A failed load or show
        // reloads and calls retryCurrent. Every other state, or a null adWorker, falls to the else
        // branch.
        when (adStateHolder.getState()) {
            AdState.LOADED -> {
                adWorker?.T(this)
                AppLogger.d(viewModel.logTag, "点击免费试用播放广告, 广告加载完毕 播放视频")
            }

            AdState.LOAD_FAILED -> {
                ToastUtils.showShort(getString(R.string.ad_load_failed_reloading_plz_wait))
                AppLogger.w(
                    viewModel.logTag,
                    "广告播放失败, adState = ${adStateHolder.getState()}, 重新加载广告"
                )
                reloadAd()
                viewModel.retryCurrent()
            }

            AdState.SHOW_FAILED -> {
                ToastUtils.showShort(getString(R.string.ad_load_failed_reloading_plz_wait))
                AppLogger.w(
                    viewModel.logTag,
                    "广告播放失败, adState = ${adStateHolder.getState()}, 重新加载广告"
                )
                // 重新加载广告
                reloadAd()
                viewModel.retryCurrent()
            }

            AdState.CLOSED -> {
                adWorker?.T(this)
            }

            else -> {
                // With a null adWorker, null == true is false, so only the toast, log and
                // retryCurrent run.
                if (adWorker?.a() == true) {
                    ToastUtils.showShort(getString(R.string.loading_plz_wait))
                    loadAd()
                    viewModel.retryCurrent()
                } else {
                    ToastUtils.showShort(getString(R.string.loading_plz_wait))
                    AppLogger.d(
                        viewModel.logTag,
                        "点击免费试用.广告尚未加载完成, 当前状态 adState = ${adStateHolder.getState()}"
                    )
                    viewModel.retryCurrent()
                }
            }
        }
    }


    /**
     * Every ad event is tagged with the current templateType, so viewModel.trackInfo must be set
     * first, as initListener does.
     */
    private fun reportAdEvent(eventName: String, msg: String?) {
        AnalyticsTracker.trackAdEvent(
            event = eventName,
            materialId = viewModel.getTrackInfo().templateType,
            placementId = null,
            slotId = "1",
            failReason = msg
        )
    }

    /**
     * Returns a color resource id, not a packed ARGB value.
     */
    override val statusBarColor: Int
        get() = R.color.black

    override fun releasePlayer() {
        binding.desPlayer.handleBackPressed()
    }

    /**
     * Called only from onAdClosed. The effect is applied only when adStateHolder reports ready and
     * no load is in progress. Otherwise a not-watched toast is posted to the view queue and a
     * reload is tried.
     */
    private fun tryShowAd() {
        if (adStateHolder.isReady() && !adStateHolder.isLoadingInProgress()) {
            viewModel.convertSelected()
        } else {
            binding.root.post {
                showNotWatchedToast()
            }
            reloadAd()
        }
    }

    private fun showNotWatchedToast() {
        ToastUtils.showShort(getString(R.string.ad_has_not_watch_finished_cannot_use))
    }

    private fun hideDesPlayer() {
        binding.desPlayer.apply {
            pause()
            visibility = View.GONE
        }
    }

    /**
     * The tag joins the activity's simple class name with "-CenterTip", so showing and removing
     * the tip refer to the same entry. A shown tip removes itself after 2500 ms. The coroutine
     * belongs to lifecycleScope, so it is cancelled with the activity.
     */
    private fun showAdCenterTip(isAdClosed: Boolean) {
        lifecycleScope.launch {
            val tag = this@AIEffectImageAnimationEditActivity.javaClass.simpleName + "-CenterTip"
            if (isAdClosed) {
                TipManager.remove(tag)
            } else {
                val lp = TipViewFactory.layoutParams(this@AIEffectImageAnimationEditActivity)
                // The view is inflated from whatever activity is on top, which can be the ad's
                // screen rather than this one.
                TipViewFactory.view(LayoutInflater.from(ActivityUtils.getTopActivity()))
                    .let { TipManager.showView(tag, it, lp) }
                delay(2500)
                TipManager.remove(tag)
            }

        }
    }

    /**
     * Uses its own "-SideTip" tag, so it is shown and removed without affecting the center tip.
     * Unlike the center tip, it stays until a close, finish or fail callback removes it.
     */
    private fun showAdSideTip(isAdClosed: Boolean) {
        lifecycleScope.launch {
            val tag = this@AIEffectImageAnimationEditActivity.javaClass.simpleName + "-SideTip"
            if (isAdClosed) {
                TipManager.remove(tag)
            } else {
                TipManager.showTip("加载特效资源中，请稍等", tag)
            }

        }
    }

    private fun showGeneratingToast() {
        ToastUtils2.showToast(
            getString(R.string.toast_ai_generating_plz_wait),
            this
        )
    }

}
