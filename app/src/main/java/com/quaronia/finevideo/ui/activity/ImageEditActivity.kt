/*
 * Runs the image-template editor: the template detail arrives through ImageDetailPresenter, the
 * material zip is downloaded or reused after an MD5 check, then unzipped, and its config.json
 * becomes a scaled stack of background, text and image views inside fl_material. Each layer view
 * is keyed by its zIndex in materialViews and paired with an ExpressionMaterial row in the side
 * list. It also gets a zIndexEdited flag that turns true once its image is replaced or its text is
 * confirmed. Text styling lives in view tags and is edited through a keyboard-driven bottom panel.
 * Generating renders fl_material at the config's pixel size, saves a LocalCreation record and
 * opens the completion screen.
 */
package com.quaronia.finevideo.ui.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.LongSparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.http.bean.TextFontResponse
import com.quaronia.finevideo.http.bean.VideoDetailResponse
import com.quaronia.finevideo.mvp.model.bean.ExpressionMaterial
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.mvp.model.bean.ImageConfigJson
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import com.quaronia.finevideo.mvp.model.bean.ProductDetailResponse
import com.quaronia.finevideo.mvp.model.bean.TextFont
import com.quaronia.finevideo.mvp.model.db.LocalCreation
import com.quaronia.finevideo.mvp.model.db.Record
import com.quaronia.finevideo.mvp.presenter.ImageDetailPresenter
import com.quaronia.finevideo.ui.adapter.MaterialMultipleAdapter
import com.quaronia.finevideo.ui.adapter.TextColorAdapter
import com.quaronia.finevideo.ui.adapter.TextFontAdapter
import com.quaronia.finevideo.ui.fragment.AddTemplateFragment
import com.quaronia.finevideo.ui.widget.ImageEditView
import com.quaronia.finevideo.ui.widget.SpacesItemDecoration
import com.quaronia.finevideo.utils.ArithHelper
import com.quaronia.finevideo.utils.EasyPhoto
import com.quaronia.finevideo.utils.FileUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import kotlinx.android.synthetic.main.activity_image_edit.*

import java.io.File
import java.util.Date

import kotlin.jvm.internal.Ref
import kotlin.math.abs

import top.zibin.luban.OnCompressListener

import unnamed.EventBus as AppEventBus
import unnamed.AppEventTracker
import unnamed.ClickThrottle
import unnamed.ConfigParser
import unnamed.DensityUtils as DisplayUtils
import unnamed.EditStateListener
import unnamed.EventMessage
import unnamed.ImageCompressor
import unnamed.KeyboardUtils
import unnamed.Md5Utils
import unnamed.MediaScanner
import unnamed.PlaybackHelper
import unnamed.PopupWindowHelper
import unnamed.PreferenceStore as SpHelper
import unnamed.DesDecryptor
import unnamed.TemplateDetailContract
import unnamed.TemplateListener
import unnamed.FontUtils as TypefaceUtils
import unnamed.VideoItemListener
import unnamed.ZipUtils

/**
 * 图片模板编辑页
 */
