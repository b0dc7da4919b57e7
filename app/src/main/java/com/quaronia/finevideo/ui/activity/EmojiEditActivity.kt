/*
 * Hosts the emoji editor: it loads a template, puts a movable caption over a background image or
 * GIF, and saves the result as a local creation. The launch intent leads to a detail request, and
 * onHttpResult then validates the template and calls showTemplateDetail. That method either builds
 * the preview at once or first downloads the file, and setupPreview runs again from taskEnd.
 * Caption edits go through the soft keyboard and a separate input panel, driven by
 * onKeyboardStateChanged. The make button renders a still image here (renderTextToImage). For GIFs
 * it hands an overlay snapshot to the presenter and finishes in onHttpResult. The shared state is
 * templateInfo, backgroundPath and the media and output sizes.
 */
package com.quaronia.finevideo.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.http.bean.VideoDetailResponse
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.mvp.model.bean.ProductDetailResponse
import com.quaronia.finevideo.mvp.model.db.LocalCreation
import com.quaronia.finevideo.mvp.presenter.ImageDetailPresenter
import com.quaronia.finevideo.ui.adapter.EmojiColorAdapter
import com.quaronia.finevideo.ui.widget.ExpressionTextView
import com.quaronia.finevideo.ui.widget.HomeSortItemDecoration
import com.quaronia.finevideo.utils.ArithHelper
import com.quaronia.finevideo.utils.FileUtils
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.io.File
import java.util.Date
import kotlinx.android.synthetic.main.activity_emoji_edit.*
import unnamed.AppEventTracker
import unnamed.BitmapCropper
import unnamed.BitmapPool
import unnamed.MediaScanner as BitmapSaver
import unnamed.ClickThrottle
import unnamed.DensityUtils
import unnamed.EventMessage
import unnamed.FontUtils as FontStyleUtils
import unnamed.TemplateDetailContract
import unnamed.ImageLoader
import unnamed.EditStateListener
import unnamed.KeyboardUtils
import unnamed.MediaScanner
import unnamed.EventBus as MessageBus
import unnamed.PlaybackHelper
import unnamed.PreferenceStore
import unnamed.ThreadTransformer

