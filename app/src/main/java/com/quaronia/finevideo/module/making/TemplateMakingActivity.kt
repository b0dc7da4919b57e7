/*
 * Runs the screen shown while a template is being made. The companion helpers put the pending
 * make-info JSON and flags into an Intent. initData starts the banner ad and passes that Intent to
 * the view model. bindObservers starts a 3-second tip timer and routes the view model's LiveData
 * to handlers. Those handlers play a video from a play-auth response or show a cover image, then,
 * on failure or a result signal, toast or open the next screen and finish. The ad worker and timer
 * are kept in fields so onDestroy can release them.
 */
package com.quaronia.finevideo.module.making

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.aliyun.vodplayer.media.AliyunPlayAuth
import com.gyf.barlibrary.ImmersionBar
import com.quaronia.finevideo.AppContext
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseVBActivity
import com.quaronia.finevideo.databinding.ActivityTemplateMakingBinding
import com.quaronia.finevideo.http.bean.PlayResponse
import com.quaronia.finevideo.module.completed.CompletedActivity
import com.quaronia.finevideo.module.making.vm.TemplateMakingVM
import com.quaronia.finevideo.module.preview.TemplatePreviewActivity
import com.quaronia.finevideo.module.videoeffect.VideoEffectTrackInfo
import com.quaronia.finevideo.ui.widget.dialog.ExitTemplateMakingDialog
import com.polestar.core.adcore.core.AdWorker
import com.polestar.core.adcore.core.AdWorkerParams
import com.polestar.core.adcore.core.bean.ErrorInfo
import com.polestar.core.base.common.ad.SceneAdRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import unnamed.AdListenerAdapter
import unnamed.AnalyticsTracker
import unnamed.ImageLoader
import unnamed.StringUtils
import unnamed.ToastUtils2

/**
 * Shown while a template is being made: rotates tips, plays the preview video or
 * shows the template image, and hosts a banner ad.
 */
class TemplateMakingActivity : BaseVBActivity<ActivityTemplateMakingBinding, TemplateMakingVM>() {

    /**
     * Created in loadAd and destroyed in onDestroy; the listener reaches back through this field
     * to show the banner.
     */
    private var adWorker: AdWorker? = null

