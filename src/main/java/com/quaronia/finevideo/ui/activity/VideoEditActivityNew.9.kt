/*
 * Hosts the template editing screen, where item clicks from the material selector, text colour and
 * text font adapters act on the group picked through groupIndexMap and mark matching materials in
 * materialsByTrack as replaced. A result of type 101 builds the completion Intent and an
 * UploadVideo record, which is saved at once if the screen is visible. Otherwise it sets
 * isAdLoaded, so the next onResume posts a delayed handler message. Back presses go through a
 * draft prompt unless the draft is already saved. onDestroy releases subscriptions, the download,
 * bitmaps and the player.
 */
package com.quaronia.finevideo.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.util.LongSparseArray
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.liulishuo.okdownload.DownloadTask
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.mvp.model.VideoDetailModel
import com.quaronia.finevideo.mvp.model.bean.IHttpResult
import com.quaronia.finevideo.mvp.model.bean.ImageMaterial
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import com.quaronia.finevideo.mvp.model.bean.Material
import com.quaronia.finevideo.mvp.model.db.DraftTemplate
import com.quaronia.finevideo.mvp.model.db.UploadVideo
import com.quaronia.finevideo.mvp.presenter.VideoEditPresenterNew
import com.quaronia.finevideo.ui.adapter.MaterialSelectorAdapter
import com.quaronia.finevideo.ui.adapter.TextColorAdapter
import com.quaronia.finevideo.ui.adapter.TextFontAdapter
import com.quaronia.finevideo.ui.widget.RoundProgressBar
import com.quaronia.finevideo.ui.widget.TemplateImageView
import com.quaronia.finevideo.ui.widget.dialog.DraftTipDialog
import com.quaveren.sxvideoengine.SXTemplatePlayer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.Date
import unnamed.AppConstants2
import unnamed.AppEventTracker
import unnamed.DialogHelper
import unnamed.EditStateListener
import unnamed.ImageLoader
import unnamed.PlaybackHelper
import unnamed.PreferenceStore

/**
 * One object takes view clicks, radio changes, adapter item clicks, dialog errors and edit-state
 * callbacks, and the guide controller holds it as its listener only from onResume until onPause.
 */