class EmojiEditActivity : BaseActivity(), TemplateDetailContract.HttpResultListener, EditStateListener,
    View.OnClickListener, BaseQuickAdapter.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Carries what the presenter needs to merge the caption into a GIF. It holds a transparent
     * overlay bitmap of media size with the caption already drawn in, the on-screen material box
     * size, the output size, and the caption's on-screen translation.
     */
    class MaterialSnapshot(
        var bitmap: Bitmap?,
        val layoutWidth: Int,
        val layoutHeight: Int,
        val outputWidth: Int,
        val outputHeight: Int,
        val translationX: Float,
        val translationY: Float
    )

    /**
     * 视频模板信息
     */
    private var templateInfo: VideoDetailResponse? = null

    /**
     * 文件输出路径
     */
    private var outputPath: String? = null

    /**
     * Kept only when the product response has a VIP product whose price and point are both
     * positive.
     */
    private var vipProductDetail: ProductDetailResponse? = null
    /**
     * Set in showTemplateDetail from whether the template URL contains ".gif". It decides between
     * Glide-style GIF loading and setImageURI, between the two make paths, and whether the output
     * file ends in .gif or .png.
     */
    private var isGif: Boolean = false
    /**
     * This and the following counters only go to analytics. The first automatic colour selection
     * in setupColorPickers also counts as one change.
     */
    var colorChangeCount: Int = 0
    var backgroundChangeCount: Int = 0
    var textChangeCount: Int = 0
    private var downloadTask: DownloadTask? = null


    /**
     * Tag set on the template download task; taskEnd ignores any task whose tag differs, and the
     * task cancelled in onDestroy.
     */
    private val downloadTag = 300
    private val detailPresenter: ImageDetailPresenter by lazy {
        ImageDetailPresenter()
    }
    /**
     * Applied to the input box as a LengthFilter, and shown as the limit in the character counter.
     */
    private val maxTextLength: Int = 50
    /**
     * Image the caption is drawn over. It starts as the template file and is replaced by a
     * change-face result in onActivityResult; renderTextToImage and composeGif both read it.
     */
    private var backgroundPath: String? = null
    var styleChangeCount: Int = 0
    var keyboardHeight: Int = 0
    var backgroundColorAdapter: EmojiColorAdapter? = null
    var textColorAdapter: EmojiColorAdapter? = null
    private var textView: ExpressionTextView? = null
    private var materialView: ImageView? = null
    var colorList: List<String>? = ArrayList()
    private var textColor: String? = null
    private var strokeColor: String? = null
    /**
     * Real pixel size of the template file, read in setupPreview; it stays 0 until the preview is
     * built, so generateEmojiImage falls back to outputWidth/outputHeight.
     */
    private var mediaWidth: Int = 0
    private var mediaHeight: Int = 0
    /**
     * First taken from the template's declared GIF size, then overwritten with the real file size
     * once the preview is built.
     */
    private var outputWidth: Int = 0
    private var outputHeight: Int = 0
    private var templateSource: Int = 0
    /**
     * Time the make button was pressed; durations sent to analytics are whole seconds since then.
     */
    private var startTime: Long = 0
    /**
     * Cleared whenever the keyboard closes; while true, a keyboard-open event does not reopen the
     * input panel.
     */
    private var textInputPending = false
    var textInputVisible: Boolean = false
    private var textWatcher: TextWatcher? = null
    /**
     * Created in setupPreview; it feeds keyboard height changes to this activity. It is detached
     * in onPause, reattached in onResume and closed in onDestroy.
     */
    var displayHelper: PlaybackHelper? = null

    override fun getLayoutId(): Int = R.layout.activity_emoji_edit

    override fun getToolbarTitle(): String? = getString(R.string.title_expression_edit)

    override fun getSensorTitle(): String? = getString(R.string.sensor_title_expression_edit)

    override fun getSensorEventId(): String? = getString(R.string.sensor_event_id_expression_edit)

    override fun initView(savedInstanceState: Bundle?) {
        bindClickListeners()
        initData()
    }

    private fun bindClickListeners() {
        fl_change_face?.setOnClickListener(this)
        btn_make?.setOnClickListener(this)
        rg_text_font?.setOnCheckedChangeListener(this)
    }

    /**
     * Only a non-empty videoId with templateType 4 starts the detail request; anything else shows
     * a toast and closes the screen before any view is built.
     */
    private fun initData() {
        setKeyBoardListener()
        detailPresenter.attachView(this)

        // Source code forwarded to every analytics call; it is 15 when the caller supplies none.
        templateSource = intent.getIntExtra("templateSource", 15)

        val videoId = intent.getStringExtra("videoId")
        val templateType = intent.getIntExtra("templateType", 0)
        if (videoId.isNotEmptyText() && templateType == 4) {
            detailPresenter.requestTemplateDetail(videoId ?: "", templateType)
        } else {
            showLoading()
            showToast(getString(R.string.toast_template_error))
            finish()
        }
    }

    /**
     * Requires templateInfo to be set, which onHttpResult does only after isValidTemplate passes,
     * so the non-null assertions here hold.
     */
    private fun showTemplateDetail() {
        outputWidth = templateInfo!!.gifWidth
        outputHeight = templateInfo!!.gifHeight

        if (templateInfo?.userNickname.isNotEmptyText()) {
            tv_author.text = String.format(
                getString(R.string.text_image_author),
                templateInfo?.userNickname!!
            )
            tv_author?.visibility = View.VISIBLE
        } else {
            tv_author?.visibility = View.GONE
        }

        // The make button stays disabled until the template file exists locally; taskEnd enables
        // it after a successful download.
        val templateDownloaded = isTemplateDownloaded()
        if (templateDownloaded) {
            showLog("*** 模板文件已下载")
            setupPreview()
        } else {
            showLog("*** 下载模板文件")
            val fileUrl = templateInfo?.videoUrl!!
            // Keeps only the part after the last slash, e.g. ".../a/b/face.gif" gives "face.gif",
            // which names the file in the template directory.
            val fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1)
            startDownload(0, fileUrl, FileUtils.getTemplateDirPath() + File.separator + fileName, downloadTag)
        }
        setupColorPickers()
        isGif = templateInfo?.videoUrl!!.contains(".gif")
        // GIF templates cannot use change-face, so the entry is removed. Still templates show it,
        // and the "new" badge stays hidden once the screen has been opened once.
        if (isGif) {
            iv_change_face_new?.visibility = View.INVISIBLE
            fl_change_face?.visibility = View.GONE
        } else {
            val shown = PreferenceStore.getBoolean("changeFaceNewShown")
            iv_change_face_new?.visibility = if (shown) View.INVISIBLE else View.VISIBLE
            fl_change_face?.visibility = View.VISIBLE
            // A nonzero bigHead opens the change-face screen right away, as if the user had tapped
            // it.
            if (templateInfo == null || templateInfo!!.bigHead != 0) {
                fl_change_face?.performClick()
            }
        }

        btn_make?.isEnabled = templateDownloaded
        AppEventTracker.trackTemplateUnlockShow(
            templateInfo?.id,
            5,
            templateInfo?.name,
            templateSource,
            templateInfo!!.templateLockType
        )
    }

    /**
     * Returns true only when a path was stored under this template's URL (by taskEnd) and that
     * file still exists; a stored path whose file was deleted leads to a new download.
     */
    private fun isTemplateDownloaded(): Boolean {
        return if (templateInfo == null || !templateInfo!!.videoUrl.isNotEmptyText()) {
            false
        } else {
            val filePath = PreferenceStore.getString(templateInfo?.videoUrl!!)
            filePath.isNotEmptyText() && File(filePath).exists()
        }
    }

    /**
     * All of cover URL, template id and URL must be non-empty, and both GIF dimensions must be
     * positive.
     */
    private fun isValidTemplate(data: VideoDetailResponse): Boolean {
        return data.coverUrl.isNotEmptyText() && data.videoTemplateId.isNotEmptyText() &&
            data.videoUrl.isNotEmptyText() && data.gifWidth > 0 && data.gifHeight > 0
    }

    /**
     * 设置预览
     */
    private fun setupPreview() {
        displayHelper = PlaybackHelper(this)
        // Posted so that fl_container has been laid out and its measuredHeight is real before the
        // preview box is sized.
        fl_container?.post {
            showLoading()
            // Available width is the screen width less 24dp of margin, e.g. 1080px at density 3
            // gives 1080 - 72 = 1008.
            val measuredWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(24F)
            val measuredHeight = fl_container!!.measuredHeight
            val fileUrl = templateInfo!!.videoUrl!!
            val fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1)
            val filePath = FileUtils.getTemplateFilePath(fileName)
            val size = BitmapCropper.getImageSize(filePath)
            mediaWidth = size[0]
            mediaHeight = size[1]
            outputWidth = mediaWidth
            outputHeight = mediaHeight

            var width = 0
            var height = 0

            // Fits the media inside the available box while keeping its aspect ratio, using
            // integer division. Landscape 800x400 in 1008x1200 becomes 1008 wide and 400*1008/800
            // = 504 high. Portrait 600x1200 starts at height 1200 and width 600, which already
            // fits. If the first guess overflows on the other side, that side is clamped and the
            // first one recomputed.
            if (mediaWidth > mediaHeight) {
                width = measuredWidth
                height = mediaHeight * width / mediaWidth
                if (height > measuredHeight) {
                    height = measuredHeight
                    width = mediaWidth * height / mediaHeight
                }
            } else {
                height = measuredHeight
                width = mediaWidth * height / mediaHeight
                if (width > measuredWidth) {
                    width = measuredWidth
                    height = mediaHeight * width / mediaWidth
                }
            }

            // The material box gets exactly the fitted size; the background fills it with FIT_XY,
            // and the later caption scaling is derived from this box's width.
            fl_material!!.layoutParams.width = width
            fl_material!!.layoutParams.height = height

            // Order matters: the background view is added before the caption so the caption draws
            // on top of it.
            addMaterialView(filePath, width, height)
            createTextView()
            displayHelper?.attach()
            displayHelper?.setListener(this)
        }
    }

    /**
     * 添加素材图
     *
     * @param path
     */
    private fun addMaterialView(path: String, width: Int, height: Int) {
        // The background fills the fitted box and is centred inside its parent.
        val params = FrameLayout.LayoutParams(width, height)
        params.gravity = Gravity.CENTER

        materialView = ImageView(activityContext)
        materialView!!.scaleType = ImageView.ScaleType.FIT_XY
        if (isGif) {
            ImageLoader.with(this).`as`(android.support.rastermill.PZ2::class.java).load(path)
                .into(materialView!!)
        } else {
            materialView?.setImageURI(Uri.parse(path))
        }
        backgroundPath = path
        fl_material?.addView(materialView, params)
    }

    /**
     * 添加文字普
     */
    private fun createTextView() {
        // The caption starts black with a fully transparent stroke colour. Its text is the
        // template's content, or placeholder text when that is empty.
        textView = ExpressionTextView(activityContext)
        textView?.gravity = (Gravity.CENTER)
        textColor = "#000000"
        strokeColor = "#00000000"
        textView?.text =
            if (TextUtils.isEmpty(templateInfo?.content)) "请输入文字" else templateInfo?.content
        textView?.setTextColor(Color.parseColor(textColor))
        textView?.setTextSize(30F)
        textView?.setDefaultTextFont(false)
        // Auto-size lets the caption shrink or grow between 12sp and 58sp in 2sp steps to fit its
        // bounds, which overrides the fixed 30 set above.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            textView!!,
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
        )
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            textView!!, 12, 58, 2, TypedValue.COMPLEX_UNIT_SP
        )
        // Tapping the caption toggles the soft keyboard, which starts the edit flow in
        // onKeyboardStateChanged.
        textView?.setTextClickListener(View.OnClickListener { view ->
            toggleTextInput(view)
        })
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        fl_material?.addView(textView, params)

        // Runs after the caption is measured. It centres the caption horizontally and puts it at
        // the bottom of the box: in a 600x400 box a 200x80 caption gets translation (200, 320).
        textView?.post {
            val tranX: Int = fl_material!!.layoutParams.width / 2 - textView!!.width / 2
            val tranY = fl_material!!.layoutParams.height - textView!!.height
            textView?.translationX = tranX.toFloat()
            textView?.translationY = tranY.toFloat()
        }
    }

    /**
     * 开始下载
     *
     * @param position
     * @param fileUrl
     * @param filePath
     * @param id
     */
    private fun startDownload(position: Int, fileUrl: String, filePath: String, id: Int) {
        // Does nothing for an empty URL or path, so no task is created and the make button stays
        // disabled.
        if (fileUrl.isNullOrEmptyText() || filePath.isNullOrEmptyText()) {
            return
        }
        showLog("*** 正在下载文件：position = $position" + "   fileUrl = $fileUrl")
        val file = File(filePath)
        // Progress callbacks come at most every 20 ms. With passIfAlreadyCompleted off, an already
        // finished file is downloaded again instead of being skipped.
        val task = DownloadTask.Builder(fileUrl, file).setMinIntervalMillisCallbackProcess(20)
            .setPassIfAlreadyCompleted(false).build()

        downloadTask = task
        downloadTask?.setTag(id)
        downloadTask?.enqueue(downloadListener)
    }

    /**
     * Only taskStart and taskEnd do work. The other callbacks are empty overrides that the
     * abstract listener requires.
     */
    private val downloadListener = object : DownloadListener4WithSpeed() {

        // Start time of the current download, used to report its duration in whole seconds.
        private var taskStartTime: Long = 0

        override fun taskStart(task: DownloadTask) {
            taskStartTime = System.currentTimeMillis()
        }

        override fun infoReady(
            task: DownloadTask, info: BreakpointInfo, fromBreakpoint: Boolean,
            model: Listener4SpeedAssistExtend.Listener4SpeedModel
        ) {

        }

        override fun connectStart(
            task: DownloadTask, blockIndex: Int,
            requestHeaderFields: Map<String, List<String>>
        ) {
        }

        override fun connectEnd(
            task: DownloadTask, blockIndex: Int, responseCode: Int,
            responseHeaderFields: Map<String, List<String>>
        ) {
        }

        override fun progress(
            task: DownloadTask,
            currentOffset: Long,
            taskSpeed: SpeedCalculator
        ) {
        }

        override fun progressBlock(
            task: DownloadTask, blockIndex: Int, currentOffset: Long,
            blockSpeed: SpeedCalculator
        ) {
        }

        override fun blockEnd(
            task: DownloadTask, blockIndex: Int, info: BlockInfo?,
            blockSpeed: SpeedCalculator
        ) {

        }

        override fun taskEnd(
            task: DownloadTask, cause: EndCause, realCause: Exception?,
            taskSpeed: SpeedCalculator
        ) {
            if (task.tag == downloadTag && cause != EndCause.CANCELED) {
                val categoryName = intent.getStringExtra("categoryName")
                val templateIndex = intent.getIntExtra("templateIndex", 0)
                val downloadTime = (System.currentTimeMillis() - taskStartTime) / 1000
                // Success is judged only by the file existing. The URL-to-path mapping stored here
                // is what isTemplateDownloaded reads on later visits.
                if (task.file != null && task.file!!.exists()) {
                    PreferenceStore.putString(task.url, task.file!!.absolutePath)
                    btn_make?.isEnabled = true
                    setupPreview()
                    AppEventTracker.trackTemplateDownload(
                        templateInfo!!.id,
                        5,
                        templateInfo!!.name,
                        templateInfo!!.templateLockType,
                        categoryName,
                        templateIndex,
                        templateSource,
                        true,
                        downloadTime
                    )
                } else {
                    // On failure the stored mapping is dropped, so a later visit downloads again;
                    // the screen then closes.
                    PreferenceStore.remove(task.url)

                    AppEventTracker.trackTemplateDownload(
                        templateInfo!!.id,
                        5,
                        templateInfo!!.name,
                        templateInfo!!.templateLockType,
                        categoryName,
                        templateIndex,
                        templateSource,
                        false,
                        downloadTime
                    )

                    showToast(R.string.toast_material_download_faild)
                    finish()
                }
            }

        }

    }

    /**
     * 保存表情图
     */
    private fun generateEmojiImage() {
        // The button is disabled for the whole render. The save listener on the success path, or
        // the failure branch, enables it again and restores the caption's selection box.
        if (textView == null || materialView == null) {
            return
        }
        if (ClickThrottle.isRapidClick())
            return
        btn_make?.isEnabled = false
        startTime = System.currentTimeMillis()
        val categoryName = intent.getStringExtra("categoryName")
        val templateIndex = intent.getIntExtra("templateIndex", 0)
        // The selection box is hidden before rendering so it does not appear in the saved image;
        // its previous state is remembered to be restored.
        val drawBox = textView!!.isDrawBox()
        textView?.setDrawBox(false)
        renderTextToImage(
            if (mediaWidth == 0) outputWidth else mediaWidth,
            if (mediaHeight == 0) outputHeight else mediaHeight
        ) { path ->
            outputPath = path
            // An empty path counts as failure; the result is tracked and reported in both cases.
            val overrideResult = path.isNotEmptyText()
            if (overrideResult) {
                showToast(R.string.toast_merge_expression_success)
                val name = outputPath!!.substring(outputPath!!.lastIndexOf("/") + 1)
                val creation = LocalCreation(
                    1001,
                    templateInfo?.name, templateInfo?.coverUrl, name, outputPath, templateInfo?.videoTemplateId,
                    templateInfo!!.templateType, templateInfo!!.templateLockType, categoryName, templateIndex,
                    templateInfo?.videoUrl, Date()
                )
                creation.outputWidth = outputWidth
                creation.outputHeight = outputHeight

                // After the record is saved, event 10010 is broadcast and the completion screen
                // opens with request code 1016; its OK result closes this editor in
                // onActivityResult.
                creation.saveAsync()?.listen {
                    MessageBus.getDefault().post(EventMessage<Any>(10010))
                    launchActivityForResult(Intent(activityContext, ImageMakeCompletedActivity::class.java).apply {
                        putExtra("completedDetail", creation)
                        putExtra("templateSource", templateSource)
                        putExtra("creationType", 2)
                    }, 1016)
                    btn_make?.isEnabled = true
                    textView?.setDrawBox(drawBox)
                }
            } else {
                showToast(R.string.toast_merge_expression_faild)
                btn_make?.isEnabled = true
                textView?.setDrawBox(drawBox)
            }
            val duration = (System.currentTimeMillis() - startTime) / 1000
            AppEventTracker.trackMakeResult(
                overrideResult, duration, templateInfo?.id, 5, templateInfo?.name,
                0, textChangeCount, 0, 0, colorChangeCount, styleChangeCount,
                templateInfo?.templateLockType, categoryName, templateIndex, templateSource
            )
        }
    }

    /**
     * Composes a still image at outputWidth x outputHeight and calls action with the saved file
     * path once the save Observable emits. It returns without calling action when there is no
     * caption, and calls action with an empty path when the background cannot be decoded.
     */
    private fun renderTextToImage(outputWidth: Int = 0, outputHeight: Int = 0, action: Consumer<String>) {
        val extension = if (isGif) ".gif" else ".png"
        val fileName = FileUtils.getOutputDirPath() + File.separator + System.currentTimeMillis() + extension
        if (textView == null) {
            return
        }
        // The decoded background is drawn at the origin without scaling, so it is expected to come
        // back at the requested size.
        val inputBmp = ImageLoader.decodeBitmap(backgroundPath!!, outputWidth, outputHeight)
        if (inputBmp == null) {
            action.accept("")
            return
        }
        // The caption is drawn into a bitmap of its own on-screen size, with antialiasing and
        // bitmap filtering on through the draw filter.
        val textBitmap =
            BitmapPool.obtainBitmap(textView!!.width, textView!!.height, Bitmap.Config.ARGB_8888)
        val textCanvas = Canvas(textBitmap)
        val pfd = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val paint = Paint()
        paint.isFilterBitmap = true
        textCanvas.drawFilter = pfd
        textView?.draw(textCanvas)

        val result = BitmapPool.obtainBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888)
        val resultCanvas = Canvas(result)
        resultCanvas.drawBitmap(inputBmp, Matrix(), null)

        val matrix = Matrix()
        // On-screen caption geometry is mapped to output pixels by the ratio of output width to
        // material box width. For example, 1000 over 500 gives 2.0.
        val scale =
            ArithHelper.div(outputWidth.toDouble(), fl_material!!.width.toDouble(), 2).toFloat()
        val src = RectF(0F, 0F, textView!!.width.toFloat(), textView!!.height.toFloat())
        val dst = RectF(
            0F, 0F,
            ArithHelper.mul(textView!!.width.toFloat(), scale),
            ArithHelper.mul(textView!!.height.toFloat(), scale)
        )
        // For equal-aspect rectangles, setRectToRect gives a pure scale. Entries 2 and 5 of the
        // 3x3 matrix are the x and y translation, set to the scaled on-screen offset: at scale
        // 2.0, a caption at (150, 420) lands at (300, 840).
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
        val values = FloatArray(9)
        matrix.getValues(values)
        values[2] = ArithHelper.mul(textView!!.translationX, scale)
        values[5] = ArithHelper.mul(textView!!.translationY, scale)
        matrix.setValues(values)
        resultCanvas.drawBitmap(textBitmap, matrix, null)

        // The file write runs inside the Observable. The callback, then the recycling of the
        // caption and background bitmaps, happen only after the write has emitted.
        Observable.create<Boolean> {
            BitmapSaver.saveBitmap(result, fileName)
            it.onNext(true)
        }.compose(ThreadTransformer<Boolean>())
            .subscribe {
                action.accept(fileName)

                if (!textBitmap.isRecycled) {
                    BitmapPool.recycle(textBitmap)
                }
                if (!inputBmp.isRecycled) {
                    BitmapPool.recycle(inputBmp)
                }
            }
    }

    /**
     * 保存表情GIF图
     */
    private fun generateGifEmoji() {
        // Unlike the still path, this method does not disable the make button; onGifCreationSaved
        // enables it and turns the selection box back on.
        if (textView == null || materialView == null) {
            return
        }
        if (ClickThrottle.isRapidClick())
            return
        textView?.setDrawBox(false)
        startTime = System.currentTimeMillis()
        // The caption is captured from its view after the selection box is turned off. Nothing is
        // composed if the capture returns null.
        val textBitmap = MediaScanner.captureView(textView!!)
        if (textBitmap != null) {
            // The scale is taken against mediaWidth, the real file width, so the overlay matches
            // the GIF frames pixel for pixel; the matrix is built the same way as in
            // renderTextToImage.
            val scale =
                ArithHelper.div(mediaWidth.toDouble(), fl_material!!.width.toDouble(), 2).toFloat()
            val matrix = Matrix()
            val values = FloatArray(9)
            val src = RectF(0F, 0F, textBitmap.width.toFloat(), textBitmap.height.toFloat())
            val dst = RectF(
                0F, 0F, ArithHelper.mul(textBitmap.width.toFloat(), scale),
                ArithHelper.mul(textBitmap.height.toFloat(), scale)
            )
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
            matrix.getValues(values)
            values[2] = ArithHelper.mul(textView!!.translationX, scale)
            values[5] = ArithHelper.mul(textView!!.translationY, scale)
            matrix.setValues(values)

            // The overlay is a transparent media-sized bitmap holding only the caption. The
            // captured caption bitmap is recycled once it has been drawn in.
            val cover =
                BitmapPool.obtainBitmap(mediaWidth, mediaHeight, Bitmap.Config.ARGB_8888)
            val coverCanvas = Canvas(cover)
            coverCanvas.drawBitmap(textBitmap, matrix, null)
            if (!textBitmap.isRecycled) {
                BitmapPool.recycle(textBitmap)
            }

            val previewData = MaterialSnapshot(
                cover,
                fl_material!!.width,
                fl_material!!.height,
                outputWidth,
                outputHeight,
                textView!!.translationX,
                textView!!.translationY
            )
            // The merge result comes back through onHttpResult under the merge-GIF code.
            detailPresenter.composeGif(backgroundPath!!, previewData)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.fl_change_face -> {
                // The change-face screen gets the template URL and the current output size. Its
                // result comes back under request code 1020.
                val changeFaceIntent = Intent(this@EmojiEditActivity, ChangeFaceActivity::class.java)
                changeFaceIntent.putExtra("emojiBg", templateInfo?.videoUrl)
                changeFaceIntent.putExtra("imageWidth", outputWidth)
                changeFaceIntent.putExtra("imageHeight", outputHeight)
                launchActivityForResult(changeFaceIntent, 1020)
                // Opening change-face once hides the "new" badge on later visits.
                PreferenceStore.putBoolean("changeFaceNewShown", true)
                AppEventTracker.trackPageClick("表情制作页", "点击换脸", "")
            }
            R.id.btn_make -> {
                // The make click is tracked right after generation starts, whether or not
                // generation succeeds.
                if (isGif) {
                    generateGifEmoji()
                } else {
                    generateEmojiImage()
                }
                val categoryName = intent.getStringExtra("categoryName")
                val templateIndex = intent.getIntExtra("templateIndex", 0)
                AppEventTracker.trackTemplateUse(
                    templateInfo?.id, 5, templateInfo?.name,
                    0, textChangeCount, 0, 0, colorChangeCount, styleChangeCount,
                    templateInfo?.templateLockType, categoryName,
                    templateIndex, templateSource
                )
            }
        }
    }

    /**
     * 切换文字输入键盘
     */
    private fun toggleTextInput(view: View?) {
        // A tap while the keyboard is up closes it. Otherwise the keyboard opens only when the tap
        // came from the caption view, with focus on the hidden input field.
        if (KeyboardUtils.isSoftInputShown(this)) {
            KeyboardUtils.hideSoftInput(this, et_text_material)
        } else {
            if (view != null && view is ExpressionTextView) {
                KeyboardUtils.showSoftInput(this, et_text_material)
            }
        }
    }

    /**
     * 监听键盘显示
     */
    override fun onKeyboardChanged(height: Int, alpha: Int) {
        // A positive height means the keyboard opened. The panel is shown after 200 ms so the
        // keyboard height has settled. A closing event clears the pending flag, empties the
        // counter, hides the panel and stores the reported height.
        if (height > 0) {
            if (textInputPending) {
                return
            }
            fl_container?.postDelayed({
                showTextInput(height)
            }, 200)
        } else {
            textInputPending = false
            tv_text_count?.text = ""
            ll_text_material?.visibility = View.GONE
            keyboardHeight = height
        }
        textInputVisible = height > 0
    }

    /**
     * 显示文字输入框
     */
    private fun showTextInput(height: Int) {
        if (textView != null) {
            ll_text_material?.visibility = View.VISIBLE
            val oldText = textView?.text
            mask_keyboard?.visibility = View.VISIBLE
            (mask_keyboard.layoutParams as LinearLayout.LayoutParams).height =
                height + Math.abs(keyboardHeight)
            et_text_material.filters = arrayOf(InputFilter.LengthFilter(maxTextLength))
            et_text_material.setText(oldText)
            // Placeholder text is not copied into the editor; the field then starts empty and the
            // counter shows 0 of 50.
            if (getString(R.string.text_input_words) != oldText) {
                et_text_material.setText(oldText)
                tv_text_count.text = String.format(
                    getString(R.string.text_material_limit),
                    oldText?.length, maxTextLength
                )
            } else {
                et_text_material.setText("")
                tv_text_count.text = String.format(
                    getString(R.string.text_material_limit),
                    0, maxTextLength
                )
            }
            // Puts the cursor at the end of the copied text, or at 0 when the field is empty.
            et_text_material.setSelection(et_text_material.text.length)
            et_text_material.requestFocus()
            textWatcher?.let { et_text_material.removeTextChangedListener(it) }
            textWatcher = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int
                ) {

                }

                // Updates the counter on each edit. Confirm is enabled only for non-empty text, so
                // a blank caption cannot be confirmed through this button.
                override fun afterTextChanged(s: Editable) {
                    val length = s.length
                    tv_text_count.text =
                        String.format(getString(R.string.text_material_limit), length, maxTextLength)
                    iv_confirm?.isEnabled = length > 0
                }
            }
            et_text_material.addTextChangedListener(textWatcher)

            iv_confirm?.setOnClickListener {
                onTextConfirmed(it)
            }
        }
    }

    /**
     * 文字输入确认
     *
     * @param view
     */
    private fun onTextConfirmed(view: View) {
        // Copies the edited text into the caption and closes the keyboard. The closing event then
        // hides the input panel.
        textChangeCount += 1
        val text = et_text_material.text.toString()
        textView?.text = text
        KeyboardUtils.hideSoftInput(activityContext, et_text_material)
        val categoryName = intent.getStringExtra("categoryName")
        AppEventTracker.trackTemplateTry(
            templateInfo?.id, 5, templateInfo?.name,
            categoryName, templateSource, "表情制作页", templateInfo!!.templateLockType
        )
    }

    private fun setupColorPickers() {
        FontStyleUtils.setBold(rb_font_system, false)
        FontStyleUtils.setBold(rb_font_system_bold, true)
        // The current colour is read from the caption's tag, falling back to "#333333"; the colour
        // matching it is left out of the text palette.
        val currentTextColor = textView?.getTag(R.id.tag_text_material_color) ?: "#333333"
        val textColorArray = ArrayList<String>()
        // The palette loads from resources only when colorList is empty, so later calls reuse the
        // list.
        if (colorList.isEmptyList()) {
            colorList =
                resources?.getStringArray(R.array.textColor)?.asList()
        }
        colorList?.forEach { color ->
            if (color != currentTextColor) {
                textColorArray.add(color)
            }
        }
        textColorAdapter = EmojiColorAdapter(textColorArray)
        textColorAdapter!!.setOnItemClickListener(this)
        rv_text_color.layoutManager = LinearLayoutManager(activityContext, LinearLayoutManager.HORIZONTAL, false)
        rv_text_color.adapter = textColorAdapter
        // The spacing decoration is added only once, so calling this again does not stack extra
        // spacing.
        if (rv_text_color.itemDecorationCount == 0) {
            rv_text_color.addItemDecoration(
                HomeSortItemDecoration(
                    DensityUtils.dp2px(6f),
                    0,
                    DensityUtils.dp2px(12F)
                )
            )
        }

        // The background palette puts a fully transparent entry first. Position 0 therefore means
        // no background, which onItemClick forwards as a flag.
        val bgColorList = ArrayList<String>().apply {
            add("#00000000")
            colorList?.forEach { color ->
                add(color)
            }
        }
        backgroundColorAdapter = EmojiColorAdapter(bgColorList, true)
        backgroundColorAdapter!!.setOnItemClickListener(this)
        rv_background.layoutManager = LinearLayoutManager(activityContext, LinearLayoutManager.HORIZONTAL, false)
        rv_background.adapter = backgroundColorAdapter
        if (rv_background.itemDecorationCount == 0) {
            rv_background.addItemDecoration(
                HomeSortItemDecoration(
                    DensityUtils.dp2px(6f),
                    0,
                    DensityUtils.dp2px(12F)
                )
            )
        }

        // Delayed so the lists have laid out their first rows. If no view holder exists yet at
        // position 0, clickFirstItem selects nothing.
        rv_background.postDelayed({
            // 默认选中颜色
            clickFirstItem(rv_background)
            clickFirstItem(rv_text_color)
        }, 100)
    }

    private fun clickFirstItem(recyclerView: RecyclerView) {
        if (recyclerView.findViewHolderForAdapterPosition(0) != null) {
            (recyclerView.findViewHolderForAdapterPosition(0) as BaseViewHolder).itemView.performClick()
        }
    }

    /**
     * Both palettes share this handler and are told apart by adapter identity. Only entries
     * starting with "#" are applied, and each applied pick adds to its change counter.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter == textColorAdapter) {
            textColorAdapter?.setSelectedPosition(position)
            val color = textColorAdapter?.data?.get(position)
            if (color.isNotEmptyText()) {
                if (color!!.startsWith("#")) {
                    colorChangeCount += 1
                    textView?.setTextColor(Color.parseColor(color))
                }
            }
        } else if (adapter == backgroundColorAdapter) {
            backgroundColorAdapter?.setSelectedPosition(position)
            val color = backgroundColorAdapter?.data?.get(position)
            if (color.isNotEmptyText()) {
                if (color!!.startsWith("#")) {
                    backgroundChangeCount += 1
                    textView?.setFillColorHex(color, position == 0)
                }
            }
        }
    }

    /**
     * Each style maps to a tracking code and label: system 1, bold 2, black outline 3, white
     * outline 4, and 0 with an empty label for any other id. The plain styles turn the stroke off;
     * the outline styles only set its colour.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        var requestType = 1
        val fontName: String

        when (checkedId) {
            R.id.rb_font_black -> {
                requestType = 3
                textView?.setStrokeColor(Color.BLACK)
                fontName = "文字黑边"
            }
            R.id.rb_font_system -> {
                textView?.setDrawStroke(false)
                textView?.setDefaultTextFont(false)
                fontName = "系统"
            }
            R.id.rb_font_system_bold -> {
                textView?.setDrawStroke(false)
                textView?.setDefaultTextFont(true)
                fontName = "系统加粗"
                requestType = 2
            }
            R.id.rb_font_while -> {
                requestType = 4
                textView?.setStrokeColor(Color.WHITE)
                fontName = "文字白边"
            }
            else -> {
                fontName = ""
                requestType = 0
            }
        }

        // The text and stroke colours tracked here are the fields set in createTextView, not the
        // colours picked later in the palettes.
        styleChangeCount += 1
        AppEventTracker.trackFontSelect(5, fontName, requestType, textColor, strokeColor)
    }

    /**
     * Runs after the GIF creation record is saved. It reports the save result with the time since
     * the make press, opens the completion screen under 1016 when the save succeeded, re-enables
     * the button and turns the selection box back on.
     */
    private fun onGifCreationSaved(
        categoryName: String?, templateIndex: Int, creation: LocalCreation,
        success: Boolean
    ) {
        val downloadTime = (System.currentTimeMillis() - startTime) / 1000

        AppEventTracker.trackMakeResult(
            success, downloadTime, templateInfo?.id, 5, templateInfo?.name,
            0, textChangeCount, 0, 0, colorChangeCount, styleChangeCount,
            templateInfo?.templateLockType, categoryName, templateIndex, templateSource
        )

        if (success) {
            launchActivityForResult(Intent(activityContext, ImageMakeCompletedActivity::class.java).apply {
                putExtra("completedDetail", creation)
                putExtra("templateSource", templateSource)
                putExtra("creationType", 2)
            }, 1016)
        }

        btn_make?.isEnabled = true
        textView?.setDrawBox(true)
    }

    override fun onHttpResult(i: Int, result: HttpResult<*>) {
        when (i) {
            // A missing cover URL is filled from the template URL before validation, so templates
            // without a cover still pass isValidTemplate.
            TemplateDetailContract.templateDetailCode() -> {
                val videoDetailResponse = result.data as VideoDetailResponse
                if (TextUtils.isEmpty(videoDetailResponse.coverUrl)) {
                    videoDetailResponse.coverUrl = videoDetailResponse.videoUrl
                }
                if (isValidTemplate(videoDetailResponse)) {
                    templateInfo = videoDetailResponse
                    showTemplateDetail()
                } else {
                    showLoading()
                    val toast = getString(R.string.toast_get_template_detail_faild)
                    showToast(toast)
                    finish()
                }
            }
            TemplateDetailContract.productDetailCode() -> {
                val product = result.data as ProductDetailResponse
                if (product.vipProduct != null) {
                    if (product.vipProduct.price > 0 && product.vipProduct.point > 0) {
                        vipProductDetail = product
                    }
                }
            }
            TemplateDetailContract.mergeGifCode() -> {
                val path = result.data as String
                val categoryName = intent.getStringExtra("categoryName")
                val templateIndex = intent.getIntExtra("templateIndex", 0)
                // The merge succeeds only if the returned path exists on disk. The record is then
                // built with the same fields as the still-image path; otherwise a failure is
                // tracked and reported.
                if (File(path).exists()) {
                    outputPath = path
                    showToast(R.string.toast_merge_expression_success)
                    val name = outputPath!!.substring(outputPath!!.lastIndexOf("/") + 1)
                    val creation = LocalCreation(
                        1001,
                        templateInfo?.name, templateInfo?.coverUrl, name, outputPath, templateInfo?.videoTemplateId,
                        templateInfo!!.templateType, templateInfo!!.templateLockType, categoryName, templateIndex,
                        templateInfo?.videoUrl, Date()
                    )
                    creation.outputWidth = outputWidth
                    creation.outputHeight = outputHeight
                    creation.saveAsync()?.listen {
                        onGifCreationSaved(categoryName, templateIndex, creation, it)
                    }
                } else {
                    showToast(R.string.toast_merge_expression_faild)
                    val downloadTime = (System.currentTimeMillis() - startTime) / 1000
                    AppEventTracker.trackMakeResult(
                        false, downloadTime, templateInfo?.id, 5,
                        templateInfo?.name,
                        0, textChangeCount, 0, 0, colorChangeCount, styleChangeCount,
                        templateInfo?.templateLockType, categoryName, templateIndex, templateSource
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        downloadTask?.cancel()
        detailPresenter.detachView()
        displayHelper?.release()
    }

    override fun onPause() {
        super.onPause()
        displayHelper?.setListener(null)
    }

    override fun onResume() {
        super.onResume()
        displayHelper?.setListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK from the completion screen (1016) closes the editor. An OK from change-face (1020)
        // with a result path replaces the background used for rendering, and the preview shows it
        // only if the file exists.
        if (requestCode == 1016 && resultCode == Activity.RESULT_OK) {
            finish()
        } else if (requestCode == 1020 && resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("emojiBg")) {
                val bgUrl = data.getStringExtra("emojiBg")
                backgroundPath = bgUrl
                if (bgUrl.isNotEmptyText() && File(bgUrl!!).exists()) {
                    materialView?.setImageURI(Uri.parse(bgUrl))
                }
            }
        }
    }
}
