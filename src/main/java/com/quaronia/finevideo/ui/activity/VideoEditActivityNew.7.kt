/*
 * Drives the template editing screen: it turns template materials into on-screen layers, lets the
 * user pick or replace them, and gathers their final file paths. Materials live in
 * materialsByTrack, keyed by group id, and each material keeps a link to its layout and layer view
 * so later steps can find them. Those later steps are path collection, the guide highlight and
 * draft saving. collectMaterialPaths sorts every material by uiIndex and exports each image or
 * text layer to a path. A preview snapshot for each group is kept in previewBitmaps at
 * currentGroupIndex. Keyboard, player and download callbacks update the same shared fields and
 * views.
 */
package com.quaronia.finevideo.ui.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.text.InputFilter
import android.util.LongSparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.liulishuo.okdownload.DownloadTask
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.mvp.model.VideoDetailModel
import com.quaronia.finevideo.mvp.model.bean.ImageMaterial
import com.quaronia.finevideo.mvp.model.bean.Material
import com.quaronia.finevideo.mvp.model.bean.TextMaterial
import com.quaronia.finevideo.mvp.model.db.DraftTemplate
import com.quaronia.finevideo.mvp.model.db.UploadVideo
import com.quaronia.finevideo.ui.adapter.MaterialSelectorAdapter
import com.quaronia.finevideo.ui.adapter.TextColorAdapter
import com.quaronia.finevideo.ui.adapter.TextFontAdapter
import com.quaronia.finevideo.ui.widget.RoundProgressBar
import com.quaronia.finevideo.ui.widget.TemplateImageView
import com.quaronia.finevideo.utils.ArithHelper
import com.quaronia.finevideo.utils.FileUtils
import com.quaveren.sxvideoengine.SXPlayerSurfaceView
import com.quaveren.sxvideoengine.SXTemplatePlayer

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import unnamed.BitmapCropper
import unnamed.DensityUtils
import unnamed.MediaScanner
import unnamed.AppEventTracker
import unnamed.FontUtils as TextViewStyler
import unnamed.EditStateListener
import unnamed.PlaybackHelper
import unnamed.AnalyticsTracker
import unnamed.BitmapPool
import com.quaronia.finevideo.utils.DateTimeUtils as TimeFormatter
import unnamed.DialogHelper
import unnamed.PopupWindowHelper

/**
 * Serves as the listener for clicks, radio groups, adapter items, errors and edit state, so those
 * callbacks all act on the shared fields below.
 */
