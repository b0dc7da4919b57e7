/*
 * Runs the template video editing screen: it previews a template whose replaceable media come from
 * the user's materials and lets the user change text layers. preparePreview collects material file
 * paths off the caller, builds an SXTemplate for preview and hands it to the surface view's
 * player. showTextEditPanel loads the selected TextView's text, alignment, font and colour into
 * the editing panel, and confirmTextEdit writes the edited text back to the linked layers of the
 * current group. The material lists in materialsByTrack, keyed by group id, are shared by editing,
 * pausing, releasing and background changes, while a flag records unsaved replacements until the
 * next preview rebuild.
 */
package com.quaronia.finevideo.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.LongSparseArray
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.http.bean.TextFontResponse
import com.quaronia.finevideo.mvp.model.VideoDetailModel
import com.quaronia.finevideo.mvp.model.bean.Material
import com.quaronia.finevideo.mvp.model.bean.TextFont
import com.quaronia.finevideo.mvp.model.bean.TextMaterial
import com.quaronia.finevideo.mvp.model.db.UploadVideo
import com.quaronia.finevideo.ui.adapter.TextColorAdapter
import com.quaronia.finevideo.ui.adapter.TextFontAdapter
import com.quaronia.finevideo.ui.widget.SpacesItemDecoration
import com.quaronia.finevideo.ui.widget.TemplateImageView
import com.quaronia.finevideo.ui.widget.VideoMaterialView
import com.quaronia.finevideo.utils.FileUtils
import com.quaveren.sxvideoengine.SXPlayerSurfaceView
import com.quaveren.sxvideoengine.SXTemplate
import com.quaveren.sxvideoengine.SXTemplatePlayer
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlin.math.abs
import unnamed.AnalyticsTracker
import unnamed.AppEventTracker
import unnamed.BitmapPool
import unnamed.DialogHelper
import unnamed.EditStateListener
import unnamed.EventBus
import unnamed.EventMessage
import unnamed.KeyboardUtils
import unnamed.PreferenceStore
import unnamed.ThreadTransformer

