/*
 * Drives a template video editing screen: it reads the template model and an optional draft from
 * the launching intent, decides banner visibility from a cached ad response, starts a background
 * layer load, and then reacts to clicks and radio-group changes. Text editing goes through
 * editingTextView, which a tap on a material text view sets; the selector tabs then switch one
 * shared panel between keyboard input, the color list, the font list and the alignment group.
 * Materials are keyed by group id in materialsByTrack, and currentGroupId picks the group that the
 * align and play handlers work on. Most actions also report a page-click event to
 * AppEventTracker.
 */
package com.quaronia.finevideo.ui.activity

import android.os.Bundle
import android.util.LongSparseArray
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.barlibrary.ImmersionBar
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.http.bean.AdResponse
import com.quaronia.finevideo.mvp.model.VideoDetailModel
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import com.quaronia.finevideo.mvp.model.bean.Material
import com.quaronia.finevideo.mvp.model.db.DraftTemplate
import com.quaronia.finevideo.ui.adapter.TextColorAdapter
import com.quaronia.finevideo.ui.adapter.TextFontAdapter
import com.quaronia.finevideo.ui.fragment.AddTemplateFragment
import com.quaronia.finevideo.ui.widget.AdBannerView
import com.quaronia.finevideo.ui.widget.TemplateImageView
import com.quaronia.finevideo.ui.widget.VideoMaterialView
import com.quaveren.sxvideoengine.SXTemplatePlayer
import java.util.ArrayList
import java.util.HashMap
import unnamed.AnalyticsTracker
import unnamed.EditStateListener
import unnamed.HttpContract
import unnamed.KeyboardUtils
import unnamed.MaterialSelectListener
import unnamed.PreferenceStore as SpHelper
import unnamed.AppEventTracker
import unnamed.UserManager

/**
 * Acts as its own listener for clicks, radio-group changes, adapter item clicks, HTTP errors and
 * edit-state events, so one instance holds all the editing state these callbacks share.
 */