    /**
     * Lazy, so every playVideo call registers the same observer instance instead of a new one.
     */
    private val playerLifecycleObserver by lazy {
        // Registered only by playVideo, so image-only templates never touch the player. Added
        // while resumed, it is replayed ON_CREATE through ON_RESUME, so start() runs at once.
        LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> binding.videoView.start()
                Lifecycle.Event.ON_PAUSE -> binding.videoView.pause()
                Lifecycle.Event.ON_DESTROY -> binding.videoView.release()
                else -> {
                }
            }
        }
    }

    /**
     * Disposed in onDestroy so the timer stops calling rotateTips, which writes to views, after
     * the activity is gone.
     */
    private var tickDisposable: Disposable? = null
    /**
     * Built on the first back press and reused on later ones, so repeated presses show the same
     * dialog.
     */
    private var exitDialog: ExitTemplateMakingDialog? = null

    companion object {

        const val KEY_PENDING_MAKE_INFO_JSON = "keyPendingMakeInfoJson"
        const val KEY_FACE_TEMPLATE = "isFaceTemplate"
        const val KEY_WATERMARK_REMOVE = "isWatermarkRemove"

        /**
         * Launches without KEY_WATERMARK_REMOVE and without expecting a result.
         */
        fun start(context: Context, pendingMakeInfoJson: String, isFaceTemplate: Boolean) {
            val intent = Intent().apply {
                putExtra(KEY_PENDING_MAKE_INFO_JSON, pendingMakeInfoJson)
                putExtra(KEY_FACE_TEMPLATE, isFaceTemplate)
                setClass(context, TemplateMakingActivity::class.java)
            }
            context.startActivity(intent)
        }

        /**
         * Uses the same extras as start, adds KEY_WATERMARK_REMOVE set to true, and launches with
         * request code 1030, which the caller must match in onActivityResult.
         */
        fun startForResult(
            activity: Activity,
            pendingMakeInfoJson: String,
            isFaceTemplate: Boolean
        ) {
            val intent = Intent().apply {
                putExtra(KEY_PENDING_MAKE_INFO_JSON, pendingMakeInfoJson)
                putExtra(KEY_FACE_TEMPLATE, isFaceTemplate)
                putExtra(KEY_WATERMARK_REMOVE, true)
                setClass(activity, TemplateMakingActivity::class.java)
            }
            activity.startActivityForResult(
                intent,
                1030
            )
        }
    }

    // Advances to the next making tip, wrapping around at the end.
    private fun rotateTips(unused: Long) {
        // With three tips the index goes 0→1→2→0; the ignored Long parameter is the interval's
        // tick count.
        if (viewModel.tipIndex < viewModel.tips.size - 1) {
            viewModel.tipIndex += 1
        } else {
            viewModel.tipIndex = 0
        }
        // Each tick shows the tip after the current tipIndex, not the current one.
        binding.tvMakingTips2.setText(viewModel.tips.get(viewModel.tipIndex))
    }

    override fun initData() {
        // The ad request starts before parseIntent, so it does not depend on the Intent parsing.
        loadAd()
        viewModel.parseIntent(intent)
        AnalyticsTracker.currentTrackInfo()?.let { trackInfo: VideoEffectTrackInfo ->
            AnalyticsTracker.trackPageEvent("素材制作中界面", trackInfo)
        }
    }

    override fun observeViewModel() {
        // interval(3, 3, SECONDS) first fires after 3 seconds and then every 3 seconds. It emits
        // off the main thread, hence observeOn before rotateTips touches views.
        tickDisposable = Observable.interval(3, 3, TimeUnit.SECONDS).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(this::rotateTips)
        binding.ivBack.setOnClickListener(this::onBackClicked)
        // These observers are bound to this activity's lifecycle; each handler either shows
        // content or finishes the screen.
        viewModel.playResponseLiveData.observe(this, this::playVideo)
        viewModel.templateImageLiveData.observe(this, this::showTemplateImage)
        viewModel.failToastLiveData.observe(this, this::onLoadFailed)
        viewModel.previewSuccessLiveData.observe(this, this::openPreviewOrFail)
        viewModel.watermarkRemovedLiveData.observe(this, this::openCompletedOrFail)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).flymeOSStatusBarFontColor(R.color.white).statusBarDarkFont(false)
                .transparentStatusBar().keyboardEnable(true).init()
    }

    private fun loadAd() {
        val params = AdWorkerParams().also {
            it.setBannerContainer(binding.flAdContainer)
        }
        // Banner requests are made for scene "20005", and the banner is drawn into flAdContainer
        // through the params.
        adWorker = AdWorker(
                this,
                SceneAdRequest("20005"),
                params,
                object : AdListenerAdapter() {
                    override fun onAdLoaded() {
                        binding.run {
                            // Clears the container before showing, so a new banner never stacks on
                            // an earlier one.
                            flAdContainer.removeAllViews()
                            flAdContainer.visibility = View.VISIBLE
                        }
                        adWorker?.show(this@TemplateMakingActivity)
                    }

                    // On load failure the container is hidden so it takes no layout space.
                    override fun onAdFailed(info: String?) {
                        viewModel.logAdError("广告请求失败", info)
                        binding.flAdContainer.visibility = View.GONE
                    }

                    // Closing the ad empties and hides the container, the same cleanup used after
                    // a failed show.
                    override fun onAdClosed() {
                        binding.apply {
                            flAdContainer.removeAllViews()
                            flAdContainer.visibility = View.GONE
                        }
                    }

                    override fun onAdShowFailed(info: ErrorInfo?) {
                        viewModel.logAdError("广告展示失败", "code = ${info?.code}, msg = ${info?.message}")
                        binding.flAdContainer.visibility = View.GONE
                    }
                })
        // load starts the request; the listener above shows the banner when it arrives.
        adWorker?.load()
        adWorker?.trackMGet()
    }

    private fun playVideo(info: PlayResponse) {
        binding.videoView.visibility = View.VISIBLE
        // The observer is added before prepare so pause, resume and release follow the activity
        // from the start of playback.
        lifecycle.addObserver(playerLifecycleObserver)
        val authBuilder = AliyunPlayAuth.AliyunPlayAuthBuilder()
        // The vid comes from the view model's parsed pending info, while the auth token comes from
        // the response.
        authBuilder.setVid(viewModel.pendingMakeInfo?.vid!!)
        authBuilder.setPlayAuth(info.playAuth)
        binding.videoView.isAutoPlay = true
        binding.videoView.prepareWithAuth(authBuilder.build())
    }

    private fun showTemplateImage(coverUrl: String) {
        binding.ivTemplate.visibility = View.VISIBLE
        ImageLoader.loadCover(this, 0, coverUrl, coverUrl, binding.ivTemplate)
    }

    private fun onLoadFailed(errorMsg: String) {
        // The application context is used because this activity finishes straight after the toast.
        ToastUtils2.showToast(errorMsg, AppContext.getInstance())
        finish()
    }

    /**
     * The emitted value is the make info (JSON) that the preview reads; the branch depends only on
     * whether resultVideoPath is non-empty, and both branches finish the activity.
     */
    private fun openPreviewOrFail(info: String) {
        val resultVideoPath = viewModel.resultVideoPath
        if (StringUtils.isNotEmpty(resultVideoPath)) {
            viewModel.trackEvent("AI特效视频预览成功")
            TemplatePreviewActivity.start(this, info, viewModel.isFaceTemplate)
            finish()
        } else {
            viewModel.reportFailure("AI特效视频预览失败", "模板信息解析失败, 请返回重试~")
            ToastUtils2.showToast("模板信息解析失败, 请返回重试~", AppContext.getInstance())
            finish()
        }
    }

    /**
     * Mirrors openPreviewOrFail for the watermark-removal route, opening CompletedActivity instead
     * of the preview.
     */
    private fun openCompletedOrFail(info: String) {
        val resultVideoPath = viewModel.resultVideoPath
        if (StringUtils.isNotEmpty(resultVideoPath)) {
            viewModel.trackEvent("AI特效视频去水印成功")
            CompletedActivity.start(
                    this,
                    resultVideoPath,
                    viewModel.isFaceTemplate
            )
            finish()
        } else {
            viewModel.reportFailure("AI特效视频去水印失败", "模板信息解析失败, 请返回重试~")
            ToastUtils2.showToast("模板信息解析失败, 请返回重试~", AppContext.getInstance())
            finish()
        }
    }

    private fun onBackClicked(view: View) {
        // The back arrow goes through the same exit-dialog path as the system back button.
        onBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        adWorker?.destroy()
        // Disposing the timer here stops tip rotation once the views are being torn down.
        tickDisposable?.dispose()
    }

    /**
     * Back does not finish the activity directly: it shows the exit dialog, and only the dialog's
     * callback calls viewModel.onBackPressed.
     */
    override fun onBack() {
        if (exitDialog == null) {
            exitDialog = ExitTemplateMakingDialog(this, viewModel.isFaceTemplate) {
                viewModel.onBackPressed()
            }
        }
        exitDialog?.h0()
        AnalyticsTracker.currentTrackInfo()?.let { trackInfo: VideoEffectTrackInfo ->
            AnalyticsTracker.trackPageEvent("素材制作中界面点击返回", trackInfo, null)
        }
    }
}