class VideoEditActivityNew : BaseActivity(), View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, BaseQuickAdapter.OnItemClickListener,
        DialogHelper.ErrorListener, EditStateListener {

    private var launchIntent: Intent? = null
    private var videoDetailModel: VideoDetailModel? = null
    private var uploadVideo: UploadVideo? = null
    private var fromDraft = false

    /**
     * Material lists keyed by group id; currentGroupId selects which list the text editor and
     * video playback helpers work on.
     */
    private var materialsByTrack: HashMap<Long, ArrayList<Material>>

    private var textColors: List<String>? = null

    /**
     * Font tag read from the edited TextView each time the panel opens.
     */
    private var selectedFontIndex = 0
    private var colorIndex = 0
    private val maxTextLength: Int
    /**
     * Set when confirmTextEdit writes new text into a layer, and cleared once preparePreview has
     * built a fresh player from the current paths.
     */
    private var hasReplacedMaterial = false

    private var textColorAdapter: TextColorAdapter? = null
    private var textFontAdapter: TextFontAdapter? = null

    private var compositeDisposable: CompositeDisposable? = null

    /**
     * Both bitmap lists are handed back to BitmapPool by recycleBitmaps.
     */
    private var previewBitmaps = arrayListOf<Bitmap>()
    private var previewBitmaps2 = arrayListOf<Bitmap>()

    /**
     * Font id to whether its downloaded file exists in the cache; filled once when the font
     * adapter is first built and shared with TextFontAdapter.
     */
    private var fontDownloadStatus = LongSparseArray<Boolean>()

    private val handler = Handler()

    private var templatePlayer: SXTemplatePlayer? = null

    private var canvasHeight2 = 0
    private var clipStart = 0
    private var clipLength = 0
    private var canvasHeight3 = 0
    private var materialIndex = 0
    private var currentGroupId2 = 0L
    private var currentGroupId = 0L
    private var hasTemplate = false

    private var templateImageView: TemplateImageView? = null
    private var editingTextView: TextView? = null



    /**
     * 显示文字素材编辑面板
     */
    private fun showTextEditPanel(height: Int) {
        // Freezes transforms on the template image and raises hasTemplate before the null check,
        // so both hold even when no text view is being edited; confirmTextEdit resets them.
        templateImageView?.setCanTransform(false)
        hasTemplate = true
        if (editingTextView == null) {
            return
        }
        findViewById<LinearLayout>(R.id.ll_text_material).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_text_material).visibility = View.GONE
        findViewById<RadioGroup>(R.id.rg_align).visibility = View.GONE
        findViewById<RadioGroup>(R.id.rg_selector).check(R.id.rb_content)

        // The tag must already hold an Int, otherwise the cast throws; 0, 1 and 2 select left,
        // right and center below, and any other value leaves the alignment group unchanged.
        val align = editingTextView?.getTag(R.id.tag_text_material_align) as Int
        val text = editingTextView?.text.toString()
        findViewById<View>(R.id.mask_keyboard).visibility = View.VISIBLE

        val params = findViewById<View>(R.id.mask_keyboard)
                .layoutParams as LinearLayout.LayoutParams

        // The mask is sized to the given height plus the magnitude of colorIndex, e.g. height 600
        // with colorIndex -20 gives 620.
        params.height = height + abs(colorIndex)

        when (align) {
            0 -> findViewById<RadioGroup>(R.id.rg_align).check(R.id.rb_align_left)
            1 -> findViewById<RadioGroup>(R.id.rg_align).check(R.id.rb_align_right)
            2 -> findViewById<RadioGroup>(R.id.rg_align).check(R.id.rb_align_center)
        }

        // The initial count uses maxTextLength, while the watcher below uses getMaxCount() on
        // every change.
        findViewById<TextView>(R.id.tv_text_count).text = String.format(
                getString(R.string.text_material_limit),
                text.length,
                maxTextLength
        )

        // Copies the edited view's input filters, so the editor enforces the same limits as the
        // layer it will write to.
        findViewById<EditText>(R.id.et_text_material).filters = editingTextView?.filters //拷贝滤镜
        findViewById<EditText>(R.id.et_text_material).setText(text)
        findViewById<EditText>(R.id.et_text_material).setSelection(text.length)
        findViewById<EditText>(R.id.et_text_material).requestFocus()

        // A new watcher is attached on every call; it refreshes the counter and enables confirm
        // only while the text is not empty.
        findViewById<EditText>(R.id.et_text_material).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                val length = editable.length
                findViewById<TextView>(R.id.tv_text_count).text = String.format(
                        getString(R.string.text_material_limit),
                        length,
                        getMaxCount()
                )
                findViewById<TextView>(R.id.tv_confirm).isEnabled = length > 0
            }
        })

        // Replaces any earlier click listener, so confirm always acts on the current group and
        // selection.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { v -> confirmTextEdit(v) }

        selectedFontIndex = editingTextView?.getTag(R.id.tag_text_material_font) as Int

        // The font list is built only on first use; later openings reuse the adapter and the
        // download map computed here.
        if (textFontAdapter == null) {
            val textFonts = ArrayList<TextFont>()
            // Two built-in entries always lead the list, ahead of any fonts stored under
            // "textFontList".
            textFonts.add(TextFont(0, "系统", 104))
            textFonts.add(TextFont(0, "系统加粗", 213))
            try {
                // A missing or wrongly typed preference value throws, is printed and leaves only
                // the built-in fonts.
                val remoteTextFonts = PreferenceStore.getValue("textFontList") as TextFontResponse
                if (remoteTextFonts.fontInfoList.isNonEmpty()) {
                    textFonts.addAll(remoteTextFonts.fontInfoList)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Fonts without a URL get no entry in the download map. A cached path whose file is
            // gone counts as not downloaded, and its cache record is deleted so the font is
            // fetched again.
            for (font in textFonts) {
                if (font.fontUrl.isNonEmptyText()) {
                    val fontCachePath = PreferenceStore.getCachedPath(font.fontUrl!!)
                    val isExists = fontCachePath.isNonEmptyText() && FileUtils.exists(fontCachePath!!)
                    fontDownloadStatus.put(font.id, isExists)
                    if (fontCachePath.isNonEmptyText() && !isExists) {
                        PreferenceStore.deleteCache(font.fontUrl!!)
                    }
                }
            }

            textFontAdapter = TextFontAdapter(
                    textFonts, fontDownloadStatus
            )
            textFontAdapter!!.setOnItemClickListener(this)
            findViewById<RecyclerView>(R.id.rv_text_material).layoutManager = LinearLayoutManager(
                    activityContext, RecyclerView.HORIZONTAL, false
            )
            // Adds the spacing decoration only once, since the same RecyclerView is configured
            // again here and in the colour block.
            if (findViewById<RecyclerView>(R.id.rv_text_material).itemDecorationCount == 0) {
                findViewById<RecyclerView>(R.id.rv_text_material).addItemDecoration(SpacesItemDecoration(24))
            }
        }



        //颜色列表
        val currentColor = editingTextView?.getTag(R.id.tag_text_material_color) as String
        val color = ArrayList<String>()
        color.add(currentColor)

        if (textColors != null) {
            val colors = ArrayList<String>()
            for (c in textColors!!) {
                if (c != currentColor) {
                    colors.add(c)
                }
            }
            for (c in colors) {
                color.add(c)
            }
        }

        // The colour adapter is created once; later openings only swap in the reordered list.
        if (textColorAdapter == null) {
            textColorAdapter = TextColorAdapter(R.layout.item_text_material_color, color)
            textColorAdapter!!.setOnItemClickListener(this)
            findViewById<RecyclerView>(R.id.rv_text_material).layoutManager = LinearLayoutManager(
                    activityContext, RecyclerView.HORIZONTAL, false
            )
            if (findViewById<RecyclerView>(R.id.rv_text_material).itemDecorationCount == 0) {
                findViewById<RecyclerView>(R.id.rv_text_material).addItemDecoration(SpacesItemDecoration(24))
            }
        } else {
            textColorAdapter!!.setNewData(color)
        }
    }



    /**
     * 确认文字素材编辑
     */
    private fun confirmTextEdit(v: View) {
        // Works only on the materials of the current group; with no list, nothing is replaced and
        // clipLength is unchanged.
        val material = materialsByTrack[currentGroupId]
        if (material.isNonEmpty()) {
            val replaceLayers = ArrayList<TextView>()
            for (materialItem in material!!) {

                // Only materials whose uiIndex matches getSelectedIndex() receive the text, and
                // each of their linked TextView layers gets the editor's text.
                if (materialItem.linkLayers.isNonEmpty() && materialItem.uiIndex == getSelectedIndex()) {
                    // 替换素材文字
                    for (layer in materialItem.linkLayers) {
                        if (layer is TextView) {
                            hasReplacedMaterial = true
                            layer.setText(findViewById<EditText>(R.id.et_text_material).text)
                            replaceLayers.add(layer)
                        }
                    }
                }
            }

            // A second pass marks every material whose own layer is one of the rewritten views,
            // including materials that were not selected but share that view.
            for (materialItem in material) {
                for (replaceLayer in replaceLayers) {
                    if (materialItem.layer != null && materialItem.layer!! == replaceLayer) {
                        materialItem.isReplace = true
                    }
                }
            }
            // Rises by one per confirmation on a non-empty group, even if no layer matched.
            clipLength += 1
        }
        KeyboardUtils.hideSoftInput(activityContext, findViewById<EditText>(R.id.et_text_material))



        // The panel stays open while the content tab is checked; on any other tab transforms are
        // re-enabled and the panel is hidden.
        if (findViewById<RadioGroup>(R.id.rg_selector).checkedRadioButtonId != R.id.rb_content) {
            templateImageView?.setCanTransform(true)
            hasTemplate = false
            findViewById<TextView>(R.id.tv_text_count).text = ""
            findViewById<LinearLayout>(R.id.ll_text_material).visibility = View.GONE
        }
        captureCurrentGroup()
        AppEventTracker.trackPageClick("制作页", "完成", "")
    }

    /**
     * 视频合成完成，退出预览界面
     */
    private fun onExportSuccess(isSuccess: Boolean) {
        // Posts the event before finishing so that subscribers hear about the export while this
        // screen still exists.
        EventBus.getDefault().post(EventMessage<Any>(10010))
        // For a draft, the earlier video file is deleted only when both paths are set and the new
        // output path differs, so re-exporting to the same path keeps the file.
        if (fromDraft) {
            if (videoDetailModel?.videoPath.isNonEmptyText()
                    && videoDetailModel?.outputPath.isNonEmptyText()
                    && videoDetailModel?.videoPath != videoDetailModel?.outputPath) {
                log("*** 删除旧文件：" + videoDetailModel?.videoPath)
                FileUtils.delete(videoDetailModel?.videoPath!!)
            }
        }

        // Requires launchIntent to be set; a null value throws here.
        finishWithResult(launchIntent!!, true)

        AnalyticsTracker.currentTrackInfo()?.let {
            AnalyticsTracker.track("合成特效视频成功", it)
        }
    }

    /**
     * 播放当前被编辑的视频素材
     */
    private fun playSelectedVideoMaterial() {
        // Pauses the first VideoMaterialView in the current group whose uiIndex equals
        // getSourceHeight(), provided video replacement is allowed and materialIndex falls inside
        // the list.
        val itemList = materialsByTrack[currentGroupId]

        if (canReplaceVideo() && itemList.isNonEmpty()
                && materialIndex >= 0 && materialIndex < itemList!!.size) {
            for (materialItem in itemList) {
                if (materialItem.uiIndex == getSourceHeight() && materialItem.surfaceLayer != null && materialItem.surfaceLayer is VideoMaterialView) {
                    val videoView = materialItem.surfaceLayer as VideoMaterialView
                    videoView.pausePlayback()
                    break
                }
            }
        }
    }

    /**
     * 预处理各资源
     */
    private fun preparePreview(initCallBack: Consumer<Boolean>) {
        // Prepares the bitmap pool before materials are collected for the preview.
        BitmapPool.prepare()
        // Created lazily, so repeated previews add their subscriptions to the same container.
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }

        showLoading()

        // Collects the replaceable material paths inside the observable, on the schedulers applied
        // by ThreadTransformer, and emits them once as an array.
        compositeDisposable?.add(Observable.create<Array<String>> { subscriber ->
            val paths = collectMaterialPaths()
            subscriber.onNext(paths)
            subscriber.onComplete()
        }
                .compose(ThreadTransformer<Array<String>>())
                .subscribe(Consumer<Array<String>> { paths ->
                    hideLoading()
                    // Builds a preview template from materialPath and applies the collected paths
                    // before commit(); the progress bar range then comes from the committed
                    // template's realDuration().
                    val template = SXTemplate(videoDetailModel?.materialPath,
                            SXTemplate.TemplateUsage.kForPreview)
                    template.setReplaceableFilePaths(paths)
                    template.commit()

                    //初始化ProgressBar
                    findViewById<ProgressBar>(R.id.pb_process)
                            .max = template.realDuration()
                    findViewById<ProgressBar>(R.id.pb_process)
                            .progress = 0
                    // The surface view returns the player for the new template, which is kept for
                    // later calls.
                    templatePlayer = findViewById<SXPlayerSurfaceView>(R.id.player_surface_view).setTemplate(template)
                    hasReplacedMaterial = false

                    // The callback runs only on success; on error the loading view is hidden and a
                    // "preview failed" message is shown instead.
                    initCallBack.accept(true)
                }, Consumer { throwable ->
                    throwable.printStackTrace()
                    hideLoading()
                    showMessage("预览失败")
                }))

    }

    /**
     * 回收已使用的bitmap
     */
    private fun recycleBitmaps() {
        // Returns every bitmap not yet recycled in both lists to BitmapPool; the lists themselves
        // keep their references.
        if (previewBitmaps.isNonEmpty()) {
            for (bitmap in previewBitmaps) {
                if (bitmap != null && !bitmap.isRecycled) {
                    BitmapPool.recycle(bitmap)
                }
            }
        }

        for (bitmap in previewBitmaps2) {
            if (bitmap != null && !bitmap.isRecycled) {
                BitmapPool.recycle(bitmap)
            }
        }
    }

    /**
     * 暂停视频素材
     */
    private fun pauseVideoMaterials() {
        // Releases the player of every video material view in every group, not only the current
        // one.
        for (entry in materialsByTrack.entries) {
            val materialList = entry.value
            if (materialList.isNonEmpty()) {
                for (materialItem in materialList) {
                    if (materialItem.surfaceLayer != null && materialItem.surfaceLayer is VideoMaterialView) {
                        (materialItem.surfaceLayer as VideoMaterialView).releasePlayer()
                    }
                }
            }
        }
    }

    /**
     * 更换所有文字素材的背景color
     */
    private fun setTextMaterialBackground(resId: Int) {
        // Only type-4 TextMaterial items with a TextView layer change; a positive resId sets that
        // drawable, and zero or a negative value clears the background.
        for (list in materialsByTrack.values) {
            if (list.isNonEmpty()) {
                for (item in list) {
                    if (item.type == 4
                            && item is TextMaterial
                            && item.layer != null
                            && item.layer is TextView) {
                        val tv = item.layer as TextView
                        if (resId > 0) {
                            tv.setBackgroundResource(resId)
                        } else {
                            tv.background = null
                        }
                    }
                }
            }
        }
    }
}