class VideoEditActivityNew : BaseActivity(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener,
    BaseQuickAdapter.OnItemClickListener, HttpContract.ErrorListener, EditStateListener {

    /**
     * 视频编辑模型
     */
    private var videoDetailModel: VideoDetailModel? = null

    /**
     * 是否切换显示出键盘
     */
    private var isKeyboardShown = false

    /**
     * 颜色Adapter
     */
    private var textColorAdapter: TextColorAdapter? = null

    /**
     * 颜色集合
     */
    private var textColors: List<String>? = null

    /**
     * 广告返回类
     */
    private var adResponse: AdResponse? = null

    /**
     * Set to true when the batch import picker is opened, before any file has been chosen.
     */
    private var isBatchImporting = false
    private var templateImageView: TemplateImageView? = null
    /**
     * Text view most recently tapped for editing; while it is null, the align handlers skip the
     * gravity and tag updates but still run the material pass.
     */
    private var editingTextView: TextView? = null
    /**
     * Cleared when the text-panel mask is tapped and the panel closes.
     */
    private var hasTemplate = false
    private var materialIndex = 0
    private var materialUiIndex = 0
    private var draftTemplate: DraftTemplate? = null
    /**
     * Reset to 0 on each text tap and passed to the color adapter as its selected position when
     * the color tab opens.
     */
    private var activeTab = 0
    /**
     * Serves both as the font adapter's selected position and as the scroll target, so the chosen
     * font stays in view.
     */
    private var selectedFontIndex = 0
    private var textFontAdapter: TextFontAdapter? = null
    private var shouldShowGuide = false
    private var templatePlayer: SXTemplatePlayer? = null
    private var canvasHeight2 = 0
    /**
     * Incremented on every preview tap, whether the preview is prepared or only toggled.
     */
    private var currentPosition = 0
    /**
     * While true, the back button in the header is ignored.
     */
    private var draftTipShown = false
    /**
     * Taken from the "key_video_from_draft" extra; when true, the draft template is also read from
     * the intent.
     */
    private var draftSaved = false
    private var clipStart = 0
    /**
     * Chooses between preparing the preview first and simply toggling playback on a preview tap.
     */
    private var needPreparePreview = false
    private var defaultReplaceablePaths: Array<String>? = null
    /**
     * Counts alignment changes, including checks that match none of the three align buttons.
     */
    private var alignChangeCount = 0
    private var canvasHeight3 = 0
    private var isLoading = false
    private var frameRate = 0


    //分组id 和 分组覆盖的素材
    private var materialsByTrack = HashMap<Long, ArrayList<Material>>()

    //多个图层组合成一个分组控件
    private var groupImageViews = LongSparseArray<ImageView>()

    //当前的分组id
    private var currentGroupId: Long = 0
    /**
     * Handed to the batch import picker as the current selection.
     */
    private var selectedFiles = ArrayList<LocalFile>()


    /**
     * Attaches the view to the presenter before anything else, so presenter callbacks fired during
     * setup have a view to reach.
     */
    override fun initData(savedInstanceState: Bundle?) {
        getPresenter().attachView(this)
        // The extra is read once here for the type check and read again for the cast.
        val modelExtra = intent.getSerializableExtra("videoDetailModel")
        draftSaved = intent.getBooleanExtra("key_video_from_draft", false)
        // The draft extra is only read when the draft flag is set; otherwise draftTemplate stays
        // null.
        if (draftSaved) { // 如果是草稿
            draftTemplate = intent.getSerializableExtra("videoDraft") as DraftTemplate?
        }
        // The is check also rejects null, so the cast below cannot fail; finish() does not stop
        // this method, and the later steps use safe calls on videoDetailModel.
        if (modelExtra != null && modelExtra is VideoDetailModel) {
            videoDetailModel = intent.getSerializableExtra("videoDetailModel") as VideoDetailModel
        } else {
            finish()
        }
        videoDetailModel?.let {
            setUsingTemplate(it.isUseDefaultBg)
        }
        // textColors becomes a mutable copy of the color array, or null when resources is null.
        val colors: Array<String>? = resources?.getStringArray(R.array.textColor)
        textColors  = colors?.toMutableList()
        // The stored flag is inverted: a stored true means the guide has already been shown, so
        // shouldShowGuide becomes false.
        shouldShowGuide = !SpHelper.getBoolean("KEY_FIRST_SHOW_GUIDE")
        initListeners()
        //广告
        if (adResponse == null) {
            val cache = SpHelper.getValue("adResponse")
            // The banner is hidden for VIP users and when there is no cached AdResponse; otherwise
            // the cache is kept and the banner is shown only if it has a valid videoEditBanner.
            if (UserManager.isVip() || cache == null || !(cache is AdResponse)) {
                (findCachedViewById(R.id.ad_banner) as AdBannerView).visibility = View.GONE
            } else {
                adResponse = cache
                // The non-null assertion holds because adResponse was just assigned from a
                // non-null cache.
                if (isValid(adResponse!!.videoEditBanner))
                    (findCachedViewById(R.id.ad_banner) as AdBannerView).visibility = View.VISIBLE
                else
                    (findCachedViewById(R.id.ad_banner) as AdBannerView).visibility = View.GONE
            }
        }
        // The layer load starts only after listeners and the banner are set up.
        LayerLoadTask().execute()
        // Lock type and try type fall back to 0 when no model was loaded.
        AppEventTracker.trackTemplateTry(
            videoDetailModel?.templateId,
            1,
            videoDetailModel?.templateName,
            videoDetailModel?.categoryName,
            videoDetailModel?.templateSource,
            "视频制作页",
            videoDetailModel?.templateLockType ?: 0,
            videoDetailModel?.tryType ?: 0
        )
    }


    /**
     * 更改状态栏
     */
    override fun initImmersionBar() {
        // Uses a dark status bar color with light font and fits system windows, so content starts
        // below the bar.
        ImmersionBar.with(this).flymeOSStatusBarFontColor(R.color.black)
            .statusBarDarkFont(false).statusBarColor("#151417")
            .fitsSystemWindows(true).init()
    }


    /**
     * 多功能选择及颜色参数切换
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Both radio groups report here; the group id decides whether a panel tab or an alignment
        // changed.
        if (group?.id == com.flash.show.R.id.rg_selector) {
            when (checkedId) {
                // The content tab shows the keyboard mask, hides the list and align group, and
                // focuses the input; the keyboard is only requested when isKeyboardShown is false.
                R.id.rb_content -> { //切换文本录入
                    findCachedViewById(R.id.mask_keyboard).visibility = View.VISIBLE
                    (findCachedViewById(R.id.rv_text_material) as RecyclerView).visibility = View.GONE
                    (findCachedViewById(R.id.rg_align) as RadioGroup).visibility = View.GONE
                    (findCachedViewById(R.id.et_text_material) as EditText).requestFocus()
                    if (!isKeyboardShown)
                        KeyboardUtils.showSoftInput(applicationContext, findCachedViewById(R.id.et_text_material) as EditText)
                }
                R.id.rb_color -> {
                    // The color list is highlighted at activeTab and scrolled to the top, so after
                    // a text tap (activeTab 0) the first color is marked.
                    textColorAdapter?.setSelectedPosition(activeTab)
                    (findCachedViewById(R.id.rv_text_material) as RecyclerView).adapter = textColorAdapter
                    (findCachedViewById(R.id.rv_text_material) as RecyclerView).scrollToPosition(0)
                    findCachedViewById(R.id.mask_keyboard).visibility = View.GONE
                    (findCachedViewById(R.id.rv_text_material) as RecyclerView).visibility = View.VISIBLE
                    (findCachedViewById(R.id.rg_align) as RadioGroup).visibility = View.GONE
                    // The keyboard is hidden because the list takes the space the input used.
                    KeyboardUtils.hideSoftInput(applicationContext, findCachedViewById(R.id.et_text_material) as EditText)
                    AppEventTracker.trackPageClick(
                        page = "制作页",
                        position = "点击颜色tab",
                        contentId = ""
                    )
                }
                R.id.rb_font -> {
                    // Unlike colors, fonts scroll to the selection: with selectedFontIndex 7 the
                    // list is scrolled to item 7.
                    textFontAdapter?.setSelectedPosition(selectedFontIndex)
                    (findCachedViewById(R.id.rv_text_material) as RecyclerView).adapter = textFontAdapter
                    (findCachedViewById(R.id.rv_text_material) as RecyclerView).scrollToPosition(selectedFontIndex)
                    findCachedViewById(R.id.mask_keyboard).visibility = View.GONE;
                    (findCachedViewById(R.id.rv_text_material) as RecyclerView).visibility = View.VISIBLE;
                    (findCachedViewById(R.id.rg_align) as RadioGroup).visibility = View.GONE;
                    KeyboardUtils.hideSoftInput(applicationContext, findCachedViewById(R.id.et_text_material) as EditText)
                }
                // The align tab shows only the alignment group and hides both the list and the
                // keyboard.
                R.id.rb_align -> {
                    findCachedViewById(R.id.mask_keyboard).visibility = View.GONE
                    (findCachedViewById(R.id.rv_text_material) as RecyclerView).visibility = View.GONE
                    (findCachedViewById(R.id.rg_align) as RadioGroup).visibility = View.VISIBLE
                    KeyboardUtils.hideSoftInput(applicationContext, findCachedViewById(R.id.et_text_material) as EditText)
                    AppEventTracker.trackPageClick(
                        page = "制作页",
                        position = "点击格式",
                        contentId = ""
                    )
                }
            }
        } else if (group?.id == com.flash.show.R.id.rg_align) {
            when (checkedId) {
                R.id.rb_align_left -> {//左边
                    // The align tag codes are left 0, right 1 and center 2, so center is stored as
                    // 2 even though it sits between the other two.
                    editingTextView?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    editingTextView?.setTag(R.id.tag_text_material_align, 0)
                    AppEventTracker.trackPageClick(
                        page = "制作页",
                        position = "点击左对齐",
                        contentId = ""
                    )
                }

                R.id.rb_align_center -> { // 中间
                    editingTextView?.gravity = Gravity.CENTER
                    editingTextView?.setTag(R.id.tag_text_material_align, 2)
                    AppEventTracker.trackPageClick(
                        page = "制作页",
                        position = "点击居中",
                        contentId = ""
                    )
                }
                R.id.rb_align_right -> { //右边
                    editingTextView?.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    editingTextView?.setTag(R.id.tag_text_material_align, 1)
                    AppEventTracker.trackPageClick(
                        page = "制作页",
                        position = "点击右对齐",
                        contentId = ""
                    )
                }
            }
            // After the edited view changes, its alignment is propagated within the current group:
            // text views linked to materials at the selected ui index are collected first, then
            // every material whose layer is one of those views is marked replaced.
            val currentMaterials = materialsByTrack[currentGroupId]
            if (isValid(currentMaterials)) {
                // Two passes are used so a text view linked from one material can mark a different
                // material that owns it as its layer.
                val ems: MutableList<TextView> = ArrayList()
                if (currentMaterials != null) {
                    for (material in currentMaterials) {
                        if (isValid(material.linkLayers) && material.uiIndex == getSelectedIndex()) {
                            for (view in material.linkLayers) {
                                if (view is TextView) {
                                    ems.add(view)
                                }
                            }
                        }
                    }
                }
                if (currentMaterials != null) {
                    for (material in currentMaterials) {
                        for (textView in ems) {
                            // Matching is by reference identity, so only the exact view instances
                            // count.
                            if (material.layer != null && material.layer === textView) {
                                material.setReplace(true)
                            }
                        }
                    }
                }
            }
            // Incremented for every align-group change, whichever button was checked.
            alignChangeCount++
        }
    }


    /**
     * While the soft keyboard is up, any click only hides it and is consumed, so a second tap is
     * needed to act.
     */
    override fun onClick(v: View?) {
        if (KeyboardUtils.isSoftInputShown(this)) {// 软键盘正在显示状态，先关闭软键盘
            KeyboardUtils.hideSoftInput(applicationContext, findCachedViewById(R.id.et_text_material) as EditText)
            return
        }
        when (v?.id) {
            com.flash.show.R.id.iv_back -> { //退出页面
                // The back button does nothing while draftTipShown is true.
                if (draftTipShown) return
                onBackPressed()
                AppEventTracker.trackPageClick(
                    page = "制作页",
                    position = "返回",
                    contentId = ""
                )
            }
            com.flash.show.R.id.iv_make -> {
                // Calls showExitConfirm, then reports the next-step event to both trackers.
                showExitConfirm()
                //合成特效路径详情，点击下一步上报
                AnalyticsTracker.currentTrackInfo()?.let {
                    AnalyticsTracker.report(pageContext = "点击合成特效视频", trackInfo = it)
                }
                AppEventTracker.trackPageClick(
                    page = "制作页",
                    position = "下一步（制作页）",
                    contentId = ""
                )
            }
            com.flash.show.R.id.iv_batch_import -> {// 批量导入图片
                val player = templatePlayer
                // A playing preview is toggled off before the picker opens, so playback does not
                // run behind it.
                if (player != null && player.isPlaying) {
                    togglePlayback()
                }
                isBatchImporting = true
                // The picker is opened for one non-picture item at the screen's frame rate.
                AddTemplateFragment.Factory.newInstance(isPic = false, maxCount = 1, frameRate = frameRate)
                    .setSelectedFiles(selectedFiles)
                    .setTemplateListener(object : MaterialSelectListener {
                        // Order matters: the chosen list is handled first, the local file list is
                        // then rebuilt from the transformed files, the images are applied, and
                        // finally the raw paths are stored.
                        override fun onSelected(chosenFiles: List<LocalFile>, isTransForm: List<LocalFile>?) {
                            invokeHandleList(chosenFiles)
                            // Clearing first means a null transform list leaves the local file
                            // list empty.
                            getLocalFileList().clear()
                            isTransForm?.forEach {
                                getLocalFileList().add(it)
                            }
                            applyChosenImages()
                            val tempFileListPath: MutableList<String> = ArrayList()
                            for (localFile in chosenFiles) {
                                tempFileListPath.add(localFile.path)
                            }
                            setLocalFiles(tempFileListPath)
                            // The amount label depends on the count: one file gives 单张, three give
                            // 多张.
                            val amountType = if (chosenFiles.size > 1) "多张" else "单张"
                            AppEventTracker.trackMaterialChoose(
                                "素材选择页",
                                0,
                                2,
                                true,
                                0,
                                chosenFiles.size,
                                chosenFiles.size,
                                3,
                                amountType,
                                0,
                                false,
                                1
                            )
                            //添加图片素材成功
                            AnalyticsTracker.currentTrackInfo()?.let {
                                AnalyticsTracker.report(pageContext = "添加图片成功", trackInfo = it)
                            }
                        }
                    })
                    .show(supportFragmentManager, null)
                AppEventTracker.trackPageClick(
                    page = "制作页",
                    position = "批量导入",
                    contentId = ""
                )
            }
            com.flash.show.R.id.tv_draft -> {
                // Saving a draft needs the template model; without it the click is ignored
                // silently.
                val template = videoDetailModel ?: return
                getPresenter().saveDraft(template, getMaterialsByGroup()) { onDraftResult(it) }
            }
            com.flash.show.R.id.iv_preview -> { // 实时预览
                // The counter grows on every preview tap before either branch runs.
                currentPosition++
                if (needPreparePreview) {
                    // When preparation is needed, the preview is prepared with onPlayerPause as
                    // its callback instead of being toggled.
                    preparePreview { onPlayerPause(it) }
                } else {
                    togglePlayback()
                }
                AppEventTracker.trackPageClick(
                    page = "制作页",
                    position = "实时预览",
                    contentId = ""
                )
            }
            R.id.iv_material_play -> { // 播放
                // Looks in the current group for the first material whose ui index equals
                // getSourceHeight() and whose surface is a VideoMaterialView, toggles it and
                // returns, so the play/pause event is only tracked when no such material is found.
                val currentMaterials = materialsByTrack[currentGroupId]
                if (isValid(currentMaterials)) {
                    // The materialIndex range check guards the search; an index outside the group
                    // skips the loop entirely.
                    if (materialIndex >= 0 && materialIndex < currentMaterials!!.size) {
                        for (material in currentMaterials) {
                            if (material.uiIndex == getSourceHeight() && material.surfaceLayer != null && material.surfaceLayer is VideoMaterialView) {
                                (material.surfaceLayer as VideoMaterialView).togglePlayback()
                                return
                            }
                        }
                    }
                }
                AppEventTracker.trackPageClick(
                    page = "制作页",
                    position = "播放/暂停",
                    contentId = ""
                )
            }
            com.flash.show.R.id.mask_text_material -> {
                // Tapping the mask closes the text panel: it hides the keyboard, lets the template
                // view transform again, clears the character count and hides the panel.
                KeyboardUtils.hideSoftInput(applicationContext, findCachedViewById(R.id.et_text_material) as EditText)
                templateImageView?.setCanTransform(true)
                hasTemplate = false
                (findCachedViewById(R.id.tv_text_count) as TextView).text = ""
                (findCachedViewById(R.id.ll_text_material) as LinearLayout).visibility = View.GONE
            }

            R.id.material_text -> {
                // The tapped view must be a TextView whose ui index tag holds an Int, otherwise
                // these casts throw.
                editingTextView = v as TextView
                activeTab = 0
                materialUiIndex = v.getTag(R.id.tag_material_ui_index) as Int
                // Transforming the template view is disabled while a text is being edited.
                templateImageView?.setCanTransform(false)
                // Checking rb_content fires onCheckedChanged, which shows the keyboard; when it is
                // already checked, RadioGroup.check raises no change event, so the keyboard is
                // shown directly instead.
                if ((findCachedViewById(R.id.rg_selector) as RadioGroup).checkedRadioButtonId != R.id.rb_content) {
                    (findCachedViewById(R.id.rg_selector) as RadioGroup).check(R.id.rb_content)
                } else {
                    KeyboardUtils.showSoftInput(applicationContext, findCachedViewById(R.id.et_text_material) as EditText)
                }
                AppEventTracker.trackPageClick(
                    page = "制作页",
                    position = "编辑文字",
                    contentId = ""
                )
            }
        }
    }

}