class VideoEditActivityNew : BaseActivity(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener, BaseQuickAdapter.OnItemClickListener, DialogHelper.ErrorListener, EditStateListener {

    /**
     * Set to the image view the user last tapped in replaceMaterial; transforms on it are turned
     * back on when the keyboard hides on the content tab.
     */
    private var templateImageView: TemplateImageView? = null
    /**
     * When true, showing the keyboard opens the text panel right away instead of the delayed edit
     * panel; it is cleared when the keyboard hides on the content tab.
     */
    private var hasTemplate = false
    /**
     * Holds the uiIndex of the last tapped TemplateImageView; taps on other views go to
     * materialIndex instead.
     */
    private var selectedImageIndex = 0
    private var materialIndex = 0
    private var draftTemplate: DraftTemplate? = null
    private var materialAdapter: MaterialSelectorAdapter? = null
    private var guideController: PlaybackHelper? = null
    private var isKeyboardShown = false
    private var mColorIndex = 0
    private var textColorAdapter: TextColorAdapter? = null
    private var uploadVideo: UploadVideo? = null
    private var textFontAdapter: TextFontAdapter? = null
    private var adShown = false
    private var downloadTask: DownloadTask? = null
    /**
     * Sets the size of the array built by collectMaterialPaths, and paths are filled only when the
     * gathered total equals this count.
     */
    private var materialCount = 0
    var videoDetailModel: VideoDetailModel? = null
    private var canvasWidth = 0
    private var canvasHeight = 0
    private var lastTouchIndex = 0
    private var captureEnabled = false
    /**
     * Recounted from zero on every collectMaterialPaths call, counting only replaced materials
     * whose exported path ends in .mp4.
     */
    var videoReplaceCount = 0
    /**
     * Keeps the last array returned by collectMaterialPaths.
     */
    private var defaultReplaceablePaths: Array<String?>? = null
    var imageReplaceCount = 0
    private var durationMs = 0
    private var currentGroupIndex = 0
    private var currentGroupId = 0L
    /**
     * These are compared with the type passed to downloadFile, and only the font and resource
     * types map to a target path.
     */
    private val downloadTypeFont: Int
    private val downloadTypeResource: Int
    private val downloadTypeExtra: Int
    /**
     * Maps a group id to its materials; a group may be missing or hold an empty list.
     */
    private lateinit var materialsByTrack: HashMap<Long, ArrayList<Material>>
    /**
     * Maps a group position to a key in materialsByTrack; the guide reads position 0.
     */
    private lateinit var groupIndexMap: LongSparseArray<Long>
    /**
     * Limits the length of each text layer through an InputFilter.
     */
    private val maxTextLength: Int
    /**
     * Holds one snapshot per group, indexed by currentGroupIndex; a replaced snapshot is recycled
     * and not reused.
     */
    private var previewBitmaps = ArrayList<Bitmap>()
    private var hasReplacedMaterial = false
    /**
     * One listener serves every task, and the type set as the task tag tells the downloads apart.
     */
    private val downloadListener = TimelineListener()


    /**
     * Builds an array of materialCount slots in uiIndex order. Example: tracks with 2 and 1
     * materials and materialCount 3 fill slots 0 to 2; if materialCount were 4, every slot stays
     * null. Slots also stay null for unhandled types or layers of the wrong kind.
     */
    private fun collectMaterialPaths(): Array<String?> {
        val paths = arrayOfNulls<String>(materialCount)
        val materials = ArrayList<Material>()
        videoReplaceCount = 0
        imageReplaceCount = 0
        // An empty container means no layers have been built, so there is nothing to export.
        if (findViewById<FrameLayout>(R.id.fl_container).childCount > 0) {
            materialsByTrack.values.forEach {
                if (isNonEmpty(it)) {
                    materials.addAll(it)
                }
            }
            if (materials.size == materialCount) {
                // Sorting makes a slot index follow uiIndex rather than the order of tracks in the
                // map.
                materials.sortBy { it.uiIndex }
                materials.forEachIndexed { index, material ->
                    val type = material.type
                    // Types 1 and 3 go through image export and type 4 through text export; any
                    // other type leaves its slot null.
                    if (type == 1 || type == 3) {
                        val isImage = material is ImageMaterial
                        // a visible surface layer means the material path is already final
                        if (isImage && material.surfaceLayer != null) {
                            if (material.surfaceLayer!!.visibility == View.VISIBLE) {
                                paths[index] = material.materialPath
                                return@forEachIndexed
                            }
                        }
                        if (isImage && material.layout != null && material.layer != null && material.layer is ImageView) {
                            // The exported path is written back to materialPath, so a later call
                            // whose surface layer is visible reuses it without exporting again.
                            val path = exportLayerImage(
                                material.layer!!, material.keyName, material.duration,
                                material.originalMaterialPath
                            )
                            paths[index] = path
                            material.materialPath = path
                            logDebug("*** materialPath = $path")
                            // Only replaced materials are counted, and a path ending in .mp4
                            // counts as a video while any other path counts as an image.
                            if (material.isReplace) {
                                if (path.endsWith(".mp4")) {
                                    videoReplaceCount = videoReplaceCount + 1
                                } else {
                                    imageReplaceCount = imageReplaceCount + 1
                                }
                            }
                        }
                    } else if (type == 4 && material is TextMaterial && material.layer != null && material.layer is TextView) {
                        val path = exportTextLayer(material, material.layer as TextView)
                        paths[index] = path
                        material.materialPath = path
                        logDebug("*** materialPath = $path")
                    }
                }
            }
        }
        defaultReplaceablePaths = paths
        return paths
    }

    /**
     * Creates the text view for a text material and stores uiIndex, alignment, color and font
     * index 0 as view tags for later edits. It then places the view from the material's area,
     * scaled by widthRatio and heightRatio, and links it back onto the material.
     */
    private fun handleTextMaterial(layout: FrameLayout, material: TextMaterial) {
        var bindValue = material.fill
        val align = material.align
        var content = material.content
        if (hasText(content)) {
            // Carriage returns become newlines so multi-line content breaks where the template
            // says.
            if (content!!.contains("\r")) content = content.replace("\r", "\n")
        }
        // A nine-character value keeps only its first seven characters before Color.parseColor,
        // e.g. #FF0000CC becomes #FF0000.
        if (bindValue != null && bindValue.length == 9) bindValue = bindValue.substring(0, 7)

        val tv = AppCompatTextView(applicationContext)
        tv.gravity = Gravity.CENTER
        tv.id = R.id.material_text
        tv.text = content
        tv.setTag(R.id.tag_material_ui_index, material.uiIndex)
        tv.setTag(R.id.tag_text_material_align, align)
        tv.setTextColor(Color.parseColor(bindValue))
        TextViewStyler.setBold(tv, false)
        tv.includeFontPadding = false
        tv.setPadding(0, 0, 0, 0)
        tv.setTag(R.id.tag_text_material_color, bindValue)
        tv.setTag(R.id.tag_text_material_font, 0)
        tv.setBackgroundResource(R.drawable.bg_text_material_shape)
        tv.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxTextLength))
        tv.setOnClickListener(this)

        // 0 aligns to the start, 1 to the end and 2 to the center; any other value keeps the
        // CENTER set above.
        when (align) {
            0 -> {
                tv.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }
            1 -> {
                tv.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
            2 -> {
                tv.gravity = Gravity.CENTER
            }
        }

        val area = material.area
        if (area != null) {
            // Area holds x, y, width and height in template units, each cut to a whole number.
            val position = PointF(area[0].toInt().toFloat(), area[1].toInt().toFloat())
            val width = area[2].toInt().toFloat()
            val height = area[3].toInt().toFloat()
            // This value goes in as the autosize minimum, with 40 sp as the maximum and a step of
            // 1 sp; it is never above 8.
            val maxTextSize = Math.min(DensityUtils.toTextSize(height / 2), 8)
            TextViewCompat.setAutoSizeTextTypeWithDefaults(tv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                tv, maxTextSize,
                40, 1, TypedValue.COMPLEX_UNIT_SP
            )

            // Size and offset are scaled to the screen, e.g. x = 100 with widthRatio 0.5 gives
            // translationX 50, while startX keeps the unscaled 100.
            layout.addView(tv, FrameLayout.LayoutParams(ArithHelper.multiply(width, widthRatio).toInt(), ArithHelper.multiply(height, heightRatio).toInt()))
            tv.translationX = position.x * widthRatio
            tv.translationY = position.y * heightRatio

            material.startX = position.x
            material.startY = position.y
            material.width = width.toInt()
            material.height = height.toInt()
        }

        material.layout = layout
        material.layer = tv
        // The link list is reset so it holds only this view, even if the material was bound
        // before.
        material.linkLayers.apply {
            clear()
            add(tv)
        }
    }

    /**
     * Takes the file name after the last '/', e.g. .../fonts/a.ttf gives a.ttf. It starts an async
     * okdownload task that reports progress at most every 20 ms and fetches the file again even if
     * it is already complete.
     */
    private fun downloadFile(position: Int, fileUrl: String?, type: Int) {
        if (isEmptyText(fileUrl)) {
            return
        }
        logDebug("*** 正在下载文件：position = $position   fileUrl = $fileUrl")
        val fileName = fileUrl!!.substring(fileUrl.lastIndexOf('/') + 1)
        val filePath = when (type) {
            downloadTypeFont -> FileUtils.getFontFilePath(fileName)
            downloadTypeResource -> FileUtils.getResourceFilePath(fileName)
            else -> ""
        }
        // A URL ending in '/' gives an empty name, and a type other than font or resource gives an
        // empty path; either way no task starts.
        if (hasText(fileName) && hasText(filePath)) {
            downloadTask = DownloadTask.Builder(fileUrl, File(filePath))
                .setMinIntervalMillisCallbackProcess(20)
                .setPassIfAlreadyCompleted(false)
                .build()
            // The type goes on the task tag for the shared listener, and the field keeps only the
            // newest task.
            downloadTask?.tag = type
            downloadTask?.enqueue(downloadListener)
            if (type == downloadTypeFont) {
                textFontAdapter?.setDownloadingPosition(position)
            }
        }
    }

    /**
     * A positive height opens the text panel on the content tab when hasTemplate is set, and
     * otherwise shows the edit panel 200 ms later. A height of zero or less on the content tab
     * hides the panel and restores image transforms.
     */
    override fun onKeyboardHeightChanged(keyboardHeight: Int, extraFlag: Int) {
        if (keyboardHeight > 0) {
            if (hasTemplate) {
                findViewById<LinearLayout>(R.id.ll_text_material).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_text_material).visibility = View.GONE
                findViewById<RadioGroup>(R.id.rg_align).visibility = View.GONE
                findViewById<View>(R.id.mask_keyboard).visibility = View.VISIBLE
                findViewById<RadioGroup>(R.id.rg_selector).check(R.id.rb_content);
                // Because of this return, isKeyboardShown is not updated on this path.
                return
            } else {
                findViewById<RelativeLayout>(R.id.rl_video_edit).postDelayed(
                    {
                        showTextEditPanel(this, keyboardHeight)
                    }
                    , 200)
            }

        } else {
            if (findViewById<RadioGroup>(R.id.rg_selector).checkedRadioButtonId == R.id.rb_content) {
                templateImageView?.setCanTransform(true)
                hasTemplate = false

                findViewById<TextView>(R.id.tv_text_count).text = ""
                findViewById<LinearLayout>(R.id.ll_text_material).visibility = View.GONE
                // mColorIndex takes the reported height, which is 0 when the keyboard hides with
                // height 0.
                mColorIndex = keyboardHeight
            }
        }

        isKeyboardShown = keyboardHeight > 0
    }



    /**
     * Does nothing without a draft; otherwise it saves the grouped materials and then snapshots
     * the layer bitmaps.
     */
    private fun saveDraft() {
        draftTemplate?.let {
            presenter.saveDraft(it, materialsByGroup)
            snapshotLayerBitmaps()
        }
    }

    /**
     * Works out which material was tapped from its uiIndex tag, which must hold an Int or the cast
     * throws. Image views update selectedImageIndex and other views update materialIndex. It then
     * opens the replace dialog, closes any popup and records the tap.
     */
    fun replaceMaterial(materialView: View, updateUi: Boolean) {
        val `object` = materialView.getTag(R.id.tag_material_ui_index) as Int
        if (materialView is TemplateImageView) {
            templateImageView = materialView
            selectedImageIndex = `object`
        } else {
            materialIndex = `object`
        }
        // Counts every tap that reaches replacement.
        lastTouchIndex++
        showReplaceDialog(materialView, updateUi)
        PopupWindowHelper.instance.dismissPopup()

        //数据统计：统计点击某个图片的数量
        val effectTrackInfo = AnalyticsTracker.currentTrackInfo()
        if (effectTrackInfo != null) {
            AnalyticsTracker.trackEvent("点击添加图片", effectTrackInfo)
        }
        AppEventTracker.trackPageClick("制作页", "从相册中选择", "")
    }

    /**
     * Does nothing until captureEnabled is set. It snapshots the preview container into the slot
     * for the current group, or appends a new slot when the index is past the end. Example: with 3
     * snapshots, index 1 replaces and recycles the second one, and index 3 appends a fourth.
     */
    fun captureCurrentGroup() {
        if (!captureEnabled) return

        hasReplacedMaterial = true
        val preview = findViewById<FrameLayout>(R.id.fl_container)
        val bitmap = MediaScanner.captureViewBitmap(preview)
        if (bitmap != null) {
            logDebug("*** bitmap width = ${bitmap.width}   height = ${bitmap.height}   mCurrentGroupIndex = ${currentGroupIndex}")

            if (previewBitmaps.isNotEmpty() && currentGroupIndex < (previewBitmaps.size)) {
                val oldBitmap = previewBitmaps[(currentGroupIndex)]
                previewBitmaps[(currentGroupIndex)] = bitmap
                if (oldBitmap != null && !oldBitmap.isRecycled) {
                    BitmapPool.recycle(oldBitmap)
                }
            } else {
                previewBitmaps.add(bitmap)
            }
            // The adapter gets the same list, so it shows the updated snapshots.
            materialAdapter?.setNewData(previewBitmaps)
        }
    }

    /**
     * Only the first call shows the progress layout and sets the window flag, because later calls
     * find it already visible and just update the number and tip.
     */
    fun updateExportProgress(progress: Int) {
        findViewById<RoundProgressBar>(R.id.pb_progress).setCurrentProgress(progress)
        findViewById<TextView>(R.id.tv_progress_tips).setText(R.string.text_video_exporting)
        val progressLayout = findViewById<LinearLayout>(R.id.ll_progress_with_num)
        if (progressLayout.visibility != View.VISIBLE) {
            progressLayout.visibility = View.VISIBLE
            // block touch input while exporting
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /**
     * Looks for music.aac first, then music.mp3, in the template's material folder; it returns
     * null if neither exists.
     */
    private fun findMusicPath(): String? {
        var pathName = "${videoDetailModel?.materialPath}${File.separator}music.aac"
        var musicFile = File(pathName)
        if(!musicFile.exists()) {//存在music.aac或者music.mp3文件的处理
            pathName = "${videoDetailModel?.materialPath}${File.separator}music.mp3"
            musicFile = File(pathName)
            if (!musicFile.exists()) {
                return null;
            }
        }

        return pathName
    }



    /**
     * Wires the click and check listeners, posts stopPlayerController until after layout, and
     * hooks player callbacks to the progress UI. Progress is posted onto the surface view and
     * finish runs on the UI thread, so the views change on the main thread.
     */
    private fun initListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_batch_import).setOnClickListener(this)
        findViewById<TextView>(R.id.iv_make).setOnClickListener(this)
        findViewById<View>(R.id.mask_text_material).setOnClickListener(this)
        findViewById<RadioGroup>(R.id.rg_selector).setOnCheckedChangeListener(this)
        findViewById<RadioGroup>(R.id.rg_align).setOnCheckedChangeListener(this)
        findViewById<TextView>(R.id.tv_draft).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_preview).setOnClickListener(this)

        guideController = PlaybackHelper(this)
        findViewById<RelativeLayout>(R.id.rl_video_edit).post {
            stopPlayerController(this)
        }
        findViewById<SXPlayerSurfaceView>(R.id.player_surface_view)?.run {
            setPlayCallback(object : SXTemplatePlayer.PlayStateListener {
                override fun onProgressChanged(progress: Int) {
                    this@VideoEditActivityNew.findViewById<SurfaceView>(R.id.player_surface_view).apply {
                        post {
                            showPlaybackProgress(this@VideoEditActivityNew, progress)
                        }
                    }
                }

                override fun onFinish() {
                    runOnUiThread {
                        resetPlaybackUi(this@VideoEditActivityNew)
                    }
                }

                // Resets the preview to its stopped state: the static container shows and the
                // player, timer and progress bar are hidden, with the bar set back to 0.
                private fun resetPlaybackUi(context: VideoEditActivityNew) {
                    context.findViewById<ImageView>(R.id.iv_preview).setImageResource(R.drawable.ic_video_edit_preview)
                    context.findViewById<FrameLayout>(R.id.fl_container).visibility = View.VISIBLE
                    context.findViewById<SXPlayerSurfaceView>(R.id.player_surface_view).visibility = View.INVISIBLE
                    context.findViewById<TextView>(R.id.tv_time_num).visibility = View.INVISIBLE
                    context.findViewById<ProgressBar>(R.id.pb_process).apply {
                        progress = 0
                        visibility = View.INVISIBLE
                    }
                }

                private fun showPlaybackProgress(context: VideoEditActivityNew, progress: Int) {
                    context.findViewById<TextView>(R.id.tv_time_num).apply {
                        // Divides progress by fps with integer division, e.g. 75 at 25 fps gives
                        // 3, and the first format argument is always "00".
                        val previewTimeFormat = String.format(context.getString(R.string.text_preview_num_time_tip),
                                "00", TimeFormatter.formatTime(progress / context.videoDetailModel!!.fps))
                        text = previewTimeFormat
                    }
                    context.findViewById<ProgressBar>(R.id.pb_process).progress = progress
                }
            })
        }
    }


    /**
     * Returns true as soon as any material in the group has a non-empty uiFile, and false for a
     * missing or empty group.
     */
    private fun hasMaterialUiFile(group: Long): Boolean {
        if (materialsByTrack.containsKey(group)) {
            val sceneGroup = materialsByTrack[group]
            if (isNonEmpty(sceneGroup)) {
                sceneGroup?.forEach {
                    if (hasText(it.uiFile)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Runs only when adShown is set, and only looks at the group at position 0. It takes the first
     * text layer and the first image layer found there, and the image layer wins when both exist.
     */
    private fun showSelectedMaterialGuide() {
        if (adShown) {
            val materials = materialsByTrack[groupIndexMap[0]]
            var hasTextMaterial = false
            var textView: TextView? = null
            var hasImageMaterial = false
            var imageView: TemplateImageView? = null

            if (isNonEmpty(materials)) {
                materials?.forEach {
                    val layer = it.layer
                    if (layer != null) {
                        if (layer is TextView && !hasTextMaterial) {
                            hasTextMaterial = true
                            textView = layer
                        }

                        if (layer is TemplateImageView && !hasImageMaterial) {
                            hasImageMaterial = true
                            imageView = layer
                        }
                    }
                }
            }

            if (hasImageMaterial && null != imageView) {
                // The highlight is a square around the image content center, spreading by the
                // guide bitmap's width on each side, e.g. center (300, 400) with width 60 gives
                // 240..360 by 340..460.
                val guideWidth = BitmapCropper.getBitmapSize(R.mipmap.bg_add_material)[0]

                val rectF = RectF()
                rectF.left = imageView!!.contentRect.centerX() - guideWidth
                rectF.right = imageView!!.contentRect.centerX() + guideWidth
                rectF.top = imageView!!.contentRect.centerY() - guideWidth
                rectF.bottom = imageView!!.contentRect.centerY() + guideWidth
                showGuideHighlight(rectF, R.mipmap.ic_guide_image_1, imageView!!, true)
            } else {
                if (hasTextMaterial && null != textView) {
                    // A text layer is placed only by translation, so its rectangle is that offset
                    // plus its current size.
                    val rectF = RectF(
                            textView!!.translationX,
                            textView!!.translationY,
                            textView!!.translationX + textView!!.width,
                            textView!!.translationY + textView!!.height
                    )
                    showGuideHighlight(rectF, R.mipmap.ic_guide_image_3, textView!!, false)
                }
            }
        }
    }
}