class VideoEditActivityNew : BaseActivity(),
    View.OnClickListener,
    RadioGroup.OnCheckedChangeListener,
    BaseQuickAdapter.OnItemClickListener,
    DialogHelper.ErrorListener,
    EditStateListener {
    private var localFiles: List<LocalFile>? = null
    private var templateImageView: TemplateImageView? = null
    private var editingTextView: TextView? = null
    private var draftTemplate: DraftTemplate? = null
    private var materialAdapter: MaterialSelectorAdapter? = null
    private var launchIntent: Intent? = null
    private var currentPath: String? = null
    private var disposable: Disposable? = null
    private var compositeDisposable: CompositeDisposable? = null
    private var guideController: PlaybackHelper? = null
    private var colorIndex = 0
    private var textColorAdapter: TextColorAdapter? = null
    private var uploadVideo: UploadVideo? = null
    private var selectedFontIndex: Int = 0
    private var textFontAdapter: TextFontAdapter? = null
    private var adShown = false
    private var isAdLoaded = false
    private var downloadTask: DownloadTask? = null
    private var durationMs: Int = 0
    private var videoDetailModel: VideoDetailModel? = null
    private var imageWidth = 0
    private var imageHeight = 0
    private var templatePlayer: SXTemplatePlayer? = null
    private var canvasHeight = 0
    private var canvasWidth = 0
    private var scaleX = 0f
    private var currentPosition = 0
    private var scaleY = 0f
    private var lastTouchIndex = 0
    private var captureEnabled = false
    private var draftTipShown = false
    private var draftSaved = false
    private var clipStart = 0
    private var colorClickCount = 0
    private var fontCount = 0
    private var currentGroupIndex = 0
    private var currentGroupId2 = 0L
    /**
     * Handler message codes; onResume posts MSG_DELAYED_PUSH after PUSH_DELAY_MILLIS, and the font
     * branch passes MSG_START_RENDER to startDownload.
     */
    private val MSG_START_RENDER: Int
    private val MSG_DELAYED_PUSH: Int
    private val PUSH_DELAY_MILLIS: Long
    private val MSG_RENDER_FINISH: Int
    private val MSG_RENDER_CANCEL: Int
    private val MSG_PUSH_RESULT: Int
    private val MSG_SAVE_COMPLETE: Int
    /**
     * Materials grouped by group id; the colour and font branches look up currentGroupId here, and
     * hasUnreplacedMaterial scans every group.
     */
    private lateinit var materialsByTrack: HashMap<Long, ArrayList<Material>>
    /**
     * Maps a material-adapter position to its group id, and a clicked position is acted on only
     * when it is a key here.
     */
    private lateinit var groupIndexMap: LongSparseArray<Long>
    private var currentGroupId = 0L
    private lateinit var selectedFiles: ArrayList<LocalFile>
    private lateinit var previewBitmaps: ArrayList<Bitmap>
    private lateinit var previewBitmaps2: ArrayList<Bitmap>
    private var textColors: List<String>? = null
    /**
     * Keyed by font id, where an absent key and a false value both lead to startDownload, and only
     * true applies the font directly.
     */
    private lateinit var fontDownloadStatus: LongSparseArray<Boolean>
    /**
     * The presenter is created on the first editPresenter() call, not when the activity is built.
     */
    private val presenterLazy: Lazy<VideoEditPresenterNew>
    private val handler: Handler
    private val compressListener: FrameListener

    /**
     * The dialog is dismissed before super.onDestroy so it is not still showing when the window
     * goes away; the remaining cleanup follows the superclass call.
     */
    override fun onDestroy() {
        if (isDialogShowing()) dismissDialog()
        super.onDestroy()
        // Disposes the single subscription only if it is still live, and does nothing when it is
        // null.
        disposable?.takeIf { !it.isDisposed }?.dispose()
        // clear() disposes every held subscription but leaves the composite usable, unlike
        // dispose().
        compositeDisposable?.clear()
        guideController?.release()
        ImageLoader.clearCache()
        downloadTask?.cancel()
        recycleBitmaps()
        pauseVideoMaterials()
        templatePlayer?.stop()
    }

    /**
     * Picks a branch by comparing the firing adapter with the three held adapters, so clicks from
     * any other adapter, or material positions missing from groupIndexMap, do nothing.
     */
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        when {
            // For example, if groupIndexMap has keys 0 and 2, a click on position 1 changes no
            // state at all.
            adapter == materialAdapter && groupIndexMap.indexOfKey(position.toLong()) >= 0 -> {
                materialAdapter?.selectPosition(position)
                // The font selection goes back to the first entry whenever a new group is chosen.
                selectedFontIndex = 0
                currentGroupIndex = position
                currentGroupId = groupIndexMap.get(position.toLong())
                val player = templatePlayer
                // togglePlayback runs only when the player exists and is playing, so a stopped
                // player is left as it is.
                if (player != null && player.isPlaying) {
                    togglePlayback()
                }
                showOnlyLayer(position)
            }

            adapter == textColorAdapter -> {
                textColorAdapter?.selectColor(position)
                val copy = textColorAdapter?.data?.get(position)
                // Every step below, including the colour parse, runs only when isValidColor
                // accepts the string, and Color.parseColor throws on a string it cannot parse.
                if (isValidColor(copy)) {
                    colorClickCount++
                    editingTextView?.setTextColor(Color.parseColor(copy))
                    // The colour string is stored on the view so that the font branch can later
                    // read it back for tracking.
                    editingTextView?.setTag(R.id.tag_text_material_color, copy)
                    val materials = materialsByTrack.get(currentGroupId)
                    if (hasItems(materials)) {
                        // Text views linked to materials of the current UI index
                        val uiList = materials
                            ?.filter { item ->
                                hasItems(item.linkLayers) &&
                                        item.uiIndex == getSelectedIndex()
                            }
                            ?.flatMap { item -> item.linkLayers.orEmpty() }
                            ?.filterIsInstance<TextView>()
                            ?.map { item -> item as View }
                            .orEmpty()
                        // Marks as replaced each material in the current group whose own layer is
                        // one of the linked text views collected above, matched by equality. If
                        // material A links views V1 and V2 and material B's layer is V2, B is
                        // marked.
                        materials
                            ?.forEach { item ->
                                uiList.forEach { uiItem ->
                                    if (item.layer != null && item.layer == uiItem) {
                                        // isReplace is what hasUnreplacedMaterial checks, so this
                                        // affects whether the edit counts as complete.
                                        item.isReplace = true
                                    }
                                }
                            }
                    }
                    AppEventTracker.trackPageClick(
                        "\u5236\u4f5c\u9875",
                        "\u70b9\u51fb\u989c\u8272",
                        ""
                    )
                }
            }

            adapter == textFontAdapter -> {
                // The selection is recorded before any download starts, so it reflects the clicked
                // font even while the file is still loading.
                selectedFontIndex = position
                textFontAdapter?.selectFont(position)
                val font = textFontAdapter?.data?.get(position)
                if (font != null) {
                    setRetryCount(getFontCount() + 1)
                    // Positions 0 and 1 are applied straight away. Any other position is applied
                    // only if fontDownloadStatus holds true for its id. For example, position 3
                    // with a false or absent entry goes to startDownload.
                    if (position !in 0..1) {
                        if (fontDownloadStatus.indexOfKey(font.id) >= 0) {
                            val isDownloaded = fontDownloadStatus.get(font.id)
                            if (isDownloaded) {
                                applyTextFont(position, font.id, font.fontUrl)
                            } else {
                                startDownload(position, font.fontUrl, MSG_START_RENDER)
                            }
                        } else {
                            startDownload(position, font.fontUrl, MSG_START_RENDER)
                        }
                    } else {
                        applyTextFont(position, font.id, font.fontUrl)
                    }
                    // Does the same replaced-marking as the colour branch, keyed by
                    // getCurrentGroupId().
                    val materials = getMaterialsByGroup().get(getCurrentGroupId())
                    if (hasItems(materials)) {
                        // Text views linked to materials of the current UI index
                        val uiList = materials
                            ?.filter { item ->
                                hasItems(item.linkLayers) &&
                                        item.uiIndex == getSelectedIndex()
                            }
                            ?.flatMap { item -> item.linkLayers.orEmpty() }
                            ?.filterIsInstance<TextView>()
                            ?.map { item -> item as View }
                            .orEmpty()
                        materials
                            ?.forEach { item ->
                                uiList.forEach { uiItem ->
                                    if (item.layer != null && item.layer == uiItem) {
                                        item.isReplace = true
                                    }
                                }
                            }
                    }
                    // The tag is set only by the colour branch, so a text whose colour was never
                    // picked is tracked with a null colour.
                    val currentColor = getEditingTextView()?.getTag(R.id.tag_text_material_color)
                    if (currentColor != null && currentColor is String) {
                        AppEventTracker.trackFontSelect(
                            1,
                            font.name,
                            position + 1,
                            currentColor
                        )
                    } else {
                        AppEventTracker.trackFontSelect(1, font.name, position + 1, null)
                    }
                    AppEventTracker.trackPageClick(
                        "\u5236\u4f5c\u9875",
                        "\u9009\u62e9\u5b57\u4f53",
                        ""
                    )
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Detaching while paused stops edit-state callbacks from reaching the activity until
        // onResume attaches it again.
        guideController?.setEditStateListener(null)
    }

    override fun onResume() {
        super.onResume()
        // isAdLoaded is set by onResult when a result arrived while the screen was not visible,
        // and launchIntent must have been built by then.
        if (isAdLoaded && launchIntent != null) {
            logMessage("*** push delayed...")
            handler.sendEmptyMessageDelayed(MSG_DELAYED_PUSH, PUSH_DELAY_MILLIS)
        }
        guideController?.setEditStateListener(this)
    }

    override fun onStop() {
        super.onStop()
        // Writes the flag only when the activity is finishing and adShown is true, so the stored
        // value is always true.
        if (isFinishing && adShown) {
            PreferenceStore.putBoolean(
                "KEY_FIRST_SHOW_GUIDE",
                adShown
            )
        }
    }

    /**
     * Returns true if any group has at least one material not marked isReplace; empty groups are
     * skipped and an empty map gives false.
     */
    fun hasUnreplacedMaterial(): Boolean =
        materialsByTrack.values.any { trackItems ->
            hasItems(trackItems) && trackItems.any { item -> !item.isReplace }
        }

    override fun onResult(
        type: Int,
        model: IHttpResult<*>
    ) {
        // Only type 101 is handled, and model.data must be a String or the cast throws.
        if (type == 101) {
            val coverPath = model.data as String
            launchIntent = Intent(
                getCurrentContext(),
                VideoMakeCompletedActivity::class.java
            ).putExtra(
                "videoCompletedFrom",
                AppConstants2.getEditSource()
            )
            launchIntent?.putExtra("videoDetailModel", videoDetailModel)
            launchIntent?.putExtra("creationType", 2000)
            launchIntent?.putExtra("imageWidth", imageWidth)
            launchIntent?.putExtra("imageHeight", imageHeight)
            val outputPath = videoDetailModel?.outputPath
            uploadVideo = UploadVideo()
            uploadVideo?.let { upload ->
                upload.creationType = 2000
                upload.title = getVideoDetail()?.templateName
                upload.coverUrl = coverPath
                upload.materialWidth = getTemplateWidth()
                // Keeps the text after the last "/": "/a/b/out.mp4" gives "out.mp4", and a path
                // with no slash gives lastIndexOf -1 + 1 = 0, i.e. the whole string.
                upload.fileName = outputPath?.substring(outputPath.lastIndexOf("/") + 1)
                upload.filePath = outputPath
                upload.templateId = getVideoDetail()?.templateId
                upload.createDate = Date()
                upload.needPonit = true
                // These !! reads need getVideoDetail() to be non-null at this point, or a
                // NullPointerException is thrown mid-build.
                upload.templateLockType = getVideoDetail()!!.templateLockType
                upload.categoryName = getVideoDetail()?.categoryName
                upload.templateIndex = getVideoDetail()!!.templateIndex
                upload.sharePath = getVideoDetail()!!.sharePath
                upload.sharePicUrl = getVideoDetail()!!.sharePicUrl
                upload.originalId = getVideoDetail()!!.originalId
                upload.tryType = getVideoDetail()!!.tryType
            }
            // The dialog is dismissed before saving, whichever path is taken next.
            dismissDialog()
            // When the screen is hidden, the record is not saved here; the flag lets onResume
            // schedule the push later.
            if (isActivityVisible()) {
                uploadVideo?.saveAsync()?.listen { saved ->
                    onExportSuccess(saved)
                }
            } else {
                isAdLoaded = true
                logMessage("*** push waitting...")
            }
        }
    }

    /**
     * 初始化合成进度及进度文本控件
     */
    fun resetProgressView() {
        // Puts the progress back to zero and hides it, and clearing FLAG_NOT_TOUCHABLE gives touch
        // input back to the window.
        findViewById<RoundProgressBar>(R.id.pb_progress).setCurrentProgress(0)
        findViewById<LinearLayout>(R.id.ll_progress_with_num).visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Does nothing while draftTipShown is true, goes back normally once a draft is saved, and
     * otherwise offers discard (handleClickSuper) or save (onSaveClick).
     */
    override fun goBack() {
        if (!draftTipShown) {
            if (draftSaved) {
                super.goBack()
            } else {
                val discardListener = View.OnClickListener { view -> handleClickSuper(view) }
                val saveListener = View.OnClickListener { view -> onSaveClick(view) }
                DraftTipDialog(
                    this,
                    getString(R.string.text_draft_tip_title),
                    getString(R.string.text_draft_tip_no),
                    getString(R.string.text_save),
                    discardListener,
                    saveListener
                ).showIfAlive()
            }
        }
    }

    private fun openDraftList(view: View) {
        startActivityWithFlag(Intent(this, MyDraftActivity::class.java), true)
    }

    private fun backWithoutSaving(view: View) {
        // Calls the superclass back handling directly, which skips the draft check above.
        super.goBack()
    }

    private fun openDraftListAfterSave(view: View) {
        startActivityWithFlag(Intent(this, MyDraftActivity::class.java), true)
    }

    private fun closeEditor(view: View) {
        finish()
    }

    private fun refreshMaterialSelector() {
        // Hands the current previewBitmaps list to the selector, so setPreviewBitmaps has to come
        // before this call for the new list to show.
        materialAdapter?.setNewData(previewBitmaps)
    }

    /**
     * Reading .value creates the presenter on the first call and returns the same instance after
     * that.
     */
    private fun editPresenter(): VideoEditPresenterNew = presenterLazy.value

    private fun startGuideController() {
        // Does nothing if no controller has been set through setGuideController.
        guideController?.start()
    }

    // True when the image material still has its untouched full-frame placement
    private fun isDefaultTransform(material: ImageMaterial): Boolean =
        material.pivotX == material.startX && material.pivotY == material.startY &&
                material.scaleX == 1.0f && material.scaleY == 1.0f &&
                material.width == 544 && material.height == 960

    /**
     * currentGroupId changes only when a material-adapter position found in groupIndexMap is
     * clicked.
     */
    fun getCurrentGroupId(): Long = currentGroupId

    fun setGuideController(controller: PlaybackHelper?) {
        guideController = controller
    }

    fun getCurrentGroupIndex(): Int = currentGroupIndex

    fun setColorIndex(index: Int) {
        colorIndex = index
    }

    fun getTemplateImageView(): TemplateImageView? = templateImageView

    fun setCanvasWidth(width: Int) {
        canvasWidth = width
    }

    fun getEditingTextView(): TextView? = editingTextView

    fun setScaleX(value: Float) {
        scaleX = value
    }

    fun getTextColors(): List<String>? = textColors

    fun setScaleY(value: Float) {
        scaleY = value
    }

    fun getDraftTemplate(): DraftTemplate? = draftTemplate

    fun setCanvasHeight(height: Int) {
        canvasHeight = height
    }

    fun getFontCount(): Int = fontCount

    fun setDurationMs(duration: Int) {
        durationMs = duration
    }

    fun getSelectedFontIndex(): Int = selectedFontIndex

    /**
     * Only swaps the stored reference, and the selector shows the new list after
     * refreshMaterialSelector runs.
     */
    fun setPreviewBitmaps(list: ArrayList<Bitmap>) {
        previewBitmaps = list
    }

    /**
     * Returns currentGroupId2, a field separate from the group id set by material clicks.
     */
    fun getCurrentGroupId2(): Long = currentGroupId2
}