class ImageEditActivity : BaseActivity(), TemplateDetailContract.HttpResultListener, View.OnClickListener,
    EditStateListener, BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * The request codes are also set as DownloadTask tags, so the shared downloadListener can tell
     * template downloads from font downloads. The ALIGH_TYPE values are what text views store
     * under tag_text_material_align. Centered text stores alignCenter instead, which stays 0.
     */
    companion object {
        // 最大字数限制
        private const val MAX_TEXT_LENGHT = 50
        // 下载模板文件Request Code
        private const val TEMPLATE_REQUEST_CODE = 300
        // 下载字体文件Request Code
        private const val FONT_REQUEST_CODE = 301
        // 居左
        private const val ALIGH_TYPE_LEFT = 1
        // 居右
        private const val ALIGH_TYPE_RIGHT = 2
    }

    // ****************    图片模板基本数据    *******************
    private val templateDetailPresenter: ImageDetailPresenter by lazy { ImageDetailPresenter() }
    // 模板详情
    private var templateDetail: VideoDetailResponse? = null
    // 图片模板配置业务对象
    private var imageConfig: ImageConfigJson? = null
    // 模板素材包地址
    var materialUrl: String? = null
    // 有效的商品详情
    private var presetTemplate: ProductDetailResponse? = null
    // 模板文件状态是否可用
    private var templateReady = false
    // 模板详情是否已绑定
    private var templateDetailBound = false
    // 模板文件下载后保存的本地路径
    var localFilePath: String? = null
    // 模板文件解压缩的本地路径
    var templateDir: String? = null
    // ****************  图片模板基本数据   *********************

    // ****************    UI与样式数据   *************************88
    // 素材列表适配器
    private var materialAdapter: MaterialMultipleAdapter? = null
    // 页面传入的图片高度
    private var imageHeight: Int = 0
    /**
     * Holds only the most recently enqueued download, so starting a font download replaces the
     * reference to a template task. The callbacks identify each finished task by its tag, not by
     * this field.
     */
    private var downloadTask: DownloadTask? = null
    // 文本默认居中
    private var alignCenter: Int = 0
    // 页面传入的图片宽度
    private var imageWidth: Int = 0
    // 背景图层
    private var backgroundView: ImageView? = null
    // 键盘高度
    var keyboardHeight: Int = 0
    // 键盘显示监听
    var keyboardHelper: PlaybackHelper? = null
    // 键盘是否显示
    var keyboardShown: Boolean = false
    // 控件素材UI素材项
    private val materials: ArrayList<ExpressionMaterial> = arrayListOf()
    // 控件素材UI视图项，Key：zIndex
    var materialViews: LongSparseArray<View> = LongSparseArray()
    // 素材UI是否编辑完成
    var zIndexEdited: LongSparseArray<Boolean> = LongSparseArray()
    // 文本背景色，Key：zIndex
    private val textBgColors: LongSparseArray<Int> = LongSparseArray()
    // 文本颜色列表
    var colors: List<String>? = mutableListOf()
    // 颜色选中位置
    var textIndex: Int = 0
    // 颜色适配器
    var colorAdapter: TextColorAdapter? = null
    // 当前选中字体位置
    var selectedFontIndex: Int = 0
    // 字体适配器
    var fontAdapter: TextFontAdapter? = null
    // 字体下载状态，Key：字体ID
    private var fontDownloadStatus: LongSparseArray<Boolean> = LongSparseArray()
    // 当前选中文本素材的图层索引
    var selectedIndex2: Int = 0
    // 当前选中的图片素材
    var selectedView: ImageEditView? = null
    // 当前选中的文本框
    var selectedTextView: TextView? = null
    // ****************    UI数据与样式   *************************88

    // ****************    打点埋点相关数据   *************************88
    // 对齐方式点击次数
    var alignClicks: Int = 0
    // 颜色点击次数
    var colorClicks: Int = 0
    // 填充素材数量
    var mergedCount: Int = 0
    // 字体点击次数
    var textEditCount: Int = 0
    // 文字确认次数
    var editCount: Int = 0
    // 模板来源
    private var templateSource: Int = 0
    // ****************    打点埋点相关数据   *************************88

    // 输出图片高度
    private var outputHeight: Int = 0
    // 输出图片宽度
    private var outputWidth: Int = 0
    var scrollEnabled: Boolean = false
    // 生成图片的本地路径
    private var mergedPath: String? = null
    // 当前选中图片素材的图层索引
    var selectedIndex: Int = 0
    // 是否正在编辑文本
    private var textEditing: Boolean = false
    // 文本输入计数监听
    private var textCountWatcher: TextWatcher? = null

    /**
     * Files delivered by EasyPhoto are compressed and then handed to compressCallback, the same
     * path onActivityResult uses. The lambda reads compressCallback only when it runs, and by then
     * the later declaration has already been initialized.
     */
    private val photoUtils: EasyPhoto = EasyPhoto().setCallback { file ->
        val imagePath = file.absolutePath
        ImageCompressor.compress(this, imagePath, compressCallback)
    }

    override fun getLayoutId(): Int = R.layout.activity_image_edit

    /**
     * Falls back to the app name when there is no videoName extra. If the extra is present but
     * null, the title becomes an empty string instead.
     */
    override fun getToolbarTitle(): String? {
        var title: String = getString(R.string.app_name)
        if (intent != null && intent.hasExtra("videoName")) {
            title = intent.getStringExtra("videoName") ?: ""
        }
        return title
    }

    /**
     * The click and checked-change listeners are wired before the asynchronous detail request
     * starts. btn_make is enabled later, by bindTemplateDetail or unzipTemplate.
     */
    override fun initView(savedInstanceState: Bundle?) {
        btn_make.setOnClickListener(this)
        mask_text_material.setOnClickListener(this)
        rg_selector.setOnCheckedChangeListener(this)
        rg_align.setOnCheckedChangeListener(this)
        loadTemplate()
    }

    /**
     * Reads the intent extras that later steps depend on: imageWidth and imageHeight go into the
     * history record, and templateSource goes into every tracking call, defaulting to 1. Only a
     * non-empty videoId together with templateType 3 issues the detail request; any other
     * combination closes the screen with an error toast. attachView(this) runs before the request
     * is made.
     */
    private fun loadTemplate() {
        showLoading()
        imageWidth = intent.getIntExtra("imageWidth", 0)
        imageHeight = intent.getIntExtra("imageHeight", 0)
        templateDetailPresenter.attachView(this)
        templateSource = intent.getIntExtra("templateSource", 1)
        val videoId = intent.getStringExtra("videoId")
        val templateType = intent.getIntExtra("templateType", 0)
        // 通过videoId从网络加载新的VideoDetailResponse
        if (videoId.isNotEmptyText() && templateType == 3) {
            templateDetailPresenter.requestTemplateDetail(videoId ?: "", templateType)
        } else {
            hideLoading()
            showToastText(getString(R.string.toast_template_error))
            finish()
        }
    }

    /**
     * Dispatches presenter results by page code. A template detail is kept only if isTemplateValid
     * passes, meaning cover, template id and material URL are all non-empty; otherwise the screen
     * closes. A product detail is stored only when its vipProduct has both a positive price and a
     * positive point value. For example, price 10 with point 0 is ignored, and any earlier
     * presetTemplate stays in place.
     */
    override fun onHttpResult(page: Int, httpResult: HttpResult<*>) {
        if (page == TemplateDetailContract.templateDetailCode()) { // 加载模板详情数据
            val detailData = httpResult.data as VideoDetailResponse
            if (isTemplateValid(detailData)) {
                templateDetail = detailData
                bindTemplateDetail()
            } else {
                hideLoading()
                showToastText(getString(R.string.toast_get_template_detail_faild))
                finish()
            }
        } else if (page == TemplateDetailContract.productDetailCode()) { // 商品详情
            val productDetail = httpResult.data as ProductDetailResponse
            if (productDetail.vipProduct != null && productDetail.vipProduct.price > 0 && productDetail.vipProduct.point > 0) {
                // 只保存价格和积分都有效的商品
                presetTemplate = productDetail
            }
        }
    }

    /**
     * Fills the tips and author labels, then chooses between reusing a cached template and
     * downloading it. localFilePath is FileUtils.getTemplateDir() plus the last path segment of
     * the decoded URL; a URL ending in /abc.zip gives <dir>/abc.zip. templateDir is set only
     * inside isTemplateDownloaded after a passing MD5 check, so the cached branch never runs with
     * an unverified file. The bound flag, the make button, tracking and the history record are all
     * handled whether or not a download was started.
     */
    private fun bindTemplateDetail() {
        if (templateDetail?.content.isNotEmptyText()) {
            tv_replace_tips.text = templateDetail?.content
            tv_replace_tips.visibility = View.VISIBLE
        } else {
            tv_replace_tips.visibility = View.INVISIBLE
        }
        if (templateDetail?.userNickname.isNotEmptyText()) {
            tv_author.text = String.format(
                getString(R.string.text_image_author),
                templateDetail?.userNickname!!
            )
            tv_author.visibility = View.VISIBLE
        } else {
            tv_author.visibility = View.GONE
        }
        // 获取模板文件本地存储路径，判断是否已经下载
        materialUrl = DesDecryptor.decrypt(templateDetail?.materialUrl, "YOUR_MATERIAL_URL_KEY")
        showLog("*** mMaterialUrl = $materialUrl")
        // If the URL contains no '/', lastIndexOf returns -1 and the whole string becomes the file
        // name.
        val fileName = materialUrl!!.substring(materialUrl!!.lastIndexOf('/') + 1)
        localFilePath = "${FileUtils.getTemplateDir()}${File.separator}${fileName}"
        templateReady = isTemplateDownloaded()
        if (templateReady && templateDir.isNotEmptyText()) {
            showLog("*** 模板文件已下载")
            initTemplate()
        } else {
            showLog("*** 下载模板文件")
            startDownload(
                0,
                materialUrl,
                localFilePath,
                TEMPLATE_REQUEST_CODE
            )
        }
        templateDetailBound = true
        // The button is enabled as soon as a decoded URL exists, even while the template download
        // is still running.
        btn_make.isEnabled = materialUrl.isNotEmptyText()
        // 打点
        AppEventTracker.trackTemplateUnlockShow(
            templateDetail?.id,
            4,
            templateDetail?.name,
            templateSource,
            templateDetail?.templateLockType ?: 0
        )
        // The history record takes videoId from the intent rather than from the response, and uses
        // empty strings for missing extras.
        templateDetail?.let { response ->
            val videoId = intent.getStringExtra("videoId")
            val categoryName = intent.getStringExtra("categoryName")
            val templateIndex = intent.getIntExtra("templateIndex", 0)
            templateDetailPresenter.addRecord(
                videoId ?: "",
                response.name,
                response.coverUrl,
                Record.IMAGE_TYPE,
                "",
                response.templateType,
                templateSource,
                categoryName ?: "",
                templateIndex,
                imageWidth,
                imageHeight
            )
        }
    }

    /**
     * Runs once the template is on disk, either through the cached path or after unzipping. It
     * parses config.json from templateDir, and a config with a non-positive size, no background
     * file name or no layers closes the screen. Otherwise the editing area is sized to the
     * config's aspect ratio and the layers are built in list order. Then the material list is
     * bound, and keyboard handling plus the first-run guide are posted until fl_container has been
     * laid out.
     */
    private fun initTemplate() {
        hideLoading()
        // 加载JSON
        val jsonPath = "${templateDir}config.json"
        imageConfig = ConfigParser.parse(jsonPath)
        imageConfig?.let { config ->
            if (config.width <= 0 || config.height <= 0 || config.fileName.isNullOrEmptyText() || config.layers.isEmptyList()) {
                showToast(R.string.toast_material_json_error)
                finish()
                return@let
            }
            // The editing area may use the full screen width and 54% of the screen height.
            // outputWidth and outputHeight keep the config's own pixel size for the final render.
            var displayWidth = DisplayUtils.screenWidth()
            val screenHeight = (DisplayUtils.screenHeight() * 0.54).toInt()
            outputWidth = config.width.toInt()
            outputHeight = config.height.toInt()
            val displayHeight: Int
            // 图片横向编辑适应高度和宽度
            if (config.width > config.height) {
                // Landscape: fit to width first. Take a 1080 px wide screen with 1080 px of usable
                // height (2000 × 0.54) and a 1600×900 config: the height is 900*1080/1600 = 607,
                // which fits, so the area is 1080×607. Only when that height exceeds the limit is
                // the width recomputed from the height.
                displayWidth = DisplayUtils.screenWidth()
                var fitHeight = (config.height * displayWidth / config.width).toInt()
                // 但是容不下高度
                if (fitHeight > screenHeight) {
                    displayWidth = (config.width * screenHeight / config.height).toInt()
                    fitHeight = screenHeight
                }
                displayHeight = fitHeight
            } else { // 竖版编辑按高度适应，容不下再按宽度适应
                // Portrait or square: fit to height first. A 1000×2000 config with 1080 px of
                // height gives a width of 540, which fits a 1080 px screen, so the area is
                // 540×1080. If the width came out too wide, the full screen width would be kept
                // and the height derived from it instead.
                val fitWidth = (config.width * screenHeight / config.height).toInt()
                if (fitWidth > displayWidth) {
                    displayHeight = (config.height * displayWidth / config.width).toInt()
                } else {
                    displayHeight = screenHeight
                    displayWidth = fitWidth
                }
            }
            // fl_container always takes the full height budget, while fl_material gets the fitted
            // size inside it.
            fl_container.layoutParams.height = screenHeight
            fl_material.layoutParams.width = displayWidth
            fl_material.layoutParams.height = displayHeight
            // zIndex为0时背景图放在最底层
            val maxZIndex = config.zIndex
            // config.zIndex places the background. A value of 0 adds it first, below every layer;
            // any other value inserts it right after the layer at that list position.
            if (maxZIndex == 0 && config.fileName.isNotEmptyText()) {
                addBackgroundImage("${templateDir}${File.separator}${config.fileName}", displayWidth, displayHeight)
            }
            // These ratios map config pixel coordinates to on-screen pixels. In the 540×1080
            // example from a 1000×2000 config, both ratios are 0.54, so a bound at x=200 lands at
            // 108.
            val widthRatio = ArithHelper.divideToFloat(displayWidth, config.width.toInt())
            val heightRatio = ArithHelper.divideToFloat(displayHeight, config.height.toInt())
            val bgPath = "${templateDir}${File.separator}${config.fileName}"
            // 整理图层
            ConfigParser.normalizeLayers(config.layers!!)
            // Layers are normalized first, and then list position decides stacking and when the
            // background goes in. At most the first 11 layers are read: form 1 builds text, form 2
            // builds an image, and other forms are skipped. Because addTextLayer needs
            // backgroundView, a text layer placed before a nonzero background position is not
            // built. With zIndex 2, layers 0–2 go in first, then the background, then layers 3–10
            // on top of it.
            for (index in 0 until 11) {
                if (index < config.layers!!.size) {
                    val layer = config.layers!![index]
                    if (layer.form == 1) {
                        addTextLayer(layer, widthRatio, heightRatio)
                    } else if (layer.form == 2) {
                        addImageLayer(
                            layer,
                            layer.nomalImg,
                            config.width,
                            displayWidth,
                            displayHeight,
                            widthRatio,
                            heightRatio
                        )
                    }
                }
                if (maxZIndex != 0 && maxZIndex == index) {
                    addBackgroundImage(bgPath, displayWidth, displayHeight)
                }
            }
            // The side list shows one ExpressionMaterial per built layer, in creation order. Its
            // item-child clicks come back through onItemChildClick to the view with the same
            // zIndex.
            materialAdapter = MaterialMultipleAdapter(materials)
            materialAdapter?.setOnItemChildClickListener(this)
            materialAdapter?.bindToRecyclerView(rv_materials)
            rv_materials.layoutManager = LinearLayoutManager(appContext(), RecyclerView.VERTICAL, false)
            // Avoids stacking a second spacing decoration if initTemplate runs again on the same
            // RecyclerView.
            if (rv_materials.itemDecorationCount == 0) {
                rv_materials.addItemDecoration(SpacesItemDecoration(15))
            }
            // 键盘显示事件观察者
            keyboardHelper = PlaybackHelper(this)
            // Posted so that view sizes and positions exist by the time layoutGuide reads the
            // first material row.
            fl_container.post { layoutGuide(this) }
        }
    }

    /**
     * Attaches the keyboard helper with this activity as its listener. It then hands the
     * background view to every image layer through setAlpahView. On first run it marks the first
     * guide as shown, but only once the first list row exists; if that row is not attached yet,
     * the flag stays unset and the check repeats on a later visit.
     */
    private fun layoutGuide(imageEdit: ImageEditActivity) {
        imageEdit.keyboardHelper?.attach()
        imageEdit.keyboardHelper?.setListener(imageEdit)
        imageEdit.backgroundView?.let { background ->
            imageEdit.materialViews.run {
                for (index in 0 until size()) {
                    val viewHolder = valueAt(index)
                    if (viewHolder != null && viewHolder is ImageEditView) {
                        viewHolder.setAlpahView(background)
                    }
                }
            }
        }
        val guide1Shown = SpHelper.getBoolean("imageEditGuide1Shown")
        val materialHolder = imageEdit.rv_materials.layoutManager?.findViewByPosition(0)
        if (materialHolder != null && !guide1Shown) {
            val top = materialHolder.top + materialHolder.measuredHeight + imageEdit.rv_materials.top
            val bottom = materialHolder.bottom + materialHolder.measuredHeight + imageEdit.rv_materials.top
            RectF(materialHolder.left.toFloat(), top.toFloat(), materialHolder.right.toFloat(), bottom.toFloat())
            SpHelper.putBoolean("imageEditGuide1Shown", true)
        }
    }

    /**
     * The background is added at the fitted display size and centered, so it lines up with
     * fl_material. Its reference is kept because text layers require it to exist and image layers
     * receive it in layoutGuide.
     */
    private fun addBackgroundImage(path: String, width: Int, height: Int) {
        val params = FrameLayout.LayoutParams(width, height)
        params.gravity = Gravity.CENTER
        backgroundView = ImageView(appContext()).apply {
            setImageURI(Uri.parse(path))
        }
        fl_material.addView(backgroundView, params)
    }

    /**
     * An image layer needs exactly four bound values, which addImageLayer reads as a start x, a
     * start y and two size values in config pixels.
     */
    private fun isImageLayerValid(imageMaterial: ImageConfigJson.LayersBean): Boolean {
        return imageMaterial.bound.isNotEmptyList() && imageMaterial.bound != null && imageMaterial.bound!!.size == 4
    }

    /**
     * A text layer additionally needs non-empty text, a color and a positive font size. A layer
     * that fails any of these is skipped silently.
     */
    private fun isTextLayerValid(textMaterial: ImageConfigJson.LayersBean): Boolean {
        return textMaterial.text.isNotEmptyText() && textMaterial.fontSize > 0 &&
                textMaterial.color.isNotEmptyText() && textMaterial.bound.isNotEmptyList() &&
                textMaterial.bound != null && textMaterial.bound!!.size == 4
    }

    private fun isTemplateValid(data: VideoDetailResponse): Boolean {
        return data.coverUrl.isNotEmptyText() && data.videoTemplateId.isNotEmptyText() && data.materialUrl.isNotEmptyText()
    }

    /**
     * Builds one ImageEditView per image layer. The view covers all of fl_material, and its
     * placement and frame come from the bound values scaled by the display ratios, with 15 px
     * added to both size values first. Take bound [100, 200, 400, 300], configWidth 1000 and ratio
     * 0.54: the start is (54, 108), the 415×315 frame becomes 224.1×170.1, and the scale is
     * 415/1000 = 0.415. A bundled default image is used when the layer's own file is missing.
     */
    private fun addImageLayer(
        imageMaterial: ImageConfigJson.LayersBean,
        filePath: String?,
        configWidth: Float,
        width: Int,
        height: Int,
        widthRatio: Float,
        heightRatio: Float
    ) {
        if (!isImageLayerValid(imageMaterial)) {
            return
        }
        val marginPX = 15f
        val startX: Float = imageMaterial.bound!![0].toFloat()
        val startY: Float = imageMaterial.bound!![1].toFloat()
        val endX: Float = imageMaterial.bound!![2].toFloat() + marginPX
        val endY: Float = imageMaterial.bound!![3].toFloat() + marginPX
        // 素材缩放比例
        val scale = ArithHelper.divide(endX, configWidth)
        val imageEditView = ImageEditView(appContext())
        if (filePath.isNotEmptyText() && File("${templateDir}${filePath}").exists()) {
            imageEditView.setImageURI(Uri.parse("${templateDir}${filePath}"))
        } else {
            imageEditView.setImageResource(R.mipmap.bg_default_image_material)
        }
        imageEditView.setImageRotation(imageMaterial.rotate)
        imageEditView.setStartX(ArithHelper.multiply(startX, widthRatio))
        imageEditView.setStartY(ArithHelper.multiply(startY, heightRatio))
        imageEditView.setScale(scale)
        // The zIndex tag is how every click handler maps a view back to its ExpressionMaterial and
        // its zIndexEdited entry.
        imageEditView.setTag(R.id.tag_material_ui_index, imageMaterial.zIndex)
        imageEditView.setImageSelectorListener(materialSelectorListener)
        imageEditView.setViewWidth(ArithHelper.multiply(endX, widthRatio))
        imageEditView.setViewHeight(ArithHelper.multiply(endY, heightRatio))
        imageEditView.setScrollView(scrollview)
        val layoutParams = FrameLayout.LayoutParams(width, height)
        fl_material.addView(imageEditView, layoutParams)
        // Posted so that the reset and the clip bounds are applied after the view has been
        // measured inside fl_material.
        imageEditView.post { initImageView(imageEditView) }
        // A later layer with the same zIndex replaces the earlier view in both maps, while
        // materials still gains a second row for it.
        materialViews.put(imageMaterial.zIndex.toLong(), imageEditView)
        zIndexEdited.put(imageMaterial.zIndex.toLong(), false)
        val material = ExpressionMaterial(2, imageMaterial.zIndex, imageMaterial.placeholder)
        materials.add(material)
    }

    private fun initImageView(imageEditView: ImageEditView) {
        imageEditView.setChooseImage(false)
        imageEditView.setBorderVisible(false)
        imageEditView.resetImage()
        imageEditView.setAllImageClipBounds(imageEditView.imageClipBounds)
    }

    /**
     * Builds a text layer as an auto-sizing AppCompatTextView. The maximum length comes from the
     * layer, or defaults to 50. The view is sized from bound[2] and bound[3] times the ratios and
     * moved into place after layout. Style state is kept in view tags (zIndex, align, color hex,
     * font position 0, max length), which showTextEditor and the tab handlers read back. The
     * matching ExpressionMaterial is type 1 and carries the same max length.
     */
    private fun addTextLayer(textMaterial: ImageConfigJson.LayersBean, widthRatio: Float, heightRatio: Float) {
        if (backgroundView == null) return
        if (!isTextLayerValid(textMaterial)) return
        // 过滤掉无效的缩放值
        if (widthRatio <= 0 || heightRatio <= 0) return
        val startX: Float = textMaterial.bound!![0].toFloat()
        val startY: Float = textMaterial.bound!![1].toFloat()
        val width: Float = textMaterial.bound!![2].toFloat()
        val height: Float = textMaterial.bound!![3].toFloat()
        val lenght = if (textMaterial.max > 0) textMaterial.max else MAX_TEXT_LENGHT
        var align = alignCenter
        val gravity: Int
        val textView = AppCompatTextView(appContext())
        textView.text = textMaterial.text
        val color: String = if (textMaterial.color.isNotEmptyText()) textMaterial.color else "#333333"
        textView.setTextColor(Color.parseColor(color))
        // 背景透明色
        if (textMaterial.bgcolor.isNotEmptyText()) {
            // 给颜色加上透明度
            val alpha = (textMaterial.bgalpha * 255).toInt()
            // Alpha in the range 0..1 is scaled to 0..255, so 0.5 gives 127. Its hex form is
            // placed in front of the color digits, with '#' removed and spaces stripped, to
            // produce an ARGB string for Color.parseColor.
            val hex = ArithHelper.toHexString(alpha)
            val mixedColor = String.format("#%1s%2s", hex, textMaterial.bgcolor!!.replace("#", ""))
                .replace(" ", "")
            textView.setBackgroundColor(Color.parseColor(mixedColor))
            textBgColors.put(textMaterial.zIndex.toLong(), Color.parseColor(mixedColor))
        }
        if (textMaterial.fontSize > 0) {
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                textMaterial.fontSize
            )
        }
        // Unknown align values, including 0, fall through to centered text, and align keeps
        // alignCenter for the tag.
        when (textMaterial.align) {
            ALIGH_TYPE_LEFT -> {
                // 居左
                align = ALIGH_TYPE_LEFT
                gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            }
            ALIGH_TYPE_RIGHT -> {
                // 居右
                align = ALIGH_TYPE_RIGHT
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
            else -> {
                // 居中
                gravity = Gravity.CENTER
            }
        }
        TypefaceUtils.setBold(textView, false)
        textView.gravity = gravity
        // This shared border drawable is what setViewsBackground removes before rendering and
        // restores afterwards.
        textView.setBackgroundResource(R.drawable.bg_white_text_material_shape)
        addTextBgColor(textView, textBgColors.get(textMaterial.zIndex.toLong()))
        textView.includeFontPadding = false
        textView.setPadding(3, 3, 3, 3)
        // 文本最大长度
        val filters = arrayOfNulls<InputFilter>(1)
        // This filter array is later copied onto et_text_material, so the editor enforces the same
        // per-layer length limit.
        filters[0] = InputFilter.LengthFilter(lenght)
        textView.filters = filters
        textView.setOnClickListener { onTextClick(this, textView, it) }
        textView.setTag(R.id.tag_material_ui_index, textMaterial.zIndex)
        textView.setTag(R.id.tag_text_material_align, align)
        textView.setTag(R.id.tag_text_material_color, color)
        textView.setTag(R.id.tag_text_material_font, 0)
        textView.setTag(R.id.tag_text_material_max_lenght, lenght)
        // Uniform auto-sizing between 6 and 40 sp in 1 sp steps lets longer text shrink to fit the
        // fixed box. Once enabled, it decides the drawn size within these bounds.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 6, 40, 1, TypedValue.COMPLEX_UNIT_SP)
        val params = FrameLayout.LayoutParams(ArithHelper.multiply(width, widthRatio).toInt(), ArithHelper.multiply(height, heightRatio).toInt())
        fl_material.addView(textView, params)
        // Posted so that translation and rotation are applied after the view is attached.
        // Offsetting from the top-left works because FrameLayout places children with default
        // params there.
        fl_material.post { updateTextLayout(textView, startX, widthRatio, startY, heightRatio, textMaterial) }
        materialViews.put(textMaterial.zIndex.toLong(), textView)
        zIndexEdited.put(textMaterial.zIndex.toLong(), false)
        val material = ExpressionMaterial(1, textMaterial.zIndex, textMaterial.placeholder)
        material.setMaxTextLenght(lenght)
        materials.add(material)
    }

    /**
     * The offsets are config coordinates times the display ratios. A start of (200, 400) with
     * ratio 0.54 moves the view to (108, 216).
     */
    private fun updateTextLayout(textView: AppCompatTextView, startX: Float, widthRatio: Float, startY: Float, heightRatio: Float, textMaterial: ImageConfigJson.LayersBean) {
        textView.translationX = ArithHelper.multiply(startX, widthRatio)
        textView.translationY = ArithHelper.multiply(startY, heightRatio)
        textView.rotation = textMaterial.rotate
    }

    /**
     * Decides whether the zip on disk can be used. If a URL is stored under the template id and
     * differs from the response's raw materialUrl, the material has changed and the cache is
     * rejected; with no stored URL, this check passes. Otherwise, when a verification string
     * exists and the file is present, the file's MD5 must end with that string. On success,
     * templateDir is set from the file name without its extension, so abc.zip gives the unzip
     * folder for abc. A missing file or verification string returns false.
     */
    fun isTemplateDownloaded(): Boolean {
        val verifiedMaterialUrl = SpHelper.getString(templateDetail?.videoTemplateId!!)
        // 素材地址改变
        if (verifiedMaterialUrl.isNotEmptyText() && verifiedMaterialUrl?.trim() != templateDetail?.materialUrl) {
            return false
        }
        // 校验文件Md5
        if (materialUrl.isNotEmptyText() && templateDetail?.verification.isNotEmptyText()) {
            val fileName = materialUrl!!.substring(materialUrl!!.lastIndexOf('/') + 1)
            val file = File(FileUtils.getTemplateDir(), fileName)
            if (file.exists() && file.isFile) {
                val realMd5 = Md5Utils.getFileMd5(file)
                showLog("file Md5 = $realMd5")
                val isVerified = if (realMd5.isNotEmptyText()) realMd5!!.endsWith(templateDetail?.verification ?: "") else false
                val unzipName = if (isVerified) fileName.substring(0, fileName.lastIndexOf(".")) else ""
                if (unzipName.isNotEmptyText()) {
                    templateDir = FileUtils.getUnzipName(unzipName)
                }
                return isVerified
            }
        }
        return false
    }

    /**
     * Starts an asynchronous download reported to downloadListener, and does nothing if the URL or
     * the path is empty. Files that are already complete are downloaded again, progress callbacks
     * come at most every 20 ms, and the request code becomes the task tag. For fonts, the list
     * position is also marked as downloading.
     */
    private fun startDownload(
        position: Int,
        fileUrl: String?,
        localFilePath: String?,
        requestCode: Int
    ) {
        if (fileUrl.isNullOrEmptyText() || localFilePath.isNullOrEmptyText()) return
        showLog("*** 正在下载文件：position = $position   fileUrl = $fileUrl")
        val file = File(localFilePath!!)
        downloadTask = DownloadTask.Builder(fileUrl!!, file)
            .setMinIntervalMillisCallbackProcess(20) // 回调间隔（毫秒）
            .setPassIfAlreadyCompleted(false) // 已下载完成也重新下载
            .build()
            .apply {
                setTag(requestCode)
            }
        downloadTask?.enqueue(downloadListener)
        if (requestCode == FONT_REQUEST_CODE) {
            fontAdapter?.setDownloadingPosition(position)
        }
    }

    /**
     * Shared by template and font downloads; only taskStart and taskEnd do any work. startTime is
     * a single field, so each task start overwrites it.
     */
    private val downloadListener: DownloadListener4WithSpeed =
        object : DownloadListener4WithSpeed() {
            private var startTime: Long = 0

            override fun taskStart(task: DownloadTask) {
                // 记录下载开始时间
                startTime = System.currentTimeMillis()
            }

            override fun blockEnd(
                task: DownloadTask,
                blockIndex: Int,
                info: BlockInfo?,
                blockSpeed: SpeedCalculator,
            ) {
            }

            override fun connectStart(
                task: DownloadTask,
                blockIndex: Int,
                requestHeaderFields: Map<String, List<String>>
            ) {
            }

            override fun connectEnd(
                task: DownloadTask,
                blockIndex: Int,
                responseCode: Int,
                responseHeaderFields: Map<String, List<String>>
            ) {
            }

            override fun progress(
                task: DownloadTask,
                currentOffset: Long,
                taskSpeed: SpeedCalculator,
            ) {
            }

            override fun progressBlock(
                task: DownloadTask,
                blockIndex: Int,
                currentBlockOffset: Long,
                blockSpeed: SpeedCalculator,
            ) {
            }

            override fun infoReady(
                task: DownloadTask,
                info: BreakpointInfo,
                fromBreakpoint: Boolean,
                model: Listener4SpeedAssistExtend.Listener4SpeedModel
            ) {
            }

            // Branches on the tag set in startDownload; any other tag, and a task cancelled in
            // onDestroy, is ignored.
            override fun taskEnd(
                task: DownloadTask, cause: EndCause,
                realCause: Exception?, taskSpeed: SpeedCalculator
            ) {
                if (cause == EndCause.CANCELED) return
                val uiIndex = task.tag
                // 字体文件下载结束
                if (uiIndex == FONT_REQUEST_CODE) {
                    // A finished font counts only if its file exists and the selected font's URL
                    // ends with the task URL. If the user picked another font in the meantime, the
                    // failure branch runs instead: it marks the selected id (-1 if none) as not
                    // downloaded and removes the stored path for the task URL. On success, the
                    // task URL is mapped to the local path and the font is applied. Either way,
                    // the adapter is refreshed from fontDownloadStatus.
                    fontAdapter?.run {
                        var selectedFont: TextFont? = null
                        var selectedFontId: Long = -1
                        var selectedFontUrl: String? = null
                        if (selectedFontIndex >= 0 && selectedFontIndex < data.size) {
                            selectedFont = data[selectedFontIndex]
                        }
                        selectedFont?.let { font ->
                            selectedFontId = font.id
                            selectedFontUrl = font.fontUrl
                        }
                        // 如果是下载完成并且保存文件存在
                        if (task.url.isNotEmptyText() && task.file != null && task.file!!.exists() && selectedFontUrl.isNotEmptyText() && selectedFontUrl!!.endsWith(task.url) && selectedFontId >= 0) {
                            val localFilePath = task.file!!.absolutePath
                            SpHelper.putString(task.url, localFilePath)
                            // 应用字体
                            applyTextFont(selectedFontIndex, selectedFontId, task.url)
                        } else {
                            showLog("*** 字体下载失败：${task.url}")
                            fontDownloadStatus.put(selectedFontId, false)
                            SpHelper.remove(task.url)
                        }
                        setFontStatus(fontDownloadStatus)
                    }
                } else if (uiIndex == TEMPLATE_REQUEST_CODE) { // 模板文件下载结束
                    // The template id is mapped to the raw URL before verifying, so
                    // isTemplateDownloaded's changed-URL check passes and only the MD5 decides. On
                    // success the template is unzipped and initialized; on failure the attempt is
                    // tracked and the screen closes. timeDiff counts whole seconds, so 2.9 s is
                    // reported as 2.
                    val categoryName = intent.getStringExtra("categoryName")
                    val templateIndex = intent.getIntExtra("templateIndex", 0)
                    val timeDiff = (System.currentTimeMillis() - startTime) / 1000
                    SpHelper.putString(templateDetail?.videoTemplateId!!, templateDetail?.materialUrl!!)
                    templateReady = isTemplateDownloaded()
                    if (templateReady && localFilePath.isNotEmptyText() && templateDir.isNotEmptyText()) {
                        unzipTemplate(localFilePath!!)
                        // 发送埋点数据
                        AppEventTracker.trackTemplateDownload(
                            templateDetail?.id,
                            4,
                            templateDetail?.name,
                            templateDetail?.templateLockType ?: 0,
                            categoryName,
                            templateIndex,
                            templateSource,
                            true,
                            timeDiff
                        )
                    } else {
                        // 发送埋点数据
                        AppEventTracker.trackTemplateDownload(
                            templateDetail?.id,
                            4,
                            templateDetail?.name,
                            templateDetail?.templateLockType ?: 0,
                            categoryName,
                            templateIndex,
                            templateSource,
                            false,
                            timeDiff
                        )
                        showToast(R.string.toast_material_download_faild)
                        finish()
                    }
                }
            }
        }

    /**
     * Extracts into the shared unzip directory, then runs initTemplate, which reads config.json
     * from the templateDir set by the MD5 check. On any exception the zip is deleted, so the next
     * visit downloads it again, and the screen closes with a message.
     */
    private fun unzipTemplate(localFilePath: String) {
        try {
            ZipUtils.unzip(localFilePath, FileUtils.getUnzipDir())
            templateReady = true
            initTemplate()
            btn_make.isEnabled = true
        } catch (e: Exception) {
            hideLoading()
            e.printStackTrace()
            FileUtils.deleteFile(localFilePath)
            templateReady = false
            showToast(R.string.toast_material_download_faild)
            finish()
        }
    }

    /**
     * The make button triggers generation, possibly behind a confirmation dialog, and reports the
     * edit counters gathered so far. A tap on the mask closes the text panel, re-enables
     * transforms on the selected image and clears textEditing. Every click is then forwarded to
     * the analytics click helper.
     */
    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        when (view?.id) {
            com.flash.show.R.id.btn_make -> { // 生成图片
                confirmGenerate()
                val categoryName = intent.getStringExtra("categoryName")
                val templateIndex = intent.getIntExtra("templateIndex", 0)
                AppEventTracker.trackTemplateUse(
                    templateDetail?.id,
                    4,
                    templateDetail?.name,
                    mergedCount,
                    editCount,
                    0,
                    alignClicks,
                    colorClicks,
                    textEditCount,
                    templateDetail?.templateLockType,
                    categoryName,
                    templateIndex,
                    templateSource
                )
            }
            com.flash.show.R.id.mask_text_material -> { // 隐藏键盘编辑框
                KeyboardUtils.hideKeyboard(appContext(), et_text_material)
                selectedView?.setCanTransform(true)
                textEditing = false
                tv_text_count.text = ""
                ll_text_material.visibility = View.GONE
                btn_make.visibility = View.VISIBLE
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * If any layer's zIndexEdited entry is still false, a dialog offers to generate anyway or keep
     * editing. When every layer is edited, generation starts directly.
     */
    private fun confirmGenerate() {
        // 存在未编辑的素材时先确认
        if (hasUnfinishedEdit()) {
            showConfirmDialog("您还未编辑完毕，是否生成图片？", "生成图片", { dialog, which ->
                onGenerateClicked(dialog, which)
            }, "继续编辑", { dialog, which ->
                onContinueEditClicked(dialog, which)
            })
        } else {
            generateImage()
        }
    }

    /**
     * An empty map, meaning no layers were built, counts as fully edited.
     */
    private fun hasUnfinishedEdit(): Boolean {
        for (index in 0 until zIndexEdited.size()) {
            if (!zIndexEdited.valueAt(index)) {
                return true
            }
        }
        return false
    }

    /**
     * Renders fl_material to a PNG at the config's output size, and drops fast repeated clicks.
     * Text borders are removed before the render and restored afterwards, so they never appear in
     * the output. On success the creation is saved asynchronously, and only when that save reports
     * back are the event posted and the completion screen opened with code 1016. The button is
     * re-enabled right after the synchronous render, and the make time is reported in whole
     * seconds whether or not it succeeded.
     */
    private fun generateImage() {
        if (ClickThrottle.isRapidClick()) return
        btn_make.isEnabled = false
        val startTime = System.currentTimeMillis()
        val categoryName = intent.getStringExtra("categoryName")
        val templateIndex = intent.getIntExtra("templateIndex", 0)
        setViewsBackground(0)
        mergedPath = saveLayoutAsImage(fl_material, outputWidth, outputHeight)
        val success = mergedPath.isNotEmptyText()
        if (success) {
            showToast(R.string.toast_merge_image_success)
            // The file name is the part after the last '/', so <temp>/123.png gives 123.png.
            val mergedFileName = mergedPath!!.substring(mergedPath!!.lastIndexOf("/") + 1)
            // 保存到本地作品
            val imageCreation = LocalCreation(
                1000,
                templateDetail?.name,
                templateDetail?.coverUrl,
                mergedFileName,
                mergedPath,
                templateDetail?.videoTemplateId,
                templateDetail?.templateType ?: 4,
                templateDetail?.templateLockType ?: 0,
                categoryName,
                templateIndex,
                materialUrl,
                Date()
            ).apply {
                // Inside apply, the bare names refer to the record's own properties, which is why
                // the activity's values need the qualified reference.
                outputWidth = this@ImageEditActivity.outputWidth
                outputHeight = this@ImageEditActivity.outputHeight
            }
            imageCreation.saveAsync()?.listen { _ ->
                AppEventBus.getDefault().post(EventMessage<Any?>(10010))
                val intent = Intent(appContext(), ImageMakeCompletedActivity::class.java).apply {
                    putExtra("completedDetail", imageCreation)
                    putExtra("templateSource", templateSource)
                }
                // 跳转到生成页面
                navigateForResult(intent, 1016)
            }
        } else {
            showToast(R.string.toast_merge_image_faild)
        }
        btn_make.isEnabled = true
        setViewsBackground(R.drawable.bg_white_text_material_shape)
        // 生成时长
        val imageMakeTime = (System.currentTimeMillis() - startTime) / 1000
        AppEventTracker.trackMakeResult(
            success,
            imageMakeTime,
            templateDetail?.id,
            4,
            templateDetail?.name,
            mergedCount,
            editCount,
            0,
            alignClicks,
            colorClicks,
            textEditCount,
            templateDetail?.templateLockType,
            categoryName,
            templateIndex,
            templateSource)
    }

    /**
     * Names the file by the current milliseconds in the temp directory. It returns the path only
     * when saveViewToFile reports success; null means failure and leads to the failure toast.
     */
    private fun saveLayoutAsImage(rootView: View, width: Int = 0, height: Int = 0): String? {
        val fileName = "${FileUtils.getTempDir()}${File.separator}${System.currentTimeMillis()}.png"
        val result = MediaScanner.saveViewToFile(rootView, fileName, width, height)
        return if (result) fileName else null
    }

    /**
     * Only image layers react. The material row with a matching zIndex decides what happens, using
     * the last row if there are duplicates. With no chosen path yet, the image picker opens
     * directly; otherwise the edit popup opens for the view.
     */
    private fun onMaterialClicked(view: View?) {
        view?.let { clickedView ->
            if (clickedView is ImageEditView) {
                val index2 = clickedView.getTag(R.id.tag_material_ui_index) as Int
                val filePath = materials.lastOrNull { material -> material.zIndex == index2 }?.materialPath
                if (filePath.isNullOrEmptyText()) {
                    pickNewImage(clickedView)
                } else {
                    showMaterialPicker(clickedView)
                }
            }
        }
    }

    private fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(50L)
        }
    }

    /**
     * Opens the edit popup anchored on rv_materials, passing the clicked view, this activity and a
     * fresh IntRef to MaterialPickerCallback.
     */
    private fun showMaterialPicker(clickedView: View?) {
        clickedView?.run {
            val position = Ref.IntRef()
            PopupWindowHelper.getInstance().showEditMaterial(appContext(), rv_materials, false, MaterialPickerCallback(this, this@ImageEditActivity, position))
        }
    }

    /**
     * Records the clicked layer as selectedView and its zIndex as selectedIndex before the picker
     * opens, because setImageFromPath applies results to selectedView. Each returned file counts
     * toward mergedCount, and any open popup is dismissed right after the picker is shown.
     */
    private fun pickNewImage(clickedView: View?) {
        clickedView?.run {
            if (clickedView is ImageEditView) {
                selectedIndex = clickedView.getTag(R.id.tag_material_ui_index) as Int
                selectedView = clickedView
                // The result callback applies every returned file in turn, so when several files
                // come back, the last one stays on the view.
                AddTemplateFragment.newInstance(false, 1, 1).setTemplateListener(object : TemplateListener {
                    override fun onResult(result: List<LocalFile>, list: List<LocalFile>?) {
                        for (file in result) {
                            mergedCount++
                            setImageFromPath(file.path)
                            // 第一次引导用户
                            if (!SpHelper.getBoolean("imageEditGuide2Shown") && selectedView != null) {
                                selectedView?.postDelayed({ showEditGuide(this@ImageEditActivity) }, 200L)
                            }
                            // 打点
                            val categoryName = intent.getStringExtra("categoryName")
                            AppEventTracker.trackTemplateTry(
                                templateDetail?.id,
                                4,
                                templateDetail?.name,
                                categoryName,
                                templateSource,
                                "图片制作页",
                                templateDetail?.templateLockType ?: 0)
                        }
                    }
                }).show(supportFragmentManager, null)
                PopupWindowHelper.getInstance().dismissCurrent()
            }
        }
    }

    /**
     * Converts the image's display rect into activity coordinates by adding fl_material's top. It
     * then shows the guide and marks it as seen, so the guide appears only once.
     */
    private fun showEditGuide(activity: ImageEditActivity) {
        val imageView = activity.selectedView!!
        val bounds = imageView.displayRect
        val materialTop = activity.fl_material.top
        val rect = Rect(bounds.left, bounds.top + materialTop, bounds.right, bounds.bottom + materialTop)
        PopupWindowHelper.getInstance().showImageEditGuide(activity, activity.selectedView, rect)
        SpHelper.putBoolean("imageEditGuide2Shown", true)
    }

    /**
     * Applies a picked file to selectedView and marks every material row with its zIndex as
     * edited, then refreshes the list so the row shows the new path. Nothing happens if no view is
     * selected or if the view has no zIndex tag.
     */
    private fun setImageFromPath(path: String) {
        if (selectedView != null && selectedView?.getTag(R.id.tag_material_ui_index) != null) {
            selectedView?.setChooseImage(false)
            selectedView?.setImageFromFilePath(path)
            val index2 = selectedView?.getTag(R.id.tag_material_ui_index) as Int
            materials.forEach { material ->
                if (material.zIndex == index2) {
                    material.materialPath = path
                    zIndexEdited.put(index2.toLong(), true)
                }
            }
            materialAdapter?.notifyDataSetChanged()
        }
    }

    @SensorsDataInstrumented
    private fun onContinueEditClicked(dialog: DialogInterface, which: Int) {
        AppEventTracker.trackPageClick("图片制作页", "弹窗-继续编辑", "")
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }

    /**
     * Generation runs before the click is tracked, and generateImage's fast-click guard can still
     * drop this call.
     */
    @SensorsDataInstrumented
    private fun onGenerateClicked(dialog: DialogInterface, which: Int) {
        generateImage()
        AppEventTracker.trackPageClick("图片制作页", "弹窗-生成", "")
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }

    /**
     * Clicks on an ImageEditView arrive here; progress and selection events are not used.
     */
    private val materialSelectorListener = object : VideoItemListener {
        override fun onVideoClick(view: View?, editMode: Boolean) {
            onMaterialClicked(view)
            AppEventTracker.trackPageClick("图片制作页", "编辑图片", "")
        }

        override fun onVideoMove(progress: Long) {
        }

        override fun onPlayStateChanged(selectedCount: Long, editMode: Boolean) {
        }
    }

    /**
     * Maps a list row to its layer view through the zIndex, and ignores rows whose zIndex has no
     * view. Type 1 opens text editing and type 2 opens the image flow. Fast repeated taps are
     * dropped.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (ClickThrottle.isRapidClick()) return
        val material = adapter?.getItem(position)
        if (material != null && material is ExpressionMaterial) {
            if (materialViews.indexOfKey(material.zIndex.toLong()) >= 0) {
                if (material.materialType == 1) { // 点击文本
                    onTextViewClicked(materialViews.get(material.zIndex.toLong()))
                } else if (material.materialType == 2) { // 点击图片
                    onMaterialClicked(materialViews.get(material.zIndex.toLong()))
                }
            }
        }
    }

    /**
     * If the keyboard is already open, the first tap only closes it. Otherwise the tap selects the
     * text view, resets the color position to 0 and freezes transforms on the selected image.
     * Showing the keyboard, either directly or through the content tab's checked handler, leads to
     * onKeyboardChanged, which opens the editor.
     */
    private fun onTextViewClicked(view: View?) {
        if (KeyboardUtils.isKeyboardShowing(this)) {
            KeyboardUtils.hideKeyboard(appContext(), et_text_material)
            return
        }
        view?.run {
            if (view is TextView) {
                selectedTextView = view
                textIndex = 0
                selectedIndex2 = view.getTag(R.id.tag_material_ui_index) as Int
                selectedView?.setCanTransform(false)
                if (rg_selector.checkedRadioButtonId == R.id.rb_content) {
                    KeyboardUtils.showKeyboard(appContext(), et_text_material)
                } else {
                    rg_selector.check(R.id.rb_content)
                }
            }
        }
    }

    /**
     * Builds the bottom text panel for selectedTextView once the keyboard height is known. The
     * mask below the input gets that height plus the absolute value of the last stored
     * keyboardHeight, so a stored −120 adds 120. Align, max length, font position and color are
     * read back from the view's tags. The input copies the view's filters and text. Its confirm
     * button writes the text back to the view and to every row with that zIndex, marking them
     * edited. The font list is built once; the color list is rebuilt on every call.
     */
    private fun showTextEditor(mActivity: ImageEditActivity, keyboardShowHeight: Int) {
        mActivity.selectedView?.setCanTransform(false)
        mActivity.textEditing = true
        mActivity.selectedTextView?.apply {
            mActivity.ll_text_material.visibility = View.VISIBLE
            mActivity.btn_make.visibility = View.INVISIBLE
            mActivity.rv_text_material.visibility = View.GONE
            mActivity.rg_align.visibility = View.GONE
            mActivity.rg_selector.check(R.id.rb_content)
            // 当前对齐方式
            var curentAlign = this.getTag(R.id.tag_text_material_align)
            // A view without an align tag is treated as centered.
            if (curentAlign == null) {
                curentAlign = mActivity.alignCenter
            }
            // 设置文字
            val messageText = (this.text ?: "null").toString()
            mActivity.mask_keyboard.visibility = View.VISIBLE
            val layoutParams = mActivity.mask_keyboard.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = keyboardShowHeight + abs(mActivity.keyboardHeight)
            if (curentAlign == ALIGH_TYPE_LEFT) {
                mActivity.rg_align.check(R.id.rb_align_left)
            } else if (curentAlign == mActivity.alignCenter) {
                mActivity.rg_align.check(R.id.rb_align_center)
            } else if (curentAlign == ALIGH_TYPE_RIGHT) {
                mActivity.rg_align.check(R.id.rb_align_right)
            }
            val maxTag = this.getTag(R.id.tag_text_material_max_lenght)
            // Falls back to 50 when the tag is not an Int or is not positive. This value only
            // feeds the counter; the real limit comes from the copied filters.
            val curentMax: Int = if (maxTag != null && maxTag is Int && maxTag > 0) maxTag else MAX_TEXT_LENGHT
            val tvTextCount = mActivity.tv_text_count
            tvTextCount.text = String.format(mActivity.getString(R.string.text_material_limit), messageText.length, curentMax)
            val et_text_material = mActivity.et_text_material
            mActivity.textCountWatcher?.let { et_text_material.removeTextChangedListener(it) }
            et_text_material.filters = this.filters
            et_text_material.setText(messageText)
            et_text_material.setSelection(et_text_material.text.length)
            et_text_material.requestFocus()
            // Keeps the counter current and disables confirm while the input is empty.
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable) {
                    val length = editable.length
                    mActivity.tv_text_count.text = String.format(mActivity.getString(R.string.text_material_limit), length, curentMax)
                    mActivity.tv_confirm.isEnabled = length > 0
                }
            }
            mActivity.textCountWatcher = textWatcher
            et_text_material.addTextChangedListener(textWatcher)
            // 保存并关闭键盘
            mActivity.tv_confirm.setOnClickListener {
                // Each confirm counts toward editCount. The panel closes here only when another
                // tab is active; on the content tab, hiding the keyboard lets onKeyboardChanged
                // close it.
                mActivity.editCount++
                mActivity.selectedTextView?.text = et_text_material.text
                if (mActivity.selectedTextView?.getTag(R.id.tag_material_ui_index) != null) {
                    val index2 = mActivity.selectedTextView?.getTag(R.id.tag_material_ui_index) as Int
                    mActivity.materials.forEach { material ->
                        if (material.zIndex == index2) {
                            material.setText(et_text_material.text.toString())
                            mActivity.zIndexEdited.put(index2.toLong(), true)
                        }
                    }
                    mActivity.materialAdapter?.notifyDataSetChanged()
                }
                KeyboardUtils.hideKeyboard(mActivity.appContext(), et_text_material)
                if (mActivity.rg_selector.checkedRadioButtonId != R.id.rb_content) {
                    mActivity.selectedView?.setCanTransform(true)
                    mActivity.textEditing = false
                    mActivity.tv_text_count.text = ""
                    mActivity.ll_text_material.visibility = View.GONE
                    mActivity.btn_make.visibility = View.VISIBLE
                }
                val categoryName = mActivity.intent.getStringExtra("categoryName")
                AppEventTracker.trackTemplateTry(
                    mActivity.templateDetail?.id,
                    4,
                    mActivity.templateDetail?.name,
                    categoryName,
                    mActivity.templateSource,
                    "图片制作页",
                    mActivity.templateDetail?.templateLockType ?: 0)
            }
            // A missing font tag means position 0, the regular system font.
            mActivity.selectedFontIndex = (this.getTag(R.id.tag_text_material_font) ?: 0) as Int
            // 文本字体
            if (mActivity.fontAdapter == null) {
                // Entries 0 and 1 are the built-in regular and bold fonts, followed by any cached
                // remote fonts from preferences; if that read fails, only the two remain. A remote
                // font is marked as downloaded only if its stored path still exists, and stale
                // paths are removed. The adapter is attached to the list only when the font tab is
                // checked.
                val fontList = arrayListOf<TextFont>()
                fontList.add(TextFont(0L, "系统", 104))
                fontList.add(TextFont(1L, "系统加粗", 213))
                try {
                    val response = SpHelper.getValue("textFontList") as TextFontResponse
                    if (response.fontInfoList.isNotEmptyList()) {
                        fontList.addAll(response.fontInfoList)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                fontList.forEach { textFont ->
                    if (textFont.fontUrl.isNotEmptyText()) {
                        val fontPath = SpHelper.getString(textFont.fontUrl!!)
                        val fontExists =
                            fontPath.isNotEmptyText() && FileUtils.isFileExists(fontPath!!)
                        mActivity.fontDownloadStatus.put(textFont.id, fontExists)
                        // 如果文件无效，清除文件地址
                        if (fontPath.isNotEmptyText() && !fontExists) {
                            SpHelper.remove(textFont.fontUrl!!)
                        }
                    }
                }
                mActivity.fontAdapter =
                    TextFontAdapter(fontList, mActivity.fontDownloadStatus).apply {
                        setOnItemClickListener(mActivity)
                    }
                mActivity.rv_text_material.layoutManager =
                    LinearLayoutManager(mActivity.appContext(), RecyclerView.HORIZONTAL, false)
                if (mActivity.rv_text_material.itemDecorationCount == 0) {
                    mActivity.rv_text_material.addItemDecoration(SpacesItemDecoration(24))
                }
            }
            // 文本颜色
            var color = this.getTag(R.id.tag_text_material_color)
            if (color == null) {
                color = "#333333"
            }
            // The view's current color goes first, followed by the palette without it, so position
            // 0 is always the current color, matching textIndex being reset to 0. For example,
            // current #FF0000 with palette [#000000, #FF0000] gives [#FF0000, #000000].
            val colors = arrayListOf<String>().apply {
                add(color as String)
            }
            // 当前颜色排在首位，其余颜色随后
            if (mActivity.colors.isEmptyList()) {
                // The palette is loaded from resources only while the list is still empty.
                mActivity.colors = mActivity.resources?.getStringArray(R.array.textColor)?.toList()
            }
            mActivity.colors?.let { colorList ->
                colorList.filter { item ->
                    item != color
                }.forEach { item ->
                    colors.add(item)
                }
            }
            // The first call creates the adapter; later calls replace its data with the reordered
            // list.
            if (mActivity.colorAdapter == null) {
                mActivity.colorAdapter = TextColorAdapter(R.layout.item_text_material_color, colors)
                mActivity.colorAdapter?.setOnItemClickListener(mActivity)
                mActivity.rv_text_material.layoutManager = LinearLayoutManager(mActivity.appContext(), RecyclerView.HORIZONTAL, false)
                if (mActivity.rv_text_material.itemDecorationCount == 0) {
                    mActivity.rv_text_material.addItemDecoration(SpacesItemDecoration(24))
                }
            } else {
                mActivity.colorAdapter?.setNewData(colors)
            }
        }
    }

    /**
     * When the keyboard is shown and the panel is already in use, the content tab is restored
     * immediately; otherwise the editor is built 200 ms later with the reported height. When the
     * keyboard is hidden, the panel closes only while the content tab is selected. Switching to
     * the font, color or align tab also hides the keyboard, and the panel must stay open then.
     * keyboardShown mirrors the last reported height.
     */
    override fun onKeyboardChanged(showHeight: Int, imageShowHeight: Int) {
        if (showHeight > 0) {
            if (textEditing) {
                ll_text_material.visibility = View.VISIBLE
                rv_text_material.visibility = View.GONE
                rg_align.visibility = View.GONE
                mask_keyboard.visibility = View.VISIBLE
                rg_selector.check(R.id.rb_content)
                btn_make.visibility = View.INVISIBLE
                return
            }
            // 延时显示文本编辑栏
            rl_video_edit.postDelayed({ showTextEditor(this, showHeight) }, 200)
        } else {
            if (rg_selector.checkedRadioButtonId == R.id.rb_content) {
                selectedView?.setCanTransform(true)
                textEditing = false
                tv_text_count.text = ""
                ll_text_material.visibility = View.GONE
                // Only this branch writes keyboardHeight, so it always holds zero or a negative
                // value, which showTextEditor adds back through abs.
                keyboardHeight = showHeight
                btn_make.visibility = View.VISIBLE
            }
        }
        keyboardShown = showHeight > 0
    }

    override fun getSensorEventId(): String? =
        getString(R.string.sensor_event_id_image_edit)

    override fun getSensorTitle(): String? =
        getString(R.string.sensor_title_image_edit)

    /**
     * The view passed in is the tapped TextView itself, so view and textView are the same object.
     */
    @SensorsDataInstrumented
    private fun onTextClick(mActivity: ImageEditActivity, textView: AppCompatTextView, view: View) {
        mActivity.onTextViewClicked(textView)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * The selector tabs swap what fills the panel. Content shows the mask and the input; font and
     * color attach their adapter to the shared rv_text_material and hide the keyboard; align shows
     * rg_align. The align buttons set gravity and the align tag on selectedTextView and count
     * toward alignClicks. That count includes checks made by showTextEditor whenever the checked
     * button changes.
     */
    @SensorsDataInstrumented
    override fun onCheckedChanged(radioGroup: RadioGroup?, btnId: Int) {
        when (radioGroup?.id) {
            com.flash.show.R.id.rg_selector -> {
                when (btnId) {
                    R.id.rb_content -> {
                        mask_keyboard.visibility = View.VISIBLE
                        rv_text_material.visibility = View.GONE
                        rg_align.visibility = View.GONE
                        et_text_material.requestFocus()
                        if (!keyboardShown) {
                            KeyboardUtils.showKeyboard(appContext(), et_text_material)
                        }
                    }
                    // The saved font position is reapplied and scrolled into view.
                    R.id.rb_font -> {
                        fontAdapter?.setSelectedPosition(selectedFontIndex)
                        rv_text_material.adapter = fontAdapter
                        rv_text_material.scrollToPosition(selectedFontIndex)
                        mask_keyboard.visibility = View.GONE
                        rv_text_material.visibility = View.VISIBLE
                        rg_align.visibility = View.GONE
                        KeyboardUtils.hideKeyboard(appContext(), et_text_material)
                    }
                    // Position 0 is the current color, because of the list order built in
                    // showTextEditor.
                    R.id.rb_color -> {
                        colorAdapter?.setSelectedPosition(textIndex)
                        rv_text_material.adapter = colorAdapter
                        rv_text_material.scrollToPosition(0)
                        mask_keyboard.visibility = View.GONE
                        rv_text_material.visibility = View.VISIBLE
                        rg_align.visibility = View.GONE
                        KeyboardUtils.hideKeyboard(appContext(), et_text_material)
                        AppEventTracker.trackPageClick("图片制作页", "点击颜色tab", "")
                    }
                    R.id.rb_align -> { // 对齐方式
                        mask_keyboard.visibility = View.GONE
                        rv_text_material.visibility = View.GONE
                        rg_align.visibility = View.VISIBLE
                        KeyboardUtils.hideKeyboard(appContext(), et_text_material)
                        AppEventTracker.trackPageClick("图片制作页", "点击格式", "")
                    }
                }
            }
            com.flash.show.R.id.rg_align -> {
                when (btnId) {
                    R.id.rb_align_center -> {
                        // Centered text stores alignCenter (0), which showTextEditor maps back to
                        // the center button.
                        selectedTextView?.gravity = Gravity.CENTER
                        selectedTextView?.setTag(R.id.tag_text_material_align, alignCenter)
                        AppEventTracker.trackPageClick("图片制作页", "点击居中", "")
                    }
                    R.id.rb_align_left -> {
                        selectedTextView?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        selectedTextView?.setTag(R.id.tag_text_material_align, ALIGH_TYPE_LEFT)
                        AppEventTracker.trackPageClick("图片制作页", "点击左对齐", "")
                    }
                    R.id.rb_align_right -> {
                        selectedTextView?.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        selectedTextView?.setTag(R.id.tag_text_material_align, ALIGH_TYPE_RIGHT)
                        AppEventTracker.trackPageClick("图片制作页", "点击右对齐", "")
                    }
                }
                alignClicks += 1
            }
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, btnId)
    }

    /**
     * A color pick applies the hex to selectedTextView and stores it in the color tag, which
     * showTextEditor later puts first. For a font pick, positions 0 and 1 apply directly. A remote
     * font applies only if it is marked as downloaded; otherwise it is fetched, and taskEnd
     * applies it when the download completes. Each font pick is tracked with a 1-based position
     * and the current color tag.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter == colorAdapter) { // 文本颜色
            colorAdapter?.setSelectedPosition(position)
            val item: String? = colorAdapter?.data?.get(position)
            if (item.isNotEmptyText()) {
                colorClicks += 1
                selectedTextView?.setTextColor(Color.parseColor(item))
                selectedTextView?.setTag(R.id.tag_text_material_color, item)
            }
        } else if (adapter == fontAdapter) {
            selectedFontIndex = position
            fontAdapter?.setSelectedPosition(position)
            val textFont: TextFont? = fontAdapter?.data?.get(position)
            textFont?.run {
                textEditCount += 1
                if (position in 0..1) {
                    applyTextFont(position, textFont.id, textFont.fontUrl)
                } else {
                    // A font id missing from fontDownloadStatus counts as not downloaded.
                    if (fontDownloadStatus.indexOfKey(textFont.id) >= 0 && fontDownloadStatus.get(textFont.id)) {
                        applyTextFont(position, textFont.id, textFont.fontUrl)
                    } else {
                        // The local font file is named after the URL's last segment, so
                        // .../fonts/a.ttf is saved as a.ttf through FileUtils.getFontPath.
                        val fileUrl = textFont.fontUrl!!
                        val filename = fileUrl.substring(fileUrl.lastIndexOf('/') + 1)
                        val localFilePath =
                            FileUtils.getFontPath(filename)
                        startDownload(position, textFont.fontUrl, localFilePath, FONT_REQUEST_CODE)
                    }
                }
                // 打点
                val color = selectedTextView?.getTag(R.id.tag_text_material_color)
                if (color != null && color is String) {
                    AppEventTracker.trackFontSelect(4, textFont.name, position + 1, color)
                } else {
                    AppEventTracker.trackFontSelect(4, textFont.name, position + 1, null)
                }
            }
        }
    }

    /**
     * Applies a font by list position and records it in the font tag. Position 0 is the regular
     * system font and position 1 the bold one; other positions load the typeface from the path
     * stored under the font URL. If that file is gone, the stored path is removed, the font is
     * marked not downloaded and the tag falls back to 0. A remote position with an empty URL
     * changes nothing.
     */
    private fun applyTextFont(position: Int, fontId: Long, fontUrl: String?) {
        if (position == 0) {
            TypefaceUtils.setBold(selectedTextView, false)
            selectedTextView?.setTag(R.id.tag_text_material_font, position)
        } else if (position == 1) {
            TypefaceUtils.setBold(selectedTextView, true)
            selectedTextView?.setTag(R.id.tag_text_material_font, position)
        } else if (fontUrl.isNotEmptyText()) {
            val font = SpHelper.getString(fontUrl!!)
            if (font.isNotEmptyText() && File(font!!).exists()) {
                TypefaceUtils.setFontFile(selectedTextView, false, font)
                fontDownloadStatus.put(fontId, true)
                selectedTextView?.setTag(R.id.tag_text_material_font, position)
            } else {
                SpHelper.remove(fontUrl)
                fontDownloadStatus.put(fontId, false)
                selectedTextView?.setTag(R.id.tag_text_material_font, 0)
            }
        }
    }

    /**
     * A zero resId clears the border of every text layer, and a positive one sets it; a configured
     * background color is kept in both cases. Image layers are never touched.
     */
    private fun setViewsBackground(resId: Int) {
        for (i in 0 until materialViews.size()) {
            val mView = materialViews.valueAt(i)
            if (mView != null && mView is TextView) {
                if (resId > 0) {
                    mView.setBackgroundResource(resId)
                } else {
                    mView.background = null
                }
                addTextBgColor(mView, textBgColors.get(materialViews.keyAt(i)))
            }
        }
    }

    private fun addTextBgColor(view: TextView, bgColor: Int?) {
        if (bgColor == null) return
        view.background = view.background?.let { LayerDrawable(arrayOf<Drawable>(ColorDrawable(bgColor), it)) } ?: ColorDrawable(bgColor)
    }

    /**
     * Code 1005 with an OK result and mediaType 0 compresses the returned file and hands it to
     * compressCallback. Code 1016 with OK closes this editor after the completion screen.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1005 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("filePath") && data.hasExtra("mediaType")) {
            val filePath = data.getStringExtra("filePath")
            val mediaType = data.getIntExtra("mediaType", -1)
            if (filePath.isNotEmptyText() && mediaType == 0) {
                ImageCompressor.compress(this, filePath ?: "", compressCallback)
            }
        } else if (requestCode == 1016 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * Receives compressed picks and applies them to selectedView. mergedCount rises even if the
     * output file is missing. The popup is then dismissed, the guide is shown on first use only,
     * and the pick is tracked. Errors are ignored.
     */
    private val compressCallback: OnCompressListener = object : OnCompressListener {
        override fun onStart() {
        }

        override fun onSuccess(file: File) {
            mergedCount++
            if (file.exists() && file.isFile) {
                setImageFromPath(file.absolutePath)
            }
            PopupWindowHelper.getInstance().dismissCurrent()
            // 第一次引导用户
            if (!SpHelper.getBoolean("imageEditGuide2Shown") && selectedView != null) {
                selectedView?.postDelayed({ showEditGuide(this@ImageEditActivity) }, 200L)
            }
            // 打点
            val categoryName = intent.getStringExtra("categoryName")
            AppEventTracker.trackTemplateTry(
                templateDetail?.id,
                4,
                templateDetail?.name,
                categoryName,
                templateSource,
                "图片制作页",
                templateDetail?.templateLockType ?: 0)
        }

        override fun onError(e: Throwable) {
        }
    }

    /**
     * The keyboard listener is active only while the screen is resumed, so keyboard changes while
     * it is paused do not touch the panel, and the helper is released on destroy. keyboardHelper
     * stays null until initTemplate runs, so these calls do nothing before then.
     */
    override fun onResume() {
        super.onResume()
        keyboardHelper?.setListener(this)
    }

    override fun onPause() {
        super.onPause()
        keyboardHelper?.setListener(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardHelper?.release()
        downloadTask?.cancel()
        templateDetailPresenter.detachView()
    }
}
