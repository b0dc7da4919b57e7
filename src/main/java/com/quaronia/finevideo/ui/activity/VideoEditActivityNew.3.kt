/*
 * Runs the template video editing screen: it loads a template through the presenter, renders the
 * finished video with the SX template engine, and saves drafts. startMaking locks the make button
 * and bottom bar, then runs an Rx chain: a main-thread step prepares the selected material, a
 * computation step builds and commits the SXTemplate with its files, optional watermark and audio,
 * and the main thread starts the render. The draftTipShown flag and the enabled state of iv_make
 * and rl_bottom change together, set when a render starts and cleared on every failure path. Draft
 * saves report back through onSaveResult or onDraftResult, which post a bus event and show a
 * DraftTipDialog.
 */
package com.quaronia.finevideo.ui.activity

import android.graphics.Point
import android.graphics.PointF
import android.text.TextUtils
import android.util.LongSparseArray
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.mvp.model.VideoDetailModel
import com.quaronia.finevideo.ui.adapter.TextColorAdapter
import com.quaronia.finevideo.ui.widget.dialog.DraftTipDialog
import com.quaronia.finevideo.utils.FileUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quaveren.sxvideoengine.SXTemplate
import com.quaveren.sxvideoengine.SXTemplatePlayer
import com.quaveren.sxvideoengine.SXTemplateRender
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import unnamed.AnalyticsTracker
import unnamed.AppEventTracker
import unnamed.DialogHelper
import unnamed.EditStateListener
import unnamed.EventMessage
import unnamed.ImageUtils
import unnamed.EventBus as MessageBus
import unnamed.UserManager
import unnamed.WatermarkManager

class VideoEditActivityNew : BaseActivity(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener, BaseQuickAdapter.OnItemClickListener,
    DialogHelper.ErrorListener, EditStateListener {
    private val MSG_PUSH_RESULT: Int
    /**
     * Only read as the batching flag passed to trackTemplateComplete.
     */
    private var isBatching = false
    /**
     * Set for each render to a new file under FileUtils.videoDir() named after the current
     * millisecond time.
     */
    private var currentVideoPath: String? = null
    private var fromDraft = false
    private var disposable: Disposable? = null

    // 底部按钮 文字素材
    private var textColorAdapter: TextColorAdapter? = null
    private var videoDetailModel: VideoDetailModel? = null
    private var templatePlayer: SXTemplatePlayer? = null
    private var currentMusicPath: String? = null
    private var currentPosition = 0
    private var lastTouchIndex = 0
    /**
     * Gate for startMaking: while false, no render is built and a failure event is tracked
     * instead.
     */
    private var templateInitialized = false
    /**
     * True while a render started by startMaking is in progress; every failure branch sets it back
     * to false.
     */
    private var draftTipShown = false
    private var currentMusicSeconds = 0
    /**
     * Replaceable file paths used for the render when isReplace is false.
     */
    private var defaultPaths: Array<String>? = null
    private var cursorTime = 0
    private var canvasHeight = 0
    private var clipStart = 0
    private var flags = 0
    private var canvasWidth2 = 0
    private var isEdited = false
    private var frameRate = 0
    private var needRefresh = false
    private var groupImageViews = LongSparseArray<ImageView>()
    /**
     * Chooses collectMaterialPaths() over defaultPaths as the render's replaceable files.
     */
    private var isReplace = false
    /**
     * One listener instance is attached to every SXTemplateRender that startMaking creates.
     */
    private val renderListener = RenderListener()

    /**
     * 开始渲染
     */
    private fun startMaking() {
        if (!templateInitialized) {
            showToast("初始化视频模板失败")
            draftTipShown = false
            findViewById<TextView>(R.id.iv_make).isEnabled = true
            findViewById<RelativeLayout>(R.id.rl_bottom).isEnabled = true
            AnalyticsTracker.currentTrackInfo()?.let { info ->
                AnalyticsTracker.trackEffectEvent("合成特效视频失败", info, "初始化视频模板失败")
            }
            return
        }
        // Disabling both controls keeps a second tap from starting a parallel render; the failure
        // paths turn them back on.
        draftTipShown = true
        findViewById<TextView>(R.id.iv_make).isEnabled = false
        findViewById<RelativeLayout>(R.id.rl_bottom).isEnabled = false
        if (templatePlayer != null && templatePlayer!!.isPlaying) {
            togglePlayback()
        }
        reset()
        // subscribeOn(mainThread) runs this block on the UI thread, and it zeroes
        // currentMusicSeconds and cursorTime, so both start at 0 for this render.
        disposable = Observable.create<Boolean> {
            playSelectedVideoMaterial()
            currentMusicSeconds = 0
            cursorTime = 0
            it.onNext(true)
        }.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.computation()).map {
                val curr = System.currentTimeMillis()
                // The millisecond timestamp gives each render a new output file instead of
                // overwriting the previous one.
                currentVideoPath = FileUtils.videoDir() + File.separator + curr + ".mp4"
                val template = SXTemplate(
                    videoDetailModel?.materialPath,
                    SXTemplate.TemplateUsage.kForRender
                )
                template.setReplaceableFilePaths(
                    if (isReplace) {
                        collectMaterialPaths()
                    } else {
                        defaultPaths
                    }
                )
                // commit comes after the replaceable paths are set, so the render uses the chosen
                // files.
                template.commit()
                // Watermark is added only for non-VIP users and only when a watermark path exists;
                // its y is templateHeight minus the logo's height, so a 1280 high template and a
                // 60 px logo place it at y 1220, flush with the bottom edge.
                if (!UserManager.isVip()) {
                    val watermark = WatermarkManager.watermarkPath()
                    if (watermark != null) {
                        // 设置水印
                        template.addWatermark(
                            watermark, Point(
                                0, templateHeight
                                        - ImageUtils.imageSize(R.drawable.ic_video_mark_logo)[1]
                            ), PointF(1f, 1f), 0f, 50f
                        )
                    }
                }
                // When no music was chosen, the path from findMusicPath() is used; this value is
                // the render's second argument, and currentVideoPath is passed last.
                val outPath = if (TextUtils.isEmpty(currentMusicPath)) {
                    findMusicPath()
                } else {
                    currentMusicPath
                }
                val render = SXTemplateRender(
                    template,
                    outPath,
                    currentVideoPath
                )
                render.setRenderListener(renderListener)
                return@map render
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // True only when frameRate is above 1.
                val multiFrame = frameRate > 1
                AppEventTracker.trackTemplateUse(
                    videoDetailModel?.templateId,
                    1,
                    videoDetailModel?.templateName,
                    cursorTime,
                    canvasHeight,
                    currentMusicSeconds,
                    clipStart,
                    flags,
                    canvasWidth2,
                    videoDetailModel?.templateLockType,
                    videoDetailModel?.categoryName,
                    videoDetailModel?.templateIndex,
                    videoDetailModel?.templateSource,
                    multiFrame,
                    this.isBatching,
                    templatePlayer != null,
                    this.currentPosition,
                    this.lastTouchIndex
                )
                // High quality is enabled before start, and both run on the main thread after the
                // render object is built.
                it.enableHighQuality()
                it.start()
            }, {
                // Any exception thrown in the create or map steps lands here: the UI is restored,
                // loading is dismissed, and the failure goes to three trackers.
                showToast("合成失败")
                it.printStackTrace()
                setTextMaterialBackground(R.drawable.bg_text_material_shape)
                findViewById<TextView>(R.id.iv_make).isEnabled = true
                findViewById<RelativeLayout>(R.id.rl_bottom).isEnabled = true
                draftTipShown = false

                dismissLoading()

                AnalyticsTracker.currentTrackInfo()?.let { info ->
                    AnalyticsTracker.trackEffectEvent(
                        "合成特效视频失败", info,
                        "合成失败:" + it.localizedMessage
                    )
                }
                // false with a 0L duration records the failed make.
                AppEventTracker.trackMakeResult(
                    false,
                    0L,
                    videoDetailModel?.templateId,
                    1,
                    videoDetailModel?.templateName,
                    cursorTime,
                    canvasHeight,
                    currentMusicSeconds,
                    clipStart,
                    flags,
                    canvasWidth2,
                    videoDetailModel?.templateLockType,
                    videoDetailModel?.categoryName,
                    videoDetailModel?.templateIndex,
                    videoDetailModel?.templateSource,
                    templatePlayer != null,
                    this.currentPosition,
                    this.lastTouchIndex
                )

                AppEventTracker.trackMakeResult(
                    false,
                    0L,
                    videoDetailModel?.templateId,
                    1,
                    videoDetailModel?.templateName,
                    cursorTime,
                    canvasHeight,
                    currentMusicSeconds,
                    clipStart,
                    flags,
                    canvasWidth2,
                    videoDetailModel?.templateLockType,
                    videoDetailModel?.categoryName,
                    videoDetailModel?.templateIndex,
                    videoDetailModel?.templateSource
                )
            })
    }

    /**
     * Pauses the player only when it reports playing, then always calls togglePlayback; needBatch
     * is not read.
     */
    private fun onPlayerPause(needBatch: Boolean) {
        if (templatePlayer?.isPlaying == true) {
            templatePlayer?.pause()
        }
        togglePlayback()
    }

    /**
     * 加载模板数据
     */
    private fun loadTemplateDetail(
        materialPath: String, isFromDraft: Boolean
    ) {
        // Loading a template re-enables the make controls, so a screen left locked by an earlier
        // render becomes usable again.
        resetProgressView()
        findViewById<TextView>(R.id.iv_make).isEnabled = true
        findViewById<RelativeLayout>(R.id.rl_bottom).isEnabled = true
        fromDraft = isFromDraft
        // Defaults to 0 when the intent has no captureYCoordinate extra.
        val y = intent.getIntExtra("captureYCoordinate", 0)
        val snap = videoDetailModel?.snap
        // A missing fps, or one of zero or below, is passed to the presenter as 0.
        val fps = videoDetailModel?.fps?.takeIf { it > 0 } ?: 0
        // Takes the first snap entry, or 1 when snap has no items; for example snap [3, 5] gives
        // 3.
        val snap0 = if (hasItems(snap)) snap!![0] else 1
        reset()
        presenter.loadTemplate(
            materialPath,
            y,
            fps,
            snap0
        )
    }

    @SensorsDataInstrumented
    private fun onBackClick(view: View) {
        super.goBack()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onSaveClick(view: View) {
        // With no videoDetailModel nothing is saved, but the click is still tracked below.
        videoDetailModel?.let {
            presenter.saveDraft(it, materialsByGroup, this::onSaveResult)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * On success, posts event 10018 and shows a dialog whose close action goes through
     * callSuperOnBackPressed; on failure, only shows a toast.
     */
    private fun onSaveResult(success: Boolean) {
        if (success) {
            MessageBus.getDefault().post(EventMessage<Any>(10018))
            val title = getString(R.string.text_draft_tip_title_save)
            val gotoTxt = getString(R.string.text_draft_tip_goto)
            val knowTxt = getString(R.string.text_draft_tip_know)

            DraftTipDialog(this, title, gotoTxt, knowTxt, this::openDraftFromTip) {
                callSuperOnBackPressed(it)
            }.showIfAlive()
        } else {
            showToast("保存失败")
        }
    }

    /**
     * Tracks the draft click first, with a null reason on success or the failure text otherwise,
     * then follows the same flow as onSaveResult but closes through finishActivity and opens
     * drafts through openDraftFromDialog.
     */
    private fun onDraftResult(success: Boolean) {
        AnalyticsTracker.currentTrackInfo()?.let { info ->
            AnalyticsTracker.trackEffectEvent(
                "点击存草稿", info,
                if (success) null else {
                    "保存失败"
                }
            )
        }
        if (success) {
            MessageBus.getDefault().post(EventMessage<Any>(10018))
            val title = getString(R.string.text_draft_tip_title_save)
            val gotoTxt = getString(R.string.text_draft_tip_goto)
            val knowTxt = getString(R.string.text_draft_tip_know)

            DraftTipDialog(this, title, gotoTxt, knowTxt, this::openDraftFromDialog) {
                finishActivity(it)
            }.showIfAlive()
        } else {
            showToast("保存失败")
        }
    }
}
