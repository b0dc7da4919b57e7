/*
 * Holds the state of an Android video-editing screen that is itself the click, radio-group,
 * list-item, error and edit-state listener, so all those callbacks run on one object and share its
 * fields. The fields cover template playback through an SXTemplatePlayer and a playback helper,
 * and material and photo selection keyed by Long ids. They also hold text styling through font and
 * colour adapters, a download task, a draft template, and ad flags. Rx work is tracked in a
 * CompositeDisposable plus a single Disposable, and a Handler field sits beside a set of integer
 * message codes.
 */
/*
 * Drives a template video editing screen: it takes photos picked from the album, compresses them
 * and adds each result as a LocalFile. It downloads fonts for text layers and reacts to render
 * events from the video engine. The render listener never touches views itself; it posts messages
 * to a main-looper Handler, which shows export progress, restores the make controls on cancel, and
 * saves the upload record when the result message arrives. A finished font download counts only
 * when it matches the font currently selected in the adapter. Per-font success or failure is kept
 * in fontDownloadStatus and pushed back to that adapter. Analytics events are sent at compress
 * errors, render finish, render cancel and push.
 */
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
/*
 * Builds and edits the pages of a video template. Each child of fl_container is one page, and
 * groupIndexMap links that page to its list of Material entries in materialsByTrack.
 * applyChosenImages hands the chosen image paths to the image layers of every page in child order.
 * It then captures one thumbnail per page into previewBitmaps and gives that list to
 * materialAdapter after a delay. togglePlayback switches between the static edit canvas and the
 * SXTemplatePlayer surface. exportLayerFile and saveTextMaterialBitmap write layers to files under
 * videoDetailModel.materialPath: a PNG snapshot for image and text layers, or an MP4 rendered by
 * SXCompositor for video layers.
 */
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
/*
 * Hosts the template editing screen, where item clicks from the material selector, text colour and
 * text font adapters act on the group picked through groupIndexMap and mark matching materials in
 * materialsByTrack as replaced. A result of type 101 builds the completion Intent and an
 * UploadVideo record, which is saved at once if the screen is visible. Otherwise it sets
 * isAdLoaded, so the next onResume posts a delayed handler message. Back presses go through a
 * draft prompt unless the draft is already saved. onDestroy releases subscriptions, the download,
 * bitmaps and the player.
 */
/*
 * Drives the screen where a video template is edited: the template's materials are built into one
 * view layer per group, and the user picks layers from a row of thumbnails. The template's canvas
 * size, the layer-index-to-group map (groupIndexMap) and the per-group material lists
 * (materialsByTrack) must already be filled when LayerLoadTask finishes. Its onPostExecute scales
 * the canvas to the container's height and adds one white FrameLayout per group, holding image and
 * text materials, to fl_container. Half a second later, refreshEditor takes a bitmap of every
 * layer, shows only the selected one and links image layers that share a link. It then builds the
 * thumbnail adapter from those bitmaps, and captureEnabled turns on only after all of this.
 */
/*
 * Reads a video template's config.json on a background thread and turns each asset entry into a
 * text or image Material, bucketed by the asset's group value. LayerLoadTask first resets the
 * activity's selection count, page count and group map. It then checks and parses the config,
 * numbers and sorts the assets, and walks them once, filling materialsByGroup, groupIndexMap,
 * pageCount, maxSelect, lastTimestamp and currentGroupId. The task returns the number of distinct
 * groups it saw, or -1 when the config is not valid JSON or has no "ui_version" key. These fields
 * are written from the worker thread and are complete only once onPostExecute runs.
 */
package com.quaronia.finevideo.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.util.LongSparseArray
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.app.hubert.guide.core.rSq
import com.chad.library.adapter.base.BaseQuickAdapter
import com.liulishuo.okdownload.DownloadTask
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.http.bean.AdResponse
import com.quaronia.finevideo.mvp.model.VideoDetailModel
import com.quaronia.finevideo.mvp.model.bean.ConfigJson
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import com.quaronia.finevideo.mvp.model.bean.Material
import com.google.gson.Gson
import com.quaronia.finevideo.mvp.model.db.DraftTemplate
import com.quaronia.finevideo.mvp.model.db.UploadVideo
import com.quaronia.finevideo.ui.adapter.MaterialSelectorAdapter
import com.quaronia.finevideo.ui.adapter.TextColorAdapter
import com.quaronia.finevideo.ui.adapter.TextFontAdapter
import com.quaronia.finevideo.ui.widget.TemplateImageView
import com.quaronia.finevideo.utils.EasyPhoto
import com.quaveren.sxvideoengine.SXTemplatePlayer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.HashMap
import unnamed.EditStateListener
import unnamed.PlaybackHelper
import android.Manifest
import android.os.Looper
import android.os.Message
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend
import com.quaronia.finevideo.R
import com.quaveren.sxvideoengine.SXRenderListener
import java.io.File
import top.zibin.luban.OnCompressListener
import unnamed.ImageCompressor
import unnamed.AppEventTracker
import unnamed.PreferenceStore
import unnamed.AnalyticsTracker
import unnamed.VideoItemListener
import unnamed.PopupWindowHelper
import unnamed.KeyboardUtils
import android.graphics.Point
import android.graphics.PointF
import android.text.TextUtils
import com.quaronia.finevideo.ui.widget.dialog.DraftTipDialog
import com.quaronia.finevideo.utils.FileUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quaveren.sxvideoengine.SXTemplate
import com.quaveren.sxvideoengine.SXTemplateRender
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.DialogHelper
import unnamed.EventMessage
import unnamed.ImageUtils
import unnamed.EventBus as MessageBus
import unnamed.UserManager
import unnamed.WatermarkManager
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaronia.finevideo.http.bean.TextFontResponse
import com.quaronia.finevideo.mvp.model.bean.TextFont
import com.quaronia.finevideo.mvp.model.bean.TextMaterial
import com.quaronia.finevideo.ui.widget.SpacesItemDecoration
import com.quaronia.finevideo.ui.widget.VideoMaterialView
import com.quaveren.sxvideoengine.SXPlayerSurfaceView
import io.reactivex.functions.Consumer
import kotlin.math.abs
import unnamed.BitmapPool
import unnamed.EventBus
import unnamed.ThreadTransformer
import android.graphics.RectF
import android.view.Gravity
import com.app.hubert.guide.model.HighLight
import com.quaronia.finevideo.mvp.model.bean.ImageMaterial
import com.quaronia.finevideo.mvp.model.bean.VideoMaterial
import com.quaronia.finevideo.ui.fragment.AddTemplateFragment
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_video_edit_new.*
import unnamed.DensityUtils
import unnamed.FontUtils
import unnamed.GuideLauncher
import unnamed.ImageLoader
import unnamed.MediaScanner
import unnamed.DensityUtils as ScreenUtils
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.os.Vibrator
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.core.content.ContextCompat
import com.quaronia.finevideo.utils.ArithHelper
import com.quaveren.sxvideoengine.SXCompositor
import java.io.IOException
import java.util.UUID
import unnamed.MediaScanner as BitmapSaver
import unnamed.ConfigParser
import unnamed.LogUtils
import android.graphics.Color
import android.text.InputFilter
import android.util.TypedValue
import android.view.SurfaceView
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.quaronia.finevideo.ui.widget.RoundProgressBar
import unnamed.BitmapCropper
import unnamed.FontUtils as TextViewStyler
import com.quaronia.finevideo.utils.DateTimeUtils as TimeFormatter
import android.os.Bundle
import com.gyf.barlibrary.ImmersionBar
import com.quaronia.finevideo.ui.widget.AdBannerView
import unnamed.MaterialSelectListener
import unnamed.PreferenceStore as SpHelper
import com.quaronia.finevideo.mvp.model.bean.IHttpResult
import com.quaronia.finevideo.mvp.presenter.VideoEditPresenterNew
import java.util.Date
import unnamed.AppConstants2
import android.os.AsyncTask
import android.view.ViewGroup
import com.quaronia.finevideo.ui.widget.HomeSortItemDecoration
import org.json.JSONObject
import com.quaronia.finevideo.utils.FileUtils as FileReader

/**
 * Because the activity implements five listener interfaces, every callback of those kinds reads
 * and writes the same fields below, so state such as the selected indices is shared across them.
 */
/**
 * 制作页
 */
/**
 * Serves as the listener for clicks, radio groups, adapter items, errors and edit state, so those
 * callbacks all act on the shared fields below.
 */
/**
 * Acts as its own listener for clicks, radio-group changes, adapter item clicks, HTTP errors and
 * edit-state events, so one instance holds all the editing state these callbacks share.
 */
/**
 * One object takes view clicks, radio changes, adapter item clicks, dialog errors and edit-state
 * callbacks, and the guide controller holds it as its listener only from onResume until onPause.
 */
/**
 * 视频编辑 主页面
 */
class VideoEditActivityNew : BaseActivity(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener, BaseQuickAdapter.OnItemClickListener, DialogHelper.ErrorListener, EditStateListener {
    /**
     * These codes are vals without initializers on the declaration line, so each is assigned once
     * while the object is built and cannot change afterwards.
     */
    /**
     * Handler message codes; onResume posts MSG_DELAYED_PUSH after PUSH_DELAY_MILLIS, and the font
     * branch passes MSG_START_RENDER to startDownload.
     */
    private val MSG_START_RENDER = 300
    private val MSG_PROGRESS_UPDATE = 301
    /**
     * If these are passed as activity request codes, Android hands the same value back with the
     * result, so the two values must differ for results to be told apart.
     */
    private val REQUEST_CODE_PICK = 2018
    private val DELAY_MILLIS = 1000L
    private val MSG_RENDER_FINISH = 1000
    private val MSG_RENDER_CANCEL = 1001
    private val MSG_PUSH_RESULT = 1002
    private val MSG_SAVE_COMPLETE = 1003
    private val REQUEST_CODE_EDIT: Int = 2019
    /**
     * These are compared with the type passed to downloadFile, and only the font and resource
     * types map to a target path.
     */
    private val downloadTypeFont: Int = 300
    private val downloadTypeResource: Int = 301
    private val downloadTypeExtra: Int = 302
    /**
     * Limits the length of each text layer through an InputFilter.
     */
    private val maxTextLength = 50
    /**
     * The presenter is created on the first editPresenter() call, not when the activity is built.
     */
    private val presenter by lazy { VideoEditPresenterNew() }
    private var disposable: Disposable? = null
    private var compositeDisposable: CompositeDisposable? = null
    private var keyboardHelper: PlaybackHelper? = null
    private var guideController: rSq? = null
    /**
     * Reading this lateinit map before it is assigned throws UninitializedPropertyAccessException.
     * Each Long key maps to a mutable list, so one key can hold several Material entries.
     */
    /**
     * Material lists keyed by group id; currentGroupId selects which list the text editor and
     * video playback helpers work on.
     */
    /**
     * Materials grouped by group id; every lookup here uses currentGroupId.
     */
    //素材汇总，key：group index -> value: 素材列表
    /**
     * Maps a group id to its materials; a group may be missing or hold an empty list.
     */
    //分组id 和 分组覆盖的素材
    /**
     * Materials grouped by group id; the colour and font branches look up currentGroupId here, and
     * hasUnreplacedMaterial scans every group.
     */
    /**
     * Material lists keyed by the group id that groupIndexMap gives for a layer index;
     * onPostExecute sorts each list in place before building its layer.
     */
    private var materialsByTrack: HashMap<Long, ArrayList<Material>> = HashMap()
    /**
     * Must lie within the current group's material list, or applyPickedFile returns without
     * changing anything.
     */
    /**
     * Holds the uiIndex of the last tapped TemplateImageView; taps on other views go to
     * materialIndex instead.
     */
    private var selectedImageIndex = 0
    private var materialIndex = 0
    private var materialUiIndex = 0
    /**
     * LongSparseArray keys are primitive longs kept in sorted order. A get on an absent key
     * returns null rather than a default.
     */
    //控件序列号转换成 group index
    /**
     * Maps a group position to a key in materialsByTrack; the guide reads position 0.
     */
    /**
     * Maps a material-adapter position to its group id, and a clicked position is acted on only
     * when it is a key here.
     */
    /**
     * 记录当前图层与GroupID对应关系
     */
    /**
     * Maps each material's sequential groupIndex back to the config group it came from; for
     * example, groups 0, 3, 3, 7 give the entries 0→0, 1→3 and 2→7.
     */
    private var groupIndexMap = LongSparseArray<Long>()
    //当前的分组id
    private var currentGroupId: Long = -1L
    private var currentGroupId2: Long = 0
    /**
     * Group id mapped to the ui background ImageView that addMaterialImageView created for that
     * group.
     */
    //多个图层组合成一个分组控件
    /**
     * Looked up by a material's group during refreshEditor, and handed to TemplateImageView layers
     * as their alpha view.
     */
    private var groupImageViews: LongSparseArray<ImageView> = LongSparseArray()
    /**
     * Both bitmap lists are handed back to BitmapPool by recycleBitmaps.
     */
    /**
     * After snapshotLayerBitmaps this list lines up index-for-index with fl_container's children.
     */
    //素材缩略图列表
    /**
     * Holds one snapshot per group, indexed by currentGroupIndex; a replaced snapshot is recycled
     * and not reused.
     */
    /**
     * 生成的图层截图
     */
    private var previewBitmaps: ArrayList<Bitmap?> = ArrayList()
    //已加载的素材位图
    private var materialBitmaps: ArrayList<Bitmap?> = ArrayList()
    /**
     * When true, addImageMaterialView skips decoding originalMaterialPath and shows the default
     * placeholder instead.
     */
    private var isUseDefaultBg = false
    private var isPaused2 = false
    /**
     * Handed to the batch import picker as the current selection.
     */
    private var selectedFiles = ArrayList<LocalFile>()
    /**
     * 颜色集合
     */
    private var textColors: List<String>? = null
    /**
     * When true, showing the keyboard opens the text panel right away instead of the delayed edit
     * panel; it is cleared when the keyboard hides on the content tab.
     */
    /**
     * Cleared when the text-panel mask is tapped and the panel closes.
     */
    private var hasTemplate = false
    private var colorIndex = 0
    /**
     * Reset to 0 on each text tap and passed to the color adapter as its selected position when
     * the color tab opens.
     */
    private var activeTab = 0
    /**
     * This map and fontDownloadStatus share the LongSparseArray key type, so one Long key can
     * index both a font path and its download flag.
     */
    private var fontPathByKey = LongSparseArray<String>()
    /**
     * Font tag read from the edited TextView each time the panel opens.
     */
    /**
     * Serves both as the font adapter's selected position and as the scroll target, so the chosen
     * font stays in view.
     */
    private var selectedFontIndex = 0
    /**
     * An absent key reads as null, not false, so a missing entry and a false entry are different
     * states here.
     */
    /**
     * Keyed by font id. taskEnd writes false here on a failed download, under the selected font's
     * id, or under -1 when no font could be resolved. The whole array is then handed to the font
     * adapter.
     */
    /**
     * Font id to whether its downloaded file exists in the cache; filled once when the font
     * adapter is first built and shared with TextFontAdapter.
     */
    /**
     * Group id mapped to whether applyTextFont last found the font file for that group.
     */
    /**
     * Keyed by font id, where an absent key and a false value both lead to startDownload, and only
     * true applies the font directly.
     */
    private var fontDownloadStatus = LongSparseArray<Boolean>()
    private var adShown = false
    private var isAdLoaded = false
    /**
     * 草稿信息
     */
    private var draftTemplate: DraftTemplate? = null // 草稿模板对象
    private var downloadTask: DownloadTask? = null // 下载任务
    /**
     * Both flags start true, so the first pass through any code that checks them sees the screen
     * as loading and as a first load.
     */
    private var isLoading = true
    private var isFirstLoad = true
    private var durationMs = 0
    /**
     * Set when confirmTextEdit writes new text into a layer, and cleared once preparePreview has
     * built a fresh player from the current paths.
     */
    /**
     * Set once applyPickedFile passes its index check; nothing here resets it.
     */
    //标识用户替换过素材
    /**
     * Chooses collectMaterialPaths() over defaultPaths as the render's replaceable files.
     */
    /**
     * Chooses between preparing the preview first and simply toggling playback on a preview tap.
     */
    private var hasReplacedMaterial = true
    private var uploadVideo: UploadVideo? = null
    /** 视频详细参数 */
    /**
     * Its materialPath is used as a plain string prefix: PNG file names are appended to it with no
     * separator, while the MP4 path in exportLayerFile inserts File.separator.
     */
    /**
     * 视频编辑模型
     */
    /**
     * 视频详情数据
     */
    /**
     * Supplies materialPath for every file the task reads, and has its snap and fps overwritten
     * when the config provides them.
     */
    private var videoDetailModel: VideoDetailModel? = null
    /**
     * 广告返回类
     */
    /**
     * 广告数据
     */
    private var adResponse: AdResponse? = null
    /**
     * Read by applyPickedFile, where a material path's position in this list picks the slot of
     * selectedFiles to overwrite.
     */
    private var localFiles: MutableList<LocalFile> = ArrayList()
    private var clipCount = 0
    /**
     * Template canvas width; it and canvasHeight must be positive, or onPostExecute reports a JSON
     * error and finishes.
     */
    private var templateWidth = 0
    private var templateHeight = 0
    /**
     * canvasHeight and canvasHeight2 are passed unchanged as the two size arguments of
     * TemplateImageView.layoutArea when a layer's area is placed.
     */
    /**
     * Despite its name, holds the on-screen layer width, set as canvasWidth * container height /
     * canvasHeight so the canvas keeps its aspect ratio.
     */
    private var containerWidth = 0
    /**
     * Holds the on-screen layer height, which is the measured height of fl_container at the time
     * the layers are built.
     */
    private var containerHeight = 0
    private var clipLength = 0
    //当前正在编辑的分组位置
    private var currentGroupIndex = 0
    /**
     * scaleX and scaleY2 convert material size to display size in addImageMaterialView; scaleX is
     * also the last argument of setTransform.
     */
    /**
     * x缩放比,宽
     */
    private var scaleX = 0f
    /**
     * y缩放比,高
     */
    private var scaleY = 0f
    /**
     * 是否切换显示出键盘
     */
    private var isKeyboardShown = false
    /**
     * Both draft flags start false for each new activity instance.
     */
    /**
     * Taken from the "key_video_from_draft" extra; when true, the draft template is also read from
     * the intent.
     */
    private var draftSaved = false
    /**
     * True while a render started by startMaking is in progress; every failure branch sets it back
     * to false.
     */
    /**
     * While true, the back button in the header is ignored.
     */
    private var draftTipShown = false
    private var textFontAdapter: TextFontAdapter? = null
    // 底部按钮 文字素材
    /**
     * 颜色Adapter
     */
    /**
     * 颜色适配器
     */
    private var textColorAdapter: TextColorAdapter? = null
    /**
     * Receives previewBitmaps as its data in updateAdapterData, so the list shows one thumbnail
     * per page.
     */
    /**
     * 预览图列表
     */
    private var materialAdapter: MaterialSelectorAdapter? = null
    private var launchIntent: Intent? = null
    /**
     * Set to the image view the user last tapped in replaceMaterial; transforms on it are turned
     * back on when the keyboard hides on the content tab.
     */
    private var templateImageView: TemplateImageView? = null
    private var lastTouchIndex = 0
    /**
     * Raised only when showReplaceDialog opens the picker in multi-select mode (matchImagePath
     * true); it is never lowered in this code.
     */
    /**
     * Set to true when the batch import picker is opened, before any file has been chosen.
     */
    /**
     * Only read as the batching flag passed to trackTemplateComplete.
     */
    private var isBatchImporting = false
    /**
     * Stays false until refreshEditor has captured the layer bitmaps and set up the selector.
     */
    /**
     * Gate for startMaking: while false, no render is built and a failure event is tracked
     * instead.
     */
    private var captureEnabled = false
    /**
     * Text view most recently tapped for editing; while it is null, the align handlers skip the
     * gravity and tag updates but still run the material pass.
     */
    private var editingTextView: TextView? = null
    private var textWatcher: TextWatcher? = null
    private var templatePlayer: SXTemplatePlayer? = null
    /**
     * Above 1, the batch import button is shown; otherwise it is made invisible but still takes up
     * layout space.
     */
    private var maxSelect = 0
    private var effectRotation = 0
    /**
     * Keeps the last array returned by collectMaterialPaths.
     */
    /**
     * Replaceable file paths used for the render when isReplace is false.
     */
    private var defaultReplaceablePaths: Array<String?>? = null
    private var configJson: ConfigJson? = null
    /**
     * Counts alignment changes, including checks that match none of the three align buttons.
     */
    private var alignChangeCount = 0
    /**
     * Incremented on every preview tap, whether the preview is prepared or only toggled.
     */
    private var currentPosition = 0
    private var currentIndex = 0
    private var selectedIndex = 0
    private var lastPosition = 0
    private var currentPath: String? = null
    private var selectedPath: String? = null
    private var currentView: View? = null
    /**
     * Set for each render to a new file under FileUtils.videoDir() named after the current
     * millisecond time.
     */
    private var currentVideoPath: String? = null
    private var fromDraft = false
    private var currentMusicPath: String? = null
    private var isEdited = false
    private var needRefresh = false
    /**
     * Sets the size of the array built by collectMaterialPaths, and paths are filled only when the
     * gathered total equals this count.
     */
    private var materialCount = 0
    /**
     * Recounted from zero on every collectMaterialPaths call, counting only replaced materials
     * whose exported path ends in .mp4.
     */
    private var videoReplaceCount = 0
    private var imageReplaceCount = 0
    private var imageWidth = 0
    private var imageHeight = 0
    private var colorClickCount = 0
    private var fontCount = 0
    private var isInitialized = false
    private var currTemplateWidth = 0
    private var currTemplateHeight = 0
    private var extraInfo: String? = null
    private var anchorView: View? = null
    private var gap = 0
    private var clipEnd = 0
    private var isChanged = false
    /**
     * Must not be negative for onPostExecute to build layers; a negative value ends the load in
     * the JSON error toast.
     */
    private var lastTime: Long = 0

    /**
     * Receives events from the editing list: it opens the image selector behind a storage
     * permission request, toggles a group's play icon, and captures the current group when the
     * group changes.
     */
    /**
     * Must be assigned before a guide click with isClickConfirm true, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private val mImageSelectorListener = object : VideoItemListener {
        override fun onVideoClick(view: View?, isClicked: Boolean) {
            if (view != null) {
                // openImageSelector runs only inside the first callback passed to
                // requestPermission, and the second callback is empty. The page-click event below
                // is tracked right after the request, whatever the permission outcome.
                requestPermission(
                    listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    "权限仅用于获取相册图片进行作品制作，用完即删，不会保留您的人脸照片和数据信息，请知悉",
                    { replaceMaterial(view, isClicked) }, {}, true
                )
                AppEventTracker.trackPageClick(
                    "制作页",
                    "编辑图片",
                    ""
                )
            }
        }

        override fun onPlayStateChanged(groupId: Long, isPaused: Boolean) {
            // An unknown groupId, or a group whose material list fails isValidList, changes
            // nothing. Only the first material's layout in the group carries the play icon. For
            // example, isPaused = true hides it (GONE), and false shows it.
            if (materialsByTrack.isNotEmpty() && materialsByTrack.containsKey(groupId)) {
                val list = materialsByTrack[groupId]
                if (isValidList(list)) {
                    val layout = list!![0].layout
                    layout?.findViewById<FrameLayout?>(com.flash.show.R.id.fl_play_icon)?.visibility =
                        if (isPaused) View.GONE else View.VISIBLE
                }
            }
        }

        override fun onVideoMove(groupId: Long) {
            // The groupId argument is not passed on; captureCurrentGroup works out what to capture
            // by itself.
            captureCurrentGroup()
        }
    }

    /**
     * 压缩图片回调
     */
    private val compressListener = object : OnCompressListener {
        override fun onStart() {
        }

        override fun onSuccess(file: File) {
            // Only an existing regular file is added, built from its path, size and last-modified
            // time. The popup is dismissed in either case, so a missing file just adds nothing.
            if (file.exists() && file.isFile) {
                applyPickedFile(
                    LocalFile(file.absolutePath, file.length(), file.lastModified())
                )
            }
            PopupWindowHelper.getInstance().dismissCurrent()

            // The photo-click event is tracked only while isBatchImporting is true.
            if (isBatchImporting) {
                AppEventTracker.trackPageClick(
                    "选择图片页",
                    "点击照片",
                    ""
                )
            }
        }

        override fun onError(e: Throwable) {
            val effectTrackInfo = AnalyticsTracker.currentTrackInfo()
            // The failure is reported only when effect track info is available. The message comes
            // from localizedMessage, which can be null for some throwables.
            effectTrackInfo?.let {
                AnalyticsTracker.trackEffect(
                    "添加图片失败",
                    it, e.localizedMessage     // 意外终止或者异常的错误信息
                )
            }
        }
    }

    /**
     * 相册图片选择回调
     */
    private val photoUtils =
        EasyPhoto().setCallback {
            // Every picked photo is sent to ImageCompressor by absolute path, and the compressed
            // result goes to whatever getInnerCallback() returns.
            ImageCompressor.compress(
                this@VideoEditActivityNew,
                it.absolutePath,
                compressListener
            )
        }

    /**
     * 字体下载
     */
    /**
     * One listener serves every task, and the type set as the task tag tells the downloads apart.
     */
    private val downloadListener = object : DownloadListener4WithSpeed() {
        // Only taskEnd does any work; the connection, progress and block stages are left empty.
        override fun taskStart(task: DownloadTask) {
        }

        override fun connectStart(
            task: DownloadTask, blockIndex: Int,
            requestHeaderFields: Map<String, List<String>>,
        ) {
        }

        override fun connectEnd(
            task: DownloadTask, blockIndex: Int,
            responseCode: Int, responseHeaderFields: Map<String, List<String>>,
        ) {
        }

        override fun infoReady(
            task: DownloadTask, info: BreakpointInfo,
            fromBreakpoint: Boolean, model: Listener4SpeedAssistExtend.Listener4SpeedModel,
        ) {
        }

        override fun progressBlock(
            task: DownloadTask, blockIndex: Int, currentBlockOffset: Long,
            blockSpeed: SpeedCalculator,
        ) {
        }

        override fun progress(
            task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator,
        ) {
        }

        override fun blockEnd(task: DownloadTask, blockIndex: Int,
                              info: BlockInfo?, blockSpeed: SpeedCalculator,
        ) {
        }

        override fun taskEnd(
            task: DownloadTask,
            cause: EndCause,
            realCause: Exception?,
            taskSpeed: SpeedCalculator
        ) {
            // Tasks whose tag differs from getRequestCode() are ignored, so other downloads
            // sharing this listener leave the font state alone.
            if (task.tag == downloadTypeFont) {
                val adapter = textFontAdapter
                if (adapter != null) {
                    var id: Long = -1
                    var fontUrl: String? = null
                    // The selected index is bounds-checked against adapter.data. An out-of-range
                    // index, or a null entry, leaves id at -1 and fontUrl at null, which forces
                    // the failure branch.
                    if (getSelectedFontIndex() in 0 until adapter.data.size) {
                        val font = adapter.data[getSelectedFontIndex()]
                        if (font != null) {
                            id = font.id
                            fontUrl = font.fontUrl
                        }
                    }
                    // Success needs all of these: a non-empty task URL, a downloaded file that
                    // exists, and a selected font whose URL equals the task URL with id ≥ 0. For
                    // example, if the selection moved to another font before the download ended,
                    // the URLs differ and the failure branch runs.
                    if (isNonEmpty(task.url) && task.file != null &&
                        task.file!!.exists() && isNonEmpty(fontUrl) &&
                        fontUrl.equals(task.url) && id >= 0
                    ) {
                        // The file path is stored under the task URL first. invokeDownloadFont
                        // then receives the selected index, the font id and that URL.
                        val fontPath = task.file!!.absolutePath
                        PreferenceStore.saveFontPath(task.url, fontPath)
                        applyTextFont(getSelectedFontIndex(), id, task.url)
                    } else {
                        logMessage("*** 字体下载失败：${task.url}")
                        // On failure the id is marked false, possibly under -1, and any path
                        // stored for this URL is removed.
                        fontDownloadStatus.put(id, false)
                        PreferenceStore.removeFontPath(task.url)
                    }
                    // Runs on both branches, so the adapter always gets the current status array
                    // after a matching task ends.
                    adapter.setFontStatus(fontDownloadStatus)
                }
            }
        }
    }

    /**
     * 渲染模版的回调
     */
    /**
     * One listener instance is attached to every SXTemplateRender that startMaking creates.
     */
    private val renderListener: SXRenderListener = object : SXRenderListener {
        // The time when the system begins rendering.
        private var startTime: Long = 0

        // Each engine callback here posts to the handler, which runs on the main looper. That is
        // where the view updates happen.
        override fun onStart() {
            // The start time is kept so that onFinish and onCancel can report how long rendering
            // took.
            startTime = System.currentTimeMillis()
            logMessage("*** OnStart")
            handler.sendEmptyMessage(MSG_START_RENDER)
        }

        override fun onUpdate(value: Int) {
            logMessage("OnProgressChange: -0----->$value")
            // The raw progress value travels in arg1, and the handler clamps it before display.
            val message = Message()
            message.what = MSG_PROGRESS_UPDATE
            message.arg1 = value
            handler.sendMessage(message)
        }

        override fun onFinish(success: Boolean, outputPath: String?) {
            // Integer division gives whole seconds. For example, 2500 ms gives 2.
            val time = (System.currentTimeMillis() - startTime) / 1000
            logMessage("*** OnFinish - 共耗时：$time")
            draftTipShown = false
            // The detail's outputPath is overwritten only when a detail exists and getOutputDir()
            // is non-empty. The outputPath argument from the engine is not read.
            if (videoDetailModel != null && isNonEmpty(currentVideoPath)) {
                videoDetailModel?.outputPath = currentVideoPath
            }
            // The finish message is posted before the tracking calls, so the UI update does not
            // wait on analytics.
            handler.sendEmptyMessage(MSG_RENDER_FINISH)
            // Both trackers receive the same template fields. AppEventTracker also gets whether a
            // template player exists, plus the main position and page index.
            AppEventTracker.trackMakeResult(
                true, time, videoDetailModel?.templateId, 1, videoDetailModel?.templateName,
                imageReplaceCount, clipLength, videoReplaceCount,
                alignChangeCount, colorClickCount, getFontCount(),
                videoDetailModel?.templateLockType, videoDetailModel?.categoryName,
                videoDetailModel?.templateIndex, videoDetailModel?.templateSource,
                templatePlayer != null,
                currentPosition, lastTouchIndex
            )
            AppEventTracker.trackMakeResult(
                true, time, videoDetailModel?.templateId, 1, videoDetailModel?.templateName,
                imageReplaceCount, clipLength, videoReplaceCount,
                alignChangeCount, colorClickCount, getFontCount(),
                videoDetailModel?.templateLockType, videoDetailModel?.categoryName,
                videoDetailModel?.templateIndex,
                videoDetailModel?.templateSource
            )
        }

        override fun onCancel() {
            val time = (System.currentTimeMillis() - startTime) / 1000
            logMessage("*** onCancel")
            draftTipShown = false
            // The cancel message makes the handler re-enable the make button and the bottom bar
            // and reset the progress view.
            handler.sendEmptyMessage(MSG_RENDER_CANCEL)
            AppEventTracker.trackMakeResult(
                false, time, videoDetailModel?.templateId, 1, videoDetailModel?.templateName,
                imageReplaceCount, clipLength, videoReplaceCount,
                alignChangeCount, colorClickCount, getFontCount(),
                videoDetailModel?.templateLockType, videoDetailModel?.categoryName,
                videoDetailModel?.templateIndex, videoDetailModel?.templateSource,
                templatePlayer != null,
                currentPosition, lastTouchIndex
            )
            AppEventTracker.trackMakeResult(
                false, time, videoDetailModel?.templateId, 1, videoDetailModel?.templateName,
                imageReplaceCount, clipLength, videoReplaceCount,
                alignChangeCount, colorClickCount, getFontCount(),
                videoDetailModel?.templateLockType,
                videoDetailModel?.categoryName, videoDetailModel?.templateIndex,
                videoDetailModel?.templateSource
            )
        }

    }

    /**
     * Each message's what is compared in turn against the code getters, and the first branch that
     * matches is the only one that runs.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // At render start the earlier progress is hidden, export progress is shown at 0, and
            // the soft keyboard is closed.
            if (msg.what == MSG_START_RENDER) {
                hideProgress()
                updateExportProgress(0)
                KeyboardUtils.hideKeyboard(
                    applicationContext,
                    currentFocus
                )
            } else if (msg.what == MSG_PROGRESS_UPDATE) {
                // 渲染进度
                val value: Int = if (msg.arg1 > 100) {
                    100
                } else msg.arg1
                updateExportProgress(value)
            } else if (msg.what == MSG_RENDER_FINISH) {
                // This expects getOutputDir() to be non-null when the finish message arrives; if
                // it is null, the !! throws a NullPointerException.
                loadTemplateDetail(currentVideoPath!!, true)
            } else if (msg.what == MSG_RENDER_CANCEL) {
                logMessage("*** 视频合成取消...")
                // These controls are re-enabled only in the cancel branch; the finish path leaves
                // them to invokeUpdateProgress.
                findViewById<TextView>(R.id.iv_make).isEnabled = true
                findViewById<RelativeLayout>(R.id.rl_bottom).isEnabled = true
                resetProgressView()
            } else if (msg.what == MSG_PUSH_RESULT) { // 推送结果
                logMessage("*** push...")
                showMessage("制作完成")
                // The result screen opens only after the async save reports back, and only if
                // getResultIntent() returns non-null. If uploadVideo is null, nothing is saved and
                // no result is shown.
                uploadVideo?.saveAsync()?.listen {
                    launchIntent?.let {
                        showResult(it, true)
                    }
                    logMessage("*** push success...")
                }
                // Two effect events are sent one after another. Each fetches the track info again
                // and is skipped when that info is null.
                val effectTrackInfo = AnalyticsTracker.currentTrackInfo()
                effectTrackInfo?.let {
                    AnalyticsTracker.trackEffect(
                        "合成特效视频成功",
                        it
                    )
                }
                val effectInfo = AnalyticsTracker.currentTrackInfo()
                effectInfo?.let {
                    AnalyticsTracker.trackEffect("点击合成特效视频", it)
                }

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_edit_new
    }

    override fun getSensorPath(): String? {
        return null
    }

    /**
     * sensor 统计id
     */
    override fun getSensorEventId(): String? {
        return getString(R.string.sensor_event_id_video_make)
    }

    /**
     * sensor 统计 title
     */
    override fun getSensorTitle(): String? {
        return getString(R.string.sensor_title_video_make)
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
     * Attaches the view to the presenter before anything else, so presenter callbacks fired during
     * setup have a view to reach.
     */
    override fun initView(savedInstanceState: Bundle?) {
        presenter.attachView(this)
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
            isUseDefaultBg = it.isUseDefaultBg
        }
        // textColors becomes a mutable copy of the color array, or null when resources is null.
        val colors: Array<String>? = resources?.getStringArray(R.array.textColor)
        textColors  = colors?.toMutableList()
        // The stored flag is inverted: a stored true means the guide has already been shown, so
        // shouldShowGuide becomes false.
        adShown = !SpHelper.getBoolean("KEY_FIRST_SHOW_GUIDE")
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

    override fun onResume() {
        super.onResume()
        // isAdLoaded is set by onResult when a result arrived while the screen was not visible,
        // and launchIntent must have been built by then.
        if (isAdLoaded && launchIntent != null) {
            logMessage("*** push delayed...")
            handler.sendEmptyMessageDelayed(MSG_PUSH_RESULT, DELAY_MILLIS)
        }
        keyboardHelper?.setListener(this)
    }

    override fun onPause() {
        super.onPause()
        // Detaching while paused stops edit-state callbacks from reaching the activity until
        // onResume attaches it again.
        keyboardHelper?.setListener(null)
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
        keyboardHelper?.release()
        ImageLoader.clearCache()
        downloadTask?.cancel()
        recycleBitmaps()
        pauseVideoMaterials()
        templatePlayer?.stop()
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
                val discardListener = View.OnClickListener { view -> onBackClick(view) }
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
                AddTemplateFragment.newInstance(false, 1, maxSelect)
                    .addSelectedTemplates(selectedFiles)
                    .setTemplateListener(object : MaterialSelectListener {
                        // Order matters: the chosen list is handled first, the local file list is
                        // then rebuilt from the transformed files, the images are applied, and
                        // finally the raw paths are stored.
                        override fun onSelected(chosenFiles: List<LocalFile>, isTransForm: List<LocalFile>?) {
                            selectedFiles = ArrayList(chosenFiles)
                            // Clearing first means a null transform list leaves the local file
                            // list empty.
                            localFiles.clear()
                            isTransForm?.forEach {
                                localFiles.add(it)
                            }
                            applyChosenImages(localFiles.map { it.path })
                            val tempFileListPath: MutableList<String> = ArrayList()
                            for (localFile in chosenFiles) {
                                tempFileListPath.add(localFile.path)
                            }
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
                presenter.saveDraft(template, materialsByTrack) { onDraftResult(it) }
            }
            com.flash.show.R.id.iv_preview -> { // 实时预览
                // The counter grows on every preview tap before either branch runs.
                currentPosition++
                if (hasReplacedMaterial) {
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
                            if (material.uiIndex == materialIndex && material.surfaceLayer != null && material.surfaceLayer is VideoMaterialView) {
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
                        if (isValid(material.linkLayers) && material.uiIndex == materialUiIndex) {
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
                textColorAdapter?.setSelectedPosition(position)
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
                                        item.uiIndex == materialUiIndex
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
                textFontAdapter?.setSelectedPosition(position)
                val font = textFontAdapter?.data?.get(position)
                if (font != null) {
                    fontCount = getFontCount() + 1
                    // Positions 0 and 1 are applied straight away. Any other position is applied
                    // only if fontDownloadStatus holds true for its id. For example, position 3
                    // with a false or absent entry goes to startDownload.
                    if (position !in 0..1) {
                        if (fontDownloadStatus.indexOfKey(font.id) >= 0) {
                            val isDownloaded = fontDownloadStatus.get(font.id)
                            if (isDownloaded) {
                                applyTextFont(position, font.id, font.fontUrl)
                            } else {
                                downloadFile(position, font.fontUrl, downloadTypeFont)
                            }
                        } else {
                            downloadFile(position, font.fontUrl, downloadTypeFont)
                        }
                    } else {
                        applyTextFont(position, font.id, font.fontUrl)
                    }
                    // Does the same replaced-marking as the colour branch, keyed by
                    // getCurrentGroupId().
                    val materials = materialsByTrack.get(getCurrentGroupId())
                    if (hasItems(materials)) {
                        // Text views linked to materials of the current UI index
                        val uiList = materials
                            ?.filter { item ->
                                hasItems(item.linkLayers) &&
                                        item.uiIndex == materialUiIndex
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

    /**
     * A positive height opens the text panel on the content tab when hasTemplate is set, and
     * otherwise shows the edit panel 200 ms later. A height of zero or less on the content tab
     * hides the panel and restores image transforms.
     */
    override fun onKeyboardChanged(keyboardHeight: Int, extraFlag: Int) {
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
                        showTextEditPanel(keyboardHeight)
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
                colorIndex = keyboardHeight
            }
        }

        isKeyboardShown = keyboardHeight > 0
    }

    /**
     * 错误处理
     */
    override fun onError(errorMsg: String) {
        // Only hides the loading indicator; the error message is not shown to the user.
        dismissLoading()
    }

    override fun onResult(
        type: Int,
        model: IHttpResult<*>
    ) {
        // Only type 101 is handled, and model.data must be a String or the cast throws.
        if (type == 101) {
            val coverPath = model.data as String
            launchIntent = Intent(
                this,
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
                upload.title = videoDetailModel?.templateName
                upload.coverUrl = coverPath
                upload.materialWidth = templateWidth
                // Keeps the text after the last "/": "/a/b/out.mp4" gives "out.mp4", and a path
                // with no slash gives lastIndexOf -1 + 1 = 0, i.e. the whole string.
                upload.fileName = outputPath?.substring(outputPath.lastIndexOf("/") + 1)
                upload.filePath = outputPath
                upload.templateId = videoDetailModel?.templateId
                upload.createDate = Date()
                upload.needPonit = true
                // These !! reads need getVideoDetail() to be non-null at this point, or a
                // NullPointerException is thrown mid-build.
                upload.templateLockType = videoDetailModel!!.templateLockType
                upload.categoryName = videoDetailModel?.categoryName
                upload.templateIndex = videoDetailModel!!.templateIndex
                upload.sharePath = videoDetailModel!!.sharePath
                upload.sharePicUrl = videoDetailModel!!.sharePicUrl
                upload.originalId = videoDetailModel!!.originalId
                upload.tryType = videoDetailModel!!.tryType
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

        keyboardHelper = PlaybackHelper(this)
        findViewById<RelativeLayout>(R.id.rl_video_edit).post {
            startKeyboardHelper()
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

    private fun startKeyboardHelper() {
        // Does nothing if no helper has been set through setKeyboardHelper.
        keyboardHelper?.attach()
    }

    /**
     * Builds one image layer for item and adds it full-size to layout. It then adds an overlay
     * button over the layer's area, registers the overlay on the item, and links the item to this
     * layer as its only linked layer.
     */
    private fun addImageMaterialView(layout: FrameLayout, item: ImageMaterial) {
        val imageView = TemplateImageView(this)
        imageView.id = R.id.material_image
        // The original image is shown only when the default background is not asked for and the
        // file exists; the decoded bitmap is kept in materialBitmaps.
        if (!isUseDefaultBg && isNonEmpty(item.originalMaterialPath) &&
            File(item.originalMaterialPath).exists()
        ) {
            val originalMaterialPath = item.originalMaterialPath
            if (originalMaterialPath != null) {
                val bitmap = ImageLoader.decodeBitmap(originalMaterialPath)
                imageView.setImageBitmap(bitmap)
                materialBitmaps.add(bitmap)
            }
        } else {
            imageView.setImageResource(R.mipmap.bg_default_image_material)
        }
        logDebug("*** originalMaterialPath = ${item.originalMaterialPath}")
        imageView.setCanBackRotate(false)
        imageView.setName(item.keyName)
        imageView.setGroupIndex(item.group)
        imageView.setTag(
            R.id.tag_material_ui_index,
            item.uiIndex
        )
        val pivot = arrayOf(item.pivotX, item.pivotY)
        val startPoint = arrayOf(item.startX, item.startY)
        val scale = arrayOf(item.scaleX, item.scaleY)
        // The display size is the material size times the scale. For example, width 720 with
        // scaleX 0.5 gives 360, computed through ArithHelper.mul in double precision.
        imageView.setSelectorListener(mImageSelectorListener)
            .setMaterialSize(item.width, item.height)
            .setDisplaySize(
                ArithHelper.mul(item.width.toDouble(), scaleX.toDouble()).toFloat(),
                ArithHelper.mul(item.height.toDouble(), scaleY.toDouble()).toFloat()
            )
            .setTransform(pivot.toFloatArray(), startPoint.toFloatArray(), scale.toFloatArray(), item.rotate, scaleX)
        layout.addView(
            imageView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        // layoutArea has to run before the overlay's layout params are built, because it supplies
        // the areaRect that sizes and places the overlay.
        imageView.isFullScreen = isDefaultTransform(item)
        val hasFile = hasMaterialUiFile(item.group)
        imageView.setBackground(hasFile)
        imageView.layoutArea(item.area, containerWidth, containerHeight)
        //添加素材的遮罩按钮与素材区域对齐
        val lp = FrameLayout.LayoutParams(imageView.areaRect.width(), imageView.areaRect.height())
        lp.topMargin = imageView.areaRect.top
        lp.leftMargin = imageView.areaRect.left
        val bgImageView = ImageView(this)
        bgImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        bgImageView.setImageResource(R.mipmap.bg_add_material)
        bgImageView.setBackgroundColor(ContextCompat.getColor(this, R.color.black_overlay_60))
        // The overlay starts hidden; the item's showAllBgImageView and hideAllBgImageView switch
        // it later.
        bgImageView.visibility = View.INVISIBLE
        bgImageView.setPadding(5, 5, 5, 5)
        layout.addView(
            bgImageView,
            lp
        )
        item.addBgImageView(bgImageView)
        // The refresh is posted so that it runs after the view has been attached to layout.
        imageView.post {
            refreshImageView(imageView)
        }
        item.layout = layout
        item.layer = imageView
        item.linkLayers.clear()
        item.linkLayers.add(imageView)
    }

    /**
     * Redraws the layer and then reapplies the clip bounds for its full-screen flag.
     */
    private fun refreshImageView(imageView: TemplateImageView) {
        imageView.refreshDisplay(null)
        imageView.setAllImageClipBounds(imageView.isFullScreen)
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
            layout.addView(tv, FrameLayout.LayoutParams(ArithHelper.multiply(width, scaleX).toInt(), ArithHelper.multiply(height, scaleY).toInt()))
            tv.translationX = position.x * scaleX
            tv.translationY = position.y * scaleY

            material.startX = position.x.toInt()
            material.startY = position.y.toInt()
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
     * Resolves materialPath/ui/<uiFile> and, only when that file exists, adds a centered FIT_XY
     * ImageView, loads the image into it and records the view and the absolute path under the
     * material's group. The fl_container parameter shadows the layout's view of the same name.
     */
    private fun addMaterialImageView(material: Material?, fl_container: FrameLayout) {
        if (material == null) return
        if (material.uiFile.isNotEmptyText()) {
            val uiFile = File(videoDetailModel?.materialPath + File.separator + "ui" + File.separator + material.uiFile)
            if (uiFile.isFile && uiFile.exists()) {
                // LayoutParams takes width then height, so canvasHeight is the width here and
                // canvasHeight2 the height.
                val layoutParams = FrameLayout.LayoutParams(containerWidth, containerHeight)
                layoutParams.gravity = Gravity.CENTER
                val templateImageView = ImageView(this)
                templateImageView.scaleType = ImageView.ScaleType.FIT_XY
                fl_container.addView(templateImageView, layoutParams)
                ImageLoader.load(applicationContext, uiFile, templateImageView, null)
                groupImageViews.put(material.group, templateImageView)
                // Stores the ui image path, which showReplaceDialog later copies into
                // VideoMaterial.uiFile.
                fontPathByKey.put(material.group, uiFile.absolutePath)
            }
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

    // True when the image material still has its untouched full-frame placement
    private fun isDefaultTransform(material: ImageMaterial): Boolean =
        material.pivotX == material.startX && material.pivotY == material.startY &&
                material.scaleX == 1.0f && material.scaleY == 1.0f &&
                material.width == 544 && material.height == 960

    /**
     * 是否能够替换背景视频
     */
    fun canReplaceVideo(): Boolean {
        // All three conditions must hold: detail data is present, replaceVideo equals 1 and
        // replaceSeconds is positive. A null videoDetailModel short-circuits to false before any
        // of the `!!` reads.
        return (videoDetailModel != null
                && videoDetailModel!!.replaceVideo == 1L
                && videoDetailModel!!.replaceSeconds > 0.0f)
    }

    /**
     * Unlike snapshotLayerBitmaps, hidden children become GONE and take no layout space; an index
     * outside the child range hides every child.
     */
    private fun showOnlyLayer(index: Int) {
        if (fl_container.childCount > 0) {
            val childCount = fl_container.childCount
            for (i in 0 until childCount) {
                if (i == index) fl_container.getChildAt(i).visibility = View.VISIBLE
                else fl_container.getChildAt(i).visibility = View.GONE
            }
        }
    }

    /**
     * Returns the old previews to BitmapPool and captures one bitmap per child of fl_container in
     * child order, so previewBitmaps[i] matches child i. Only the child at currentGroupIndex stays
     * visible; the others go INVISIBLE and keep their layout space.
     */
    private fun snapshotLayerBitmaps() {
        if (previewBitmaps.isNotEmptyList()) {
            for (bitmap in previewBitmaps) {
                // Already recycled bitmaps are skipped rather than handed to the pool.
                if (bitmap != null && !bitmap.isRecycled) {
                    BitmapPool.recycle(bitmap)
                }
            }
            previewBitmaps.clear()
        }

        val childCount = fl_container.childCount
        //切换页面时，隐藏别的页面的layer
        for (i in 0 until childCount) {
            // Each child is captured before its own visibility is changed in this pass.
            val bitmap = MediaScanner.captureView(fl_container.getChildAt(i))
            previewBitmaps.add(bitmap)
            if (i == currentGroupIndex) {
                fl_container.getChildAt(i).visibility = View.VISIBLE
            } else {
                fl_container.getChildAt(i).visibility = View.INVISIBLE
            }
        }
        // refreshAdapterData runs 500 ms later from the container's message queue, not during this
        // call.
        fl_container.postDelayed(
            {
                refreshMaterialSelector()
            }, 500
        )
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

    private fun refreshMaterialSelector() {
        // Hands the current previewBitmaps list to the selector, so setPreviewBitmaps has to come
        // before this call for the new list to show.
        materialAdapter?.setNewData(previewBitmaps)
    }

    /**
     * Takes the activity explicitly because it is called from the posted Runnable; it also ends
     * the loading state.
     */
    private fun updateAdapterData(activity: VideoEditActivityNew) {
        activity.materialAdapter?.setNewData(activity.previewBitmaps)
        activity.hideLoading()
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
        PopupWindowHelper.getInstance().dismissPopup()

        //数据统计：统计点击某个图片的数量
        val effectTrackInfo = AnalyticsTracker.currentTrackInfo()
        if (effectTrackInfo != null) {
            AnalyticsTracker.trackEvent("点击添加图片", effectTrackInfo)
        }
        AppEventTracker.trackPageClick("制作页", "从相册中选择", "")
    }

    /**
     * Finds the current group's ImageMaterial whose uiIndex equals the view's tag and copies its
     * layer's matrix, bounds, image size, start point, the container size and template details
     * into a new VideoMaterial, then opens AddTemplateFragment. With matchImagePath it allows
     * getMaxSelect() picks and passes selectedFiles; otherwise it allows one image. If no material
     * matches, nothing opens.
     */
    private fun showReplaceDialog(targetView: View, matchImagePath: Boolean) {
        // The tag must hold an Int; a missing tag makes this cast throw.
        val index =
            targetView.getTag(R.id.tag_material_ui_index) as Int
        var startX = 0f
        var startY = 0f
        var ua: View? = null
        val uiFile = fontPathByKey[currentGroupId]
        val materials =
            materialsByTrack[currentGroupId]
        // Only ImageMaterial entries count, and if several share the index, the last one in the
        // list wins.
        if (materials.isNotEmptyList()) {
            for (material in materials!!) {
                if (material is ImageMaterial) {
                    if (index == material.uiIndex) {
                        val cMaterial: ImageMaterial =
                            material
                        startX = cMaterial.startX
                        startY = cMaterial.startY
                        ua = material.layer
                    }
                }
            }
        }
        if (templatePlayer != null && templatePlayer!!.isPlaying) {
            togglePlayback()
        }
        // The matched layer must be a TemplateImageView, or this cast throws.
        if (ua != null) {
            val imageView = ua as TemplateImageView
            val imageMaterial = VideoMaterial()
            // An Android Matrix has 9 values (3x3), so the layer's current transform travels with
            // the material as a plain array.
            val matrix = FloatArray(9)
            imageView.currentMatrix.getValues(matrix)
            imageMaterial.floatArray = matrix
            imageMaterial.uiFile = uiFile
            // Two Location objects: cropLocation carries the initial image bounds as a RectF, and
            // location carries the clip bounds as a rect.
            val cropLocation: VideoMaterial.Location = VideoMaterial.Location()
            cropLocation.rectF = imageView.mInitImageBounds
            val location: VideoMaterial.Location = VideoMaterial.Location()
            location.rect = imageView.mImageClipBounds
            imageMaterial.templateId = videoDetailModel?.templateId
            imageMaterial.templateName = videoDetailModel?.templateName
            // From here on the code uses !!, so getVideoDetail() must be non-null; only templateId
            // and templateName tolerate null.
            imageMaterial.templateLockType = videoDetailModel!!.templateLockType
            imageMaterial.templateIndex = videoDetailModel!!.templateIndex
            imageMaterial.templateSource = videoDetailModel!!.templateSource
            imageMaterial.categoryName = videoDetailModel!!.categoryName
            imageMaterial.mImageBounds = cropLocation
            imageMaterial.mImageClipBounds = location
            imageMaterial.videoWidth = imageView.mImageWidth.toInt()
            imageMaterial.videoHeight = imageView.mImageHeight.toInt()
            imageMaterial.startX = startX
            imageMaterial.startY = startY
            imageMaterial.layoutHeight = containerHeight
            imageMaterial.layoutWith = containerWidth
            imageMaterial.frameRate = videoDetailModel!!.fps

            imageMaterial.replaceVideo = videoDetailModel!!.replaceVideo
            imageMaterial.replaceSeconds = videoDetailModel!!.replaceSeconds
            // A slot that takes a video picks its file in the video picker, which clips a video
            // to the slot; its result comes back in onActivityResult.
            if (!matchImagePath && canReplaceVideo()) {
                launchActivityForResult(Intent(this, SelectVideoActivity::class.java)
                    .putExtra("videoMaterial", imageMaterial), AppConstants2.messageCode1006)
                return
            }
            val addTemplateFragment: AddTemplateFragment
            if (matchImagePath) {
                isBatchImporting = true

                addTemplateFragment = AddTemplateFragment.newInstance(canReplaceVideo(), 1,
                    maxSelect).addSelectedTemplates(selectedFiles)

            } else {
                addTemplateFragment = AddTemplateFragment.newInstance(false, 1,
                    1)

            }
            // A second playing check for video-capable templates; it acts only if the player is
            // still playing after the check above.
            if (canReplaceVideo()) {
                templatePlayer?.let {
                    if (it.isPlaying) togglePlayback()
                }
            }

            // matchImagePath is handed to the listener so the result can be handled as a single or
            // a batch replacement.
            addTemplateFragment.setTemplateListener(TemplateListener(matchImagePath, this))
                .show(supportFragmentManager, null)
        }
    }

    /**
     * Works in two passes. The first puts the file into every TemplateImageView linked to a
     * matching material, resets its clip bounds to the defaults, hides that material's background
     * views and collects the views. The second updates the selectedFiles slot and marks as
     * replaced each material whose own layer is one of those views. The group is then captured
     * again, and the one-time guide runs if adShown is set.
     */
    fun applyPickedFile(file: LocalFile) {
        val layerTemplates = java.util.ArrayList<View>()
        val listMaterial = materialsByTrack[currentGroupId]
        if (listMaterial.isNotEmptyList()) {
            if (selectedImageIndex < 0 || selectedImageIndex >= listMaterial!!.size) {
                return
            }
            hasReplacedMaterial = true
            for (material in listMaterial) {
                if (material.linkLayers.isNotEmptyList()
                    && material.uiIndex == selectedImageIndex
                ) {
                    for (layer in material.linkLayers) {
                        if (layer is TemplateImageView) {
                            val imageView = layer
                            imageView.chooseImage = false
                            imageView.currTemplateType = 0
                            imageView.setImageFromFilePath(file.path)
                            imageView.setAllImageClipBounds(imageView.mDefaultClipBounds)
                            layerTemplates.add(layer)
                        }
                    }
                    material.hideAllBgImageView()
                }
            }
            for (material in listMaterial) {
                // indexOfFirst gives -1 when there is no match, and a null localFiles also gives
                // -1. The range check keeps the write inside selectedFiles. This lookup runs
                // before materialPath is overwritten below, so it matches the material's previous
                // path.
                val pickedIndex: Int = localFiles?.indexOfFirst { it.path == material.materialPath } ?: -1
                if (pickedIndex >= 0 && pickedIndex < selectedFiles.size) {
                    selectedFiles[pickedIndex] = file
                }
                for (l in layerTemplates) {
                    val layerImageView: ImageView = l as TemplateImageView
                    if (material.layer != null && material.layer!! == layerImageView) {
                        material.materialPath = file.path
                        material.replace = true
                        layerImageView.visibility = View.VISIBLE
                        material.surfaceLayer?.visibility = View.INVISIBLE
                    }
                }
            }
            // Runs after all layers are updated, so the capture shows the new image.
            captureCurrentGroup()
            // One-time guide: after it is shown, KEY_FIRST_SHOW_GUIDE is stored as true and
            // adShown is cleared through setAdShown(false).
            if (adShown) {
                if (templateImageView != null) {
                    // Collapses to a zero-size rect at the clip center; clip bounds of
                    // (0,0,200,100) give the point (100,50), which showGuideHighlight then offsets
                    // by the container.
                    val rectF = RectF()
                    rectF.left = templateImageView!!.mImageClipBounds.centerX().toFloat()
                    rectF.right = templateImageView!!.mImageClipBounds.centerX().toFloat()
                    rectF.top = templateImageView!!.mImageClipBounds.centerY().toFloat()
                    rectF.bottom = templateImageView!!.mImageClipBounds.centerY().toFloat()
                    showGuideHighlight(
                        RectF(rectF),
                        R.mipmap.ic_guide_image_2,
                        templateImageView!!,
                        false
                    )
                    PreferenceStore.putBoolean(
                        "KEY_FIRST_SHOW_GUIDE",
                        true
                    )
                    adShown = false
                }
            }
        }
    }

    /**
     * The video picker's answer for the tapped slot: a picture goes in as a picked file; a clipped
     * video plays in a VideoMaterialView over the slot's area, and its path becomes the slot's file.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val path = data?.getStringExtra("filePath")
        if (requestCode != AppConstants2.messageCode1006 || resultCode != RESULT_OK || path == null) return
        if (data?.getIntExtra("mediaType", 0) != 1) {
            applyPickedFile(LocalFile(path, File(path).length(), File(path).lastModified()))
            return
        }
        val material = materialsByTrack[currentGroupId]?.lastOrNull {
            it is ImageMaterial && it.uiIndex == selectedImageIndex && it.layer is TemplateImageView
        } ?: return
        applyPickedVideo(material, path)
        hasReplacedMaterial = true
    }

    /** Plays a clipped video in a VideoMaterialView over the slot's area; its path becomes the slot's file. */
    private fun applyPickedVideo(material: Material, path: String) {
        val area = (material.layer as TemplateImageView).areaRect
        val videoView = material.surfaceLayer as? VideoMaterialView ?: VideoMaterialView(this).also {
            material.layout?.addView(it, FrameLayout.LayoutParams(area.width(), area.height())
                .apply { leftMargin = area.left; topMargin = area.top })
            material.surfaceLayer = it
        }
        videoView.setVideoSource(path)
        videoView.visibility = View.VISIBLE
        material.hideAllBgImageView()
        material.materialPath = path
        material.replace = true
    }

    /**
     * A draft opened again: the file picked for each of its picture layers (by the layer's name)
     * goes back into that layer as a pick puts it, where the file is still there.
     */
    private fun restoreDraftFiles() {
        val picked = draftTemplate?.materials?.let { Gson().fromJson(it, Map::class.java) } ?: return
        for (material in materialsByTrack.values.flatten()) {
            val path = picked[material.keyName] as? String
            val layer = material.layer as? TemplateImageView
            if (path == null || layer == null || !File(path).isFile) continue
            if (path.endsWith(".mp4")) {
                applyPickedVideo(material, path)
                continue
            }
            layer.chooseImage = false
            layer.currTemplateType = 0
            layer.setImageFromFilePath(path)
            layer.setAllImageClipBounds(layer.mDefaultClipBounds)
            material.materialPath = path
            material.replace = true
        }
    }

    /**
     * Consumes imagePaths in order across all pages: indexInGroup is declared once, outside the
     * page loop, so the second page continues from where the first stopped. The counter moves past
     * a material unless that material's link matches the previous one according to
     * ConfigParser.isSameLink. Image layers reached after the paths run out are reset to their
     * original file or to the placeholder. Finally every page is captured again as a thumbnail.
     */
    fun applyChosenImages(imagePaths: List<String>) {
        // The old thumbnails are recycled and cleared here because the loop at the end rebuilds
        // previewBitmaps from scratch, one entry per child.
        if (isNotEmpty(previewBitmaps)) {
            for (bitmapTemp in previewBitmaps) {
                if (bitmapTemp != null && !bitmapTemp.isRecycled) {
                    BitmapPool.recycle(bitmapTemp)
                }
            }
            previewBitmaps.clear()
        }

        //标识用户替换过素材
        hasReplacedMaterial = true
        if (fl_container.childCount > 0) {
            //当前使用的已选图片序号
            var indexInGroup = 0
            // A child index is used as the key into groupIndexMap; children with no mapping are
            // skipped and get no new images.
            for (i in 0 until fl_container.childCount) {
                if (groupIndexMap.indexOfKey(i.toLong()) >= 0 && groupIndexMap[i.toLong()] != null) {
                    val materialList = materialsByTrack[groupIndexMap[i.toLong()]]
                    if (isNotEmpty(materialList)) {
                        var currKeyName: List<String>? = null
                        // These two lists grow in lockstep, one view and one path per append, so
                        // position i in one matches position i in the other; the loop after this
                        // block depends on that pairing.
                        val viewGroupList = ArrayList<View>()
                        val selectImagePathList = ArrayList<String>()
                        if (materialList != null) {
                            for (currMaterial in materialList) {
                                // A material is handled only if it has a layer, a non-empty
                                // linkLayers list and a TemplateImageView as its primary layer.
                                if (currMaterial.layer != null) {
                                    if (isNotEmpty(currMaterial.linkLayers)) {
                                        val linkLayer = currMaterial.layer
                                        if (linkLayer is TemplateImageView) {
                                            // Once the path list is exhausted, every later layer
                                            // goes to the reset branch, including layers on later
                                            // pages.
                                            if (indexInGroup < imagePaths.size) {
                                                val images = imagePaths[indexInGroup]
                                                //与上一个素材关联相同时共用同一张图片
                                                if (currKeyName.isNullOrEmpty() || !ConfigParser.isSameLink(currKeyName, currMaterial.link)) {
                                                    indexInGroup++
                                                }
                                                // Every linked layer of the material gets the same
                                                // path and has its clip bounds reapplied for its
                                                // full-screen flag.
                                                for (currLinkLayer in currMaterial.linkLayers) {
                                                    if (currLinkLayer is TemplateImageView) {
                                                        currLinkLayer.setImageFromFilePath(images)
                                                        currLinkLayer.setAllImageClipBounds(currLinkLayer.isFullScreen)
                                                        viewGroupList.add(currLinkLayer)
                                                        selectImagePathList.add(images)
                                                    }
                                                }
                                                // The add-material overlay buttons are hidden once a
                                                // real image is placed.
                                                currMaterial.hideAllBgImageView()
                                                // The link is remembered so the next material can be
                                                // compared with it in the isSameLink check.
                                                currKeyName = currMaterial.link
                                            } else {
                                                // Only an ImageMaterial is reset; its overlay is
                                                // shown again and setChooseImage(false) marks it as
                                                // not chosen.
                                                if (currMaterial is ImageMaterial) {
                                                    currMaterial.showAllBgImageView()
                                                    //设置默认图片
                                                    if (!isUseDefaultBg && isNonEmpty(currMaterial.originalMaterialPath) && File(currMaterial.originalMaterialPath).exists()) {
                                                        //恢复原始素材图片
                                                        (currMaterial.layer as TemplateImageView).setImageFromFilePath(
                                                            currMaterial.originalMaterialPath!!
                                                        )
                                                    } else {
                                                        // The placeholder is decoded from resources and
                                                        // recorded in materialBitmaps along with the other
                                                        // loaded bitmaps.
                                                        val bitmap = BitmapFactory.decodeResource(
                                                            resources,
                                                            R.mipmap.bg_default_image_material
                                                        )
                                                        if (bitmap != null) {
                                                            (currMaterial.layer as TemplateImageView).setImageFromBitmap(
                                                                bitmap
                                                            )
                                                        }
                                                        materialBitmaps.add(bitmap)
                                                    }
                                                    (currMaterial.layer as TemplateImageView).setChooseImage(false)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The size check guards the index pairing. A material receives the path
                        // and the replaced flag only when its own primary layer is one of the
                        // filled views.
                        if (isNotEmpty(viewGroupList) && isNotEmpty(selectImagePathList) && viewGroupList.size == selectImagePathList.size && materialList != null) {
                            for (currMaterial in materialList) {
                                for ((i, viewGroup) in viewGroupList.withIndex()) {
                                    if (currMaterial.layer != null && currMaterial.layer == viewGroup) {
                                        currMaterial.materialPath = selectImagePathList[i]
                                        currMaterial.setReplace(true)
                                        currMaterial.layer?.visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        //获取缩略图
        for (i in 0 until fl_container.childCount) {
            // Each page is captured before its visibility is set. Only the page at
            // currentGroupIndex stays visible and the rest become INVISIBLE.
            previewBitmaps.add(MediaScanner.captureView(fl_container.getChildAt(i)))
            if (i == currentGroupIndex) {
                fl_container.getChildAt(i).visibility = View.VISIBLE
            } else {
                fl_container.getChildAt(i).visibility = View.INVISIBLE
            }
        }
        // The adapter refresh, and with it hideLoading, runs 500 ms later on the container's
        // message queue rather than at once.
        fl_container.postDelayed(Runnable { updateAdapterData(this@VideoEditActivityNew) }, 500)
    }

    private fun bindMaterialSelection(
        isShow: Boolean,
        linkedLayer: View
    ) {
        // A mutable int cell starting at 0, handed to the callback so it can keep a value across
        // calls.
        val finalH = Ref.IntRef()
        PopupWindowHelper.getInstance()
            .showEditMaterial(this, rv_video_edit, isShow, EditMaterialCallback(isShow, linkedLayer, this, finalH))
    }

    /**
     * Returns true if any group has at least one material not marked isReplace; empty groups are
     * skipped and an empty map gives false.
     */
    fun hasUnreplacedMaterial(): Boolean =
        materialsByTrack.values.any { trackItems ->
            hasItems(trackItems) && trackItems.any { item -> !item.isReplace }
        }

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

        // The watcher from the previous call is removed and a new one attached; it refreshes the
        // counter and enables confirm only while the text is not empty.
        textWatcher?.let { findViewById<EditText>(R.id.et_text_material).removeTextChangedListener(it) }
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                val length = editable.length
                findViewById<TextView>(R.id.tv_text_count).text = String.format(
                        getString(R.string.text_material_limit),
                        length,
                        maxTextLength
                )
                findViewById<TextView>(R.id.tv_confirm).isEnabled = length > 0
            }
        }
        findViewById<EditText>(R.id.et_text_material).addTextChangedListener(textWatcher)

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
                if (materialItem.linkLayers.isNonEmpty() && materialItem.uiIndex == materialUiIndex) {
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

    /** Font 0 and 1 toggle bold; any other index loads the stored font file for [fontKey]. */
    private fun applyTextFont(fontIndex: Int, groupId: Long, fontKey: String?) {
        // The path tag is cleared first, so the bold choices never leave a stale font path behind.
        editingTextView?.setTag(R.id.tag_text_material_font_path, null)
        if (fontIndex == 0) {
            FontUtils.setBold(editingTextView, false)
            editingTextView?.setTag(R.id.tag_text_material_font, fontIndex)
        } else if (fontIndex == 1) {
            FontUtils.setBold(editingTextView, true)
            editingTextView?.setTag(R.id.tag_text_material_font, fontIndex)
        } else if (fontKey.isNotEmptyText()) {
            val fontPath = PreferenceStore.getString(fontKey!!)
            if (fontPath.isNotEmptyText() && File(fontPath).exists()) {
                FontUtils.setFontFile(editingTextView, false, fontPath)
                fontDownloadStatus.put(groupId, true)
                editingTextView?.setTag(R.id.tag_text_material_font, fontIndex)
                editingTextView?.setTag(R.id.tag_text_material_font_path, fontPath)
            } else {
                // When the stored font file is gone, the preference is dropped, the group is
                // marked not downloaded and the font tag falls back to 0, while the typeface
                // already on the view is left as it is.
                PreferenceStore.remove(fontKey)
                fontDownloadStatus.put(groupId, false)
                editingTextView?.setTag(R.id.tag_text_material_font, 0)
            }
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
        compositeDisposable?.add(Observable.create<Array<String?>> { subscriber ->
            val paths = collectMaterialPaths()
            subscriber.onNext(paths)
            subscriber.onComplete()
        }
                .compose(ThreadTransformer<Array<String?>>())
                .subscribe(Consumer<Array<String?>> { paths ->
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
     * Does nothing when templatePlayer is null, because the let block is then skipped. When
     * playing, it pauses and shows the edit canvas; otherwise it restarts and shows the player
     * surface, progress bar and time. Any exception is printed and swallowed, so the views can be
     * left partly switched.
     */
    private fun togglePlayback() {
        try {
            templatePlayer?.isPlaying?.let { isPlaying ->
                if (isPlaying) {
                    fl_container.visibility = View.VISIBLE
                    player_surface_view.visibility = View.INVISIBLE
                    tv_time_num.visibility = View.INVISIBLE
                    pb_process.visibility = View.INVISIBLE
                    templatePlayer?.pause()
                    LogUtils.d("-- mPlayer?.isPlaying? pause")
                    iv_preview.setImageResource(R.drawable.ic_video_edit_preview)
                } else {
                    //从头开始播放
                    templatePlayer?.seek(0)
                    templatePlayer?.start()
                    LogUtils.d("-- mPlayer?.isPlaying? start")
                    iv_preview.setImageResource(R.drawable.ic_video_edit_no_preview)
                    fl_container.visibility = View.INVISIBLE
                    pb_process.visibility = View.VISIBLE
                    tv_time_num.visibility = View.VISIBLE
                    player_surface_view.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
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
                if (materialItem.uiIndex == materialIndex && materialItem.surfaceLayer != null && materialItem.surfaceLayer is VideoMaterialView) {
                    val videoView = materialItem.surfaceLayer as VideoMaterialView
                    videoView.pausePlayback()
                    break
                }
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

        for (bitmap in materialBitmaps) {
            if (bitmap != null && !bitmap.isRecycled) {
                BitmapPool.recycle(bitmap)
            }
        }
    }

    /**
     * Gives a 50 ms pulse, and only when the device reports vibration hardware.
     */
    private fun vibrateDevice() {
        val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
        if (v.hasVibrator()) {
            v.vibrate(50)
        }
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

    /**
     * Moves the rect from container coordinates to activity coordinates, clamps its right edge,
     * then shows a guide with two rounded-rectangle highlights (8 dp corners) on it. The first
     * highlight's click goes to guideController and, only when isClickConfirm is true, reports
     * targetView to imageSelectorListener with isFirst false. The passed RectF is mutated, which
     * is why applyPickedFile hands in a copy.
     */
    private fun showGuideHighlight(
        rectF: RectF,
        drawableId: Int,
        targetView: View,
        isClickConfirm: Boolean
    ) {
        // Offsets by fl_container's own position; for example, a left of 20 inside a container
        // whose left is 40 becomes 60.
        rectF.left += fl_container.left
        rectF.right += fl_container.left
        rectF.top += fl_container.top
        rectF.bottom += fl_container.top
        // Only the right edge is clamped, to 50 px short of the screen width; with a width of 1080
        // and a right of 1100, right becomes 1030.
        if (ScreenUtils.getScreenWidth() < rectF.right) {
            rectF.right = ScreenUtils.getScreenWidth() - 50f
        }
        val options = com.app.hubert.guide.model.rSq.PZ2().rSq { v ->
            guideController?.NPSY()
            if (isClickConfirm) {
                mImageSelectorListener.onVideoClick(targetView, false)
            }
        }.PZ2()
        // GuideCallback takes the drawable and the same rect, and is attached to the second
        // highlight only.
        val guideCallback = GuideCallback(drawableId, rectF)
        val highlight = com.app.hubert.guide.model.PZ2.SZV()
            .isg(rectF, HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dp2px(8f), options)
            .WDV(rectF, HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dp2px(8f), guideCallback)
        // Kept in guideController so that the click handler above reaches the controller of the
        // most recent guide; each call replaces it.
        guideController = GuideLauncher.with(this).RRf("label").PZ2(highlight).rSq(true).Y2G()
    }

    /**
     * Asks for confirmation only when hasUnreplacedMaterial reports a page still left unedited.
     * The confirm button starts making; the continue button only records an event and leaves the
     * dialog's default handling.
     */
    private fun showExitConfirm() {
        if (hasUnreplacedMaterial()) {
            showConfirmDialog(
                "还有页面未编辑，是否生成？",
                "确认生成",
                { dialog: DialogInterface?, which: Int ->
                    startMaking()
                    AppEventTracker.trackPageClick("制作页", "弹窗-生成", "")
                },
                "继续编辑",
                { dialog: DialogInterface?, which: Int ->
                    AppEventTracker.trackPageClick(
                        "制作页",
                        "弹窗-继续编辑",
                        ""
                    )
                })
        } else {
            startMaking()
        }
    }

    /**
     * 开始渲染
     */
    private fun startMaking() {
        if (!captureEnabled) {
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
        setTextMaterialBackground(0)
        // subscribeOn(mainThread) runs this block on the UI thread, and it zeroes
        // currentMusicSeconds and cursorTime, so both start at 0 for this render.
        disposable = Observable.create<Boolean> {
            playSelectedVideoMaterial()
            videoReplaceCount = 0
            imageReplaceCount = 0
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
                    if (hasReplacedMaterial) {
                        collectMaterialPaths()
                    } else {
                        defaultReplaceablePaths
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
                val multiFrame = maxSelect > 1
                AppEventTracker.trackTemplateUse(
                    videoDetailModel?.templateId,
                    1,
                    videoDetailModel?.templateName,
                    imageReplaceCount,
                    clipLength,
                    videoReplaceCount,
                    alignChangeCount,
                    colorClickCount,
                    fontCount,
                    videoDetailModel?.templateLockType,
                    videoDetailModel?.categoryName,
                    videoDetailModel?.templateIndex,
                    videoDetailModel?.templateSource,
                    multiFrame,
                    this.isBatchImporting,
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
                    imageReplaceCount,
                    clipLength,
                    videoReplaceCount,
                    alignChangeCount,
                    colorClickCount,
                    fontCount,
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
                    imageReplaceCount,
                    clipLength,
                    videoReplaceCount,
                    alignChangeCount,
                    colorClickCount,
                    fontCount,
                    videoDetailModel?.templateLockType,
                    videoDetailModel?.categoryName,
                    videoDetailModel?.templateIndex,
                    videoDetailModel?.templateSource
                )
            })
    }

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
                            val path = exportLayerFile(
                                material.layer!!, material.keyName, material.duration.toInt(),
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
                        val path = saveTextMaterialBitmap(material, material.layer as TextView)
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
     * Returns the path of the exported layer. The default name is a timestamp PNG, replaced by
     * fileName when it is non-empty. A view that is not a TemplateImageView writes nothing, yet
     * its computed path is still returned.
     */
    private fun exportLayerFile(
        layout: View,
        fileName: String,
        bkgDuration: Int,
        orgFileStr: String?
    ): String {
        var filePath = videoDetailModel?.materialPath + System.currentTimeMillis() + ".png"
        if (isNonEmpty(fileName)) {
            filePath = videoDetailModel?.materialPath + fileName
        }
        val templateView: TemplateImageView
        if (layout is TemplateImageView) {
            templateView = layout
            // A non-zero currTemplateType is handled as video. The output is a new MP4 with a
            // random UUID name, drawn with initMatrix followed by editMatrix (postConcat applies
            // the edit after the initial transform). Its size is layerWidth by layerHeight
            // truncated to int, and it starts at the view's startTime and lasts bkgDuration.
            if (templateView.currTemplateType != 0) {
                //视频素材按当前变换合成为新的视频文件
                val outPath: String =
                    videoDetailModel?.materialPath + File.separator + UUID.randomUUID() + ".mp4"
                val matrix = Matrix(templateView.initMatrix)
                matrix.postConcat(templateView.editMatrix)
                val sxCompositor = SXCompositor(templateView.filePath, outPath, matrix, false)
                sxCompositor.setWidth(templateView.layerWidth.toInt())
                sxCompositor.setHeight(templateView.layerHeight.toInt())
                sxCompositor.setStartTime(templateView.startTime)
                sxCompositor.setDuration(bkgDuration)
                sxCompositor.setBitrateFactor(1f)
                sxCompositor.setRenderListener(
                    RenderListener(
                        outPath
                    )
                )
                // outPath is returned right after run() is called; the RenderListener built with
                // the same path receives the render callbacks.
                sxCompositor.run()
                return outPath
            } else {
                // An image layer with no file path reuses orgFileStr when that names an existing
                // file; otherwise the view is snapshotted to filePath.
                if (TextUtils.isEmpty(templateView.filePath)) {
                    val file = File(orgFileStr)
                    if (file.isFile && file.exists()) return orgFileStr!!
                    MediaScanner.saveViewToFile(templateView, filePath)
                } else {
                    MediaScanner.saveViewToFile(templateView, filePath)
                }
            }
        }
        return filePath
    }

    /**
     * Draws the TextView's text onto an item.width by item.height bitmap. The paint takes its size
     * from item.fontSize and its colour and typeface from the view. The bitmap is saved as a PNG
     * named by keyName, or by a timestamp when keyName is empty, and the path is returned.
     */
    private fun saveTextMaterialBitmap(item: TextMaterial, sourceTextView: TextView): String {
        var filePath: String =
            videoDetailModel?.materialPath + System.currentTimeMillis() + ".png"
        if (isNonEmpty(item.keyName)) {
            filePath = videoDetailModel?.materialPath + item.keyName
        }
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = item.fontSize
        paint.color = sourceTextView.currentTextColor
        paint.typeface = sourceTextView.typeface

        //新图片
        val newBitmap: Bitmap =
            BitmapPool.createBitmap(item.width, item.height, Bitmap.Config.ARGB_8888)
        //创建canvas
        val canvas = Canvas(newBitmap)
        val rect = Rect(0, 0, item.width, item.height)

        val alignment: Layout.Alignment
        //获取文字对齐方式
        alignment = when (sourceTextView.gravity) {
            Gravity.START or Gravity.CENTER_VERTICAL -> {
                Layout.Alignment.ALIGN_NORMAL
            }
            Gravity.END or Gravity.CENTER_VERTICAL -> {
                Layout.Alignment.ALIGN_OPPOSITE
            }
            else -> {
                Layout.Alignment.ALIGN_CENTER
            }
        }
        //动态布局类
        val staticLayout = StaticLayout(
            sourceTextView.text,
            paint,
            rect.width(),
            alignment,
            1.0f,
            0.0f,
            false
        )
        val mFontMetrics = Rect()
        paint.getTextBounds(sourceTextView.text.toString(), 0, sourceTextView.text.length, mFontMetrics)
        //绘制文字
        canvas.save()
        // Shifts the drawing up so the top of the tallest glyph meets the bitmap's top edge. For
        // example, with a first baseline of 40 and a bounds top of -30 the shift is -10, so the
        // glyph top at 40-30=10 moves to 0.
        canvas.translate(
            rect.left.toFloat(),
            rect.top.toFloat() - (mFontMetrics.top + staticLayout.getLineBaseline(0))
        )
        staticLayout.draw(canvas)
        canvas.restore()
        //保存新图片到文件中
        BitmapSaver.saveBitmap(
            newBitmap,
            filePath
        )
        //释放图片
        BitmapPool.recycle(newBitmap)
        return filePath
    }

    /**
     * 备份原始素材文件，备份文件名带 ori_ 前缀
     */
    @Throws(IOException::class)
    private fun copyOriginalFile(data: String?) {
        // The backup sits next to the source with an ori_ prefix, for example a.png is copied to
        // ori_a.png. The copy is skipped when the source is missing or when the backup already
        // exists as a file, so the first backup is never overwritten.
        if (isNonEmpty(data)) {
            val fromFile: File = File(videoDetailModel?.materialPath, data)
            val toFile: File = File(videoDetailModel?.materialPath, "ori_$data")
            if (fromFile.exists() && (!toFile.exists() || !toFile.isFile)) {
                FileUtils.copyFile(fromFile, toFile)
            }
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
        setTextMaterialBackground(0)
        presenter.loadTemplate(
            materialPath,
            y,
            fps,
            snap0
        )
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
     * Does nothing without a draft; otherwise it saves the grouped materials and then snapshots
     * the layer bitmaps.
     */
    private fun saveDraft() {
        draftTemplate?.let {
            presenter.saveDraft(it, materialsByTrack)
            snapshotLayerBitmaps()
        }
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
            presenter.saveDraft(it, materialsByTrack, this::onSaveResult)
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

            DraftTipDialog(this, title, gotoTxt, knowTxt, this::openDraftList) {
                backWithoutSaving(it)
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

            DraftTipDialog(this, title, gotoTxt, knowTxt, this::openDraftListAfterSave) {
                closeEditor(it)
            }.showIfAlive()
        } else {
            showToast("保存失败")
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

    /**
     * Reading .value creates the presenter on the first call and returns the same instance after
     * that.
     */
    private fun editPresenter(): VideoEditPresenterNew = presenter

    /**
     * currentGroupId changes only when a material-adapter position found in groupIndexMap is
     * clicked.
     */
    fun getCurrentGroupId(): Long = currentGroupId

    fun setKeyboardHelper(controller: PlaybackHelper?) {
        keyboardHelper = controller
    }

    fun getCurrentGroupIndex(): Int = currentGroupIndex

    fun setColorIndex(index: Int) {
        colorIndex = index
    }

    fun getTemplateImageView(): TemplateImageView? = templateImageView

    fun setCanvasWidth(width: Int) {
        templateWidth = width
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
        templateHeight = height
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
    fun setPreviewBitmaps(list: ArrayList<Bitmap?>) {
        previewBitmaps = list
    }

    /**
     * Returns currentGroupId2, a field separate from the group id set by material clicks.
     */
    fun getCurrentGroupId2(): Long = currentGroupId2

    private fun findCachedViewById(id: Int): View = findViewById(id)

    private fun checkMaterialPath(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    private fun isValidColor(color: String?): Boolean =
        !color.isNullOrEmpty() && color.startsWith("#") && (color.length == 7 || color.length == 9)

    /**
     * Runs on the main thread when its result arrives: -1 means an unsupported material, and any
     * other value is the highest layer index to build.
     */
    /**
     * Declared inner so it can read and write the activity's fields directly from doInBackground.
     */
    private inner class LayerLoadTask : AsyncTask<Void, Void, Long>() {
        override fun onPreExecute() {
            // Runs on the UI thread before the background work starts, so the loading dialog is up
            // while the config is read.
            showLoading(getString(R.string.loading), false)
        }

        // The returned count comes from timeStampIndex, which grows only when an asset opens a new
        // group.
        override fun doInBackground(vararg parms: Void): Long {
            var timeStampIndex: Long = 0
            // Reset before reading so that loading again does not add to counts left from an
            // earlier template.
            maxSelect = 0 //重置最大选择数量
            materialCount = 0 //重新填充数据需要重置已有页面
            materialsByTrack.clear()
            // If the path check fails, nothing is read and the task returns 0 with the state
            // already cleared.
            if (checkMaterialPath(videoDetailModel?.materialPath )) {
                // The file name is appended straight to materialPath, so that path is expected to
                // end in a separator.
                val value = FileReader.read(videoDetailModel?.materialPath + "config.json")
                try {
                    // This raw parse only checks for "ui_version"; a parse error is caught here
                    // and also yields -1.
                    val config = JSONObject(value)
                    if (!config.has("ui_version")) {
                        //说明不是此APP的支持的版本
                        return -1
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return -1
                }
                // Full parse into the template model, done only after the version check passed.
                configJson = ConfigParser.parseConfig(value)
                //处理模板信息
                if (configJson != null) {
                    //设置snap
                    if (hasValue(configJson!!.snap)) {
                        videoDetailModel?.snap = configJson!!.snap
                    }
                    //设置FPS
                    if (configJson!!.fps > 0) {
                        videoDetailModel?.fps= configJson!!.fps
                    }
                    // Both assets and size are required; without them no materials are built and
                    // the task returns 0.
                    if (hasValue(configJson!!.assets) && hasValue(configJson!!.size)) {
                        // Required length of ui.area for a text layer's fields to be filled.
                        val widthSize = 4
                        /**
                         * "size": [
                        1080,
                        1920
                        ]
                         */
                        //模板设置的宽度
                        templateWidth = configJson!!.size!!.get(0).toInt()
                        //模板设置的高度
                        templateHeight = configJson!!.size!!.get(1).toInt()
                        // The made video has the template's size, which the result page's card
                        // takes.
                        imageWidth = templateWidth
                        imageHeight = templateHeight
                        //设置AssetIndex
                        var assetIndex = 0
                        // Numbering happens before sortAssets, so each asset keeps its position in
                        // the file; the third entry keeps assetIndex 2 wherever the sort moves it.
                        if (configJson!!.assets != null) {
                            for (layModel in configJson!!.assets!!) {
                                layModel.assetIndex = assetIndex++
                            }
                        }
                        ConfigParser.sortAssets(configJson!!.assets!!)
                        if (configJson!!.assets != null) {
                            for (assetModel in configJson!!.assets!!) {
                                /**
                                 *{"name":"图层话题.png","group":0,"type":2,"duration":1,"recordable":true,
                                 * "ui":{
                                 * "p":[281.0,259.0],  位置 startx starty
                                 * "a":[0.28141025641025643,0.06641025641025643], 缩放中心  pivotX pivotY   中心点
                                 * "s":[0.49,0.49],  缩放值  scaleX scaleY
                                 * "r":0,            旋转角度
                                 * "editSize":[557,135],       尺寸  width   height
                                 * "t":1.0,           透明度
                                 * "area":[],
                                 * "default":""}
                                 * }
                                 */
                                val ui = assetModel.ui ?: continue
                                // Assigned in exactly one branch below, so the shared fields after
                                // the if/else apply to both text and image layers.
                                val material: Material
                                //类型4为文字图层
                                if (assetModel.type == 4) {
                                    val textMaterial = TextMaterial()
                                    material = textMaterial
                                    // A text layer whose area lacks four values is still added,
                                    // but keeps TextMaterial's default content and position.
                                    if (hasValue(ui.area) && ui.area!!.size == widthSize) {
                                        val textUi = ui.defaultX
                                        var text: String? = null
                                        // An empty default gives empty content; otherwise the
                                        // default text is trimmed of surrounding spaces.
                                        if (isEmptyText(textUi)) {
                                            text = ""
                                        } else {
                                            text = ui.defaultX?.trim()
                                        }
                                        textMaterial.textPoint = null
                                        textMaterial.content = text
                                        textMaterial.max = ui.max
                                        textMaterial.font = ui.font
                                        textMaterial.fontSize = ui.size
                                        textMaterial.fill = ui.fill
                                        textMaterial.align = ui.align
                                        // Position comes from the first two area values, truncated
                                        // to Int, while width and height take the whole template
                                        // size rather than the area.
                                        textMaterial.startX = ui.area!![0].toInt()
                                        textMaterial.startY = ui.area!![1].toInt()
                                        textMaterial.width = templateWidth
                                        textMaterial.height = templateHeight
                                    }
                                } else {
                                    val mImageMaterial = ImageMaterial()
                                    material = mImageMaterial
                                    // Both are rebuilt for every image asset, so the duplicate
                                    // check below only looks at matches found while scanning for
                                    // this one asset.
                                    var materialNumberFlag = false
                                    val sameLinkNames =
                                        java.util.ArrayList<String>()
                                    // All four arrays must have exactly two values; otherwise the
                                    // image keeps default geometry and does not add to maxSelect.
                                    if (hasValue(ui.p) && ui.p!!.size == 2 &&
                                        hasValue(ui.a) && ui.a!!.size == 2 &&
                                        hasValue(ui.s) && ui.s!!.size == 2 &&
                                        ui.editSize != null && hasValue(ui.editSize) && ui.editSize?.size == 2
                                    ) {
                                        mImageMaterial.startX = ui.p!![0]
                                        mImageMaterial.startY = ui.p!![1]
                                        mImageMaterial.pivotX = ui.a!![0]
                                        mImageMaterial.pivotY = ui.a!![1]
                                        mImageMaterial.scaleX = ui.s!![0]
                                        mImageMaterial.scaleY = ui.s!![1]
                                        mImageMaterial.rotate = ui.r.toFloat()
                                        mImageMaterial.alpha = ui.t
                                        //设置actual原始宽度
                                        mImageMaterial.width = ui.editSize!![0].toInt()
                                        mImageMaterial.height = ui.editSize!![1].toInt()
                                        // Only assets linked to more than one entry are compared
                                        // with every asset in the list, including themselves.
                                        if (hasValue(assetModel.link) && assetModel.link!!.size > 1) {
                                            for (tempAsset in configJson!!.assets!!) {
                                                if (!hasValue(tempAsset.link)) {
                                                    continue
                                                }
                                                if (ConfigParser.sameLink(
                                                        assetModel.link,
                                                        tempAsset.link
                                                    )
                                                ) {
                                                    //如果是相同link
                                                    if (sameLinkNames.contains(assetModel.name) && sameLinkNames.contains(
                                                            tempAsset.name
                                                        )
                                                    ) {
                                                        //已经包含相同link组合了，不统计在内
                                                        materialNumberFlag = true
                                                    } else {
                                                        //统计
                                                        sameLinkNames.add(assetModel.name!!)
                                                        // The first match records both names; a later match
                                                        // whose two names are both already recorded sets
                                                        // materialNumberFlag instead.
                                                        sameLinkNames.add(tempAsset.name!!)
                                                    }
                                                }
                                            }
                                        }
                                        // Each fully positioned image adds one to maxSelect unless
                                        // a repeated link pair was found during its scan.
                                        if (!materialNumberFlag) {
                                            //如果统计结果发现有相同的组合则不统计在内
                                            maxSelect = maxSelect + 1
                                        }
                                    }
                                }
                                material.area = ui.area
                                material.type = assetModel.type
                                material.keyName = assetModel.name
                                material.group = assetModel.group
                                material.assetIndex = assetModel.assetIndex
                                material.uiIndex = assetModel.uiIndex
                                material.uiFile = assetModel.uiFile
                                material.duration = assetModel.duration
                                material.link = assetModel.link
                                //设置新的path
                                material.materialPath = videoDetailModel?.materialPath+ assetModel.name
                                material.originalMaterialPath = "${videoDetailModel?.materialPath}${File.separator}assets${File.separator}${assetModel.name}"
                                var materialsTimestampIndex = 0L
                                var materialList: java.util.ArrayList<Material>
                                // A group that already has materials reuses its first element's
                                // groupIndex; a new group takes the next counter value. For the
                                // groups 0, 0, 5 this gives groupIndex 0, 0, 1 and a result of 2,
                                // following the sorted order.
                                if (materialsByTrack.containsKey(assetModel.group) && hasValue(
                                        materialsByTrack[assetModel.group]
                                    )
                                ) {
                                    materialList = materialsByTrack[assetModel.group]!!
                                    materialsTimestampIndex = materialList[0].groupIndex
                                    material.groupIndex = materialsTimestampIndex
                                } else {
                                    materialList =
                                        java.util.ArrayList()
                                    materialsTimestampIndex = timeStampIndex++
                                    material.groupIndex = materialsTimestampIndex
                                }
                                // Logs each material's groupIndex next to its group and keyName,
                                // so the grouping can be checked.
                                logMaterial("*** material.groupIndex = " + material.groupIndex + "   material.group = " + material.group + "   material.keyName = " + material.keyName)
                                materialList.add(material)
                                // Storing the list back is what registers a newly created group
                                // list in the map.
                                materialsByTrack[assetModel.group] = materialList
                                // Written for every material, but materials in one group share a
                                // groupIndex and a group, so repeats only rewrite the same entry.
                                groupIndexMap
                                    .put(material.groupIndex, material.group)
                                //更新页数
                                materialCount = materialCount + 1

                                //最后一个timestamp
                                lastTime =
                                    Math.max(
                                        lastTime,
                                        assetModel.group
                                    )

                                //初始时间点
                                if (currentGroupId < 0) {
                                    // Only the first asset reached while currentGroupId is still
                                    // negative sets it, so after the sort it holds the group of
                                    // the earliest such asset.
                                    currentGroupId = assetModel.group
                                }
                            }
                        }

                    }
                }
            }
            // Reached for every path that did not return -1; it is 0 when no assets were
            // processed.
            return timeStampIndex
        }


        /**
         * Runs only after onPostExecute has added the layer views to fl_container; it is reached
         * through the delayed post.
         */
        private fun refreshEditor(activity: VideoEditActivityNew) {
            // Rebuilt from scratch on every call, so index i here always matches child i of
            // fl_container and the adapter position.
            previewBitmaps.clear()
            restoreDraftFiles()
            if (fl_container!!.childCount > 0) {
                for (i in 0 until fl_container!!.childCount) {
                    // Captured before the visibility change below, so each layer is drawn while it
                    // is still in its earlier state; a null result is kept so that positions stay
                    // aligned.
                    val bitmap = MediaScanner.viewToBitmap(fl_container!!.getChildAt(i))
                    printLog("*** bitmap width = " + bitmap?.width + "   height = " + bitmap?.height)
                    previewBitmaps.add(bitmap)
                    // Only the layer at selectedPosition stays visible; every other layer is GONE
                    // and is seen only through its thumbnail.
                    if (i == currentGroupIndex) {
                        fl_container!!.getChildAt(i).visibility = View.VISIBLE
                    } else {
                        fl_container!!.getChildAt(i).visibility = View.GONE
                    }
                    // Layer indexes with no group entry, or with a null group, are skipped for
                    // linking, but they still keep their bitmap.
                    if (groupIndexMap.indexOfKey(i.toLong()) >= 0 && groupIndexMap.get(i.toLong()) != null) {
                        val materials = materialsByTrack[groupIndexMap.get(i.toLong())]
                        if (isListNotEmpty(materials) && materials != null) {
                            for (it in materials) {
                                if (it.layer != null) {
                                    // Image layers get the group's background view as their alpha
                                    // view and receive their own linkLayers list.
                                    if (groupImageViews.indexOfKey(it.group) >= 0
                                        && groupImageViews.get(it.group) != null
                                    ) {
                                        if (it.layer is TemplateImageView) {
                                            val bgImageView =
                                                groupImageViews.get(it.group)
                                            (it.layer as TemplateImageView).setPhotoImageViewArrayList(
                                                it.linkLayers
                                            )
                                            (it.layer as TemplateImageView).setAlpahView(bgImageView)
                                        }
                                        // Linking applies only when a material's link has more
                                        // than one entry; it then gathers every material in the
                                        // same group whose link matches.
                                        if (isListNotEmpty(it.link)) {
                                            if (it.link!!.size > 1) {
                                                for (tmp in materials) {
                                                    if (ConfigParser.isSameLink(
                                                            it.link,
                                                            tmp.link
                                                        )
                                                    ) {
                                                        if (tmp.layer != null) {
                                                            // The contains check keeps a layer from being added
                                                            // twice, so calling refreshEditor again does not
                                                            // grow linkLayers.
                                                            if (!it.linkLayers.contains(tmp.layer!!)) {
                                                                if (it.layer is TemplateImageView && tmp.layer is TemplateImageView) {
                                                                    // Ratio of this material's size to the linked one's.
                                                                    // For example, a width of 300 against a linked width
                                                                    // of 150 gives linkScaleWidth 2.0.
                                                                    val linkScaleWidth =
                                                                        ArithHelper.div(
                                                                            it.width,
                                                                            tmp.width
                                                                        )
                                                                    val linkScaleHeight =
                                                                        ArithHelper.div(
                                                                            it.height,
                                                                            tmp.height
                                                                        )
                                                                    (it.layer as TemplateImageView).linkScaleWidth =
                                                                        linkScaleWidth.toFloat()
                                                                    (it.layer as TemplateImageView).linkScaleHeight =
                                                                        linkScaleHeight.toFloat()
                                                                    printLog("*** it.width = " + it.width + "   tmp.width = " + tmp.width)
                                                                    printLog("*** linkScaleWidth = $linkScaleWidth   linkScaleHeight = $linkScaleHeight")
                                                                }
                                                                // Each linked layer also contributes its background
                                                                // image view, so showAllBgImageView below covers
                                                                // every linked background.
                                                                it.linkLayers.add(tmp.layer!!)
                                                                it.addBgImageView(tmp.bgImageView)
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                                // Called for every material in the group, whether or not it has a
                                // layer or links, except those that a draft filled again.
                                if (!it.isReplace) it.showAllBgImageView()
                            }
                        }
                    }
                }
            }
            // A new adapter is created on each call over the same previewBitmaps list; item clicks
            // go to the activity's onItemClick.
            materialAdapter = MaterialSelectorAdapter(
                R.layout.item_select_material_bottom,
                previewBitmaps
            )
            materialAdapter?.setOnItemClickListener(activity)
            rv_video_edit!!.adapter = materialAdapter
            rv_video_edit!!.layoutManager = LinearLayoutManager(this@VideoEditActivityNew, RecyclerView.HORIZONTAL, false)
            // Guards against stacking a second decoration, and a doubled spacing, when
            // refreshEditor runs again on the same RecyclerView.
            if (rv_video_edit!!.getItemDecorationCount() == 0) {
                rv_video_edit!!.addItemDecoration(
                    HomeSortItemDecoration(
                        DensityUtils.dp2px(6.0f),
                        DensityUtils.dp2px(16.0f), DensityUtils.dp2px(16.0f)
                    )
                )
            }
            // Makes the layer container fully opaque once the layers and thumbnails are ready.
            fl_container!!.alpha = 1f
            dismissLoading()
            refreshMaterialSelector()
            captureEnabled = true
            showSelectedMaterialGuide()
        }

        override fun onPostExecute(result: Long) {
            // -1 表示当前版本不支持该素材
            if (result == -1L) {
                dismissLoading()
                showTipDialog(
                    null,  "当前版本不支持该素材",  "确定")  {di: DialogInterface, i: Int ->
                    finish()
                }
                return
            }
            // All three must hold, and lastTime must not be negative, or control falls through to
            // the JSON error toast and finish.
            if (templateWidth > 0 && templateHeight > 0 && !materialsByTrack.isEmpty()) {
                if (lastTime >= 0L) {
                    val height = fl_container!!.height
                    if (maxSelect > 1) {
                        iv_batch_import!!.visibility = View.VISIBLE
                    } else {
                        iv_batch_import!!.visibility = View.INVISIBLE
                    }
                    containerHeight = height
                    // Integer math scales the width to the container height. With a 720 by 1280
                    // canvas and a height of 1000: 720 * 1000 / 1280 = 562, because the remainder
                    // is dropped.
                    containerWidth = templateWidth * containerHeight / templateHeight
                    // Display-to-canvas ratios, computed through ArithHelper.div with a scale
                    // argument of 2. With the numbers above, these are 562 / 720 and 1000 / 1280.
                    scaleX = ArithHelper.div(containerWidth, templateWidth, 2).toFloat()
                    scaleY = ArithHelper.div(containerHeight, templateHeight, 2).toFloat()
                    val layoutParamsFlContainer = fl_container!!.layoutParams as RelativeLayout.LayoutParams
                    layoutParamsFlContainer.width = containerWidth
                    layoutParamsFlContainer.height = containerHeight
                    fl_container!!.layoutParams = layoutParamsFlContainer
                    player_surface_view!!.getLayoutParams().width = containerWidth
                    player_surface_view!!.getLayoutParams().height = containerHeight

                    val layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    // The range includes result, so layer indexes 0 through result are tried. Each
                    // index with a group and a non-empty material list becomes one FrameLayout, in
                    // index order.
                    for (index in 0L..result) {
                        if (groupIndexMap.indexOfKey(index) >= 0 && groupIndexMap.get(index) != null) {
                            val child = materialsByTrack[groupIndexMap.get(index)]
                            if (isListNotEmpty(child)) {
                                // Sorting first fixes the order in which the materials are added,
                                // which is their stacking order inside the layer.
                                ConfigParser.sortMaterials(child!!)
                                val frameLayout = FrameLayout(applicationContext)
                                frameLayout.layoutParams = ViewGroup.LayoutParams(
                                    containerWidth,
                                    containerHeight
                                )
                                frameLayout.setBackgroundColor(Color.WHITE)
                                for (material in child) {
                                    // Types 1 and 3 need an ImageMaterial and add the image before
                                    // the material, while type 4 needs a TextMaterial and adds the
                                    // material before the text. Any other type adds no view.
                                    when (material.type) {
                                        1, 3 -> if (material is ImageMaterial) {
                                            addImageMaterialView(
                                                frameLayout,
                                                material
                                            )
                                            addMaterialImageView(
                                                material,
                                                frameLayout
                                            )
                                        }
                                        4 -> if (material is TextMaterial) {
                                            addMaterialImageView(
                                                material,
                                                frameLayout
                                            )
                                            handleTextMaterial(frameLayout, material)
                                        }
                                        else -> {
                                        }
                                    }
                                    // Every material in the list gets the display size, even when
                                    // its type added no view.
                                    material.setLayoutWidth(containerWidth)
                                    material.setLayoutHeight(containerHeight)
                                }
                                // The child is added with MATCH_PARENT params, so it fills
                                // fl_container, whose own size was set to the display size above.
                                fl_container!!.addView(frameLayout, layoutParams)
                            }
                        }
                    }
                    // The 500 ms delay lets the new layers lay out before refreshEditor draws them
                    // into bitmaps.
                    fl_container!!.postDelayed({ refreshEditor(this@VideoEditActivityNew) }, 500)
                    return
                }
            }
            // Reached when the canvas size is not positive, no materials were parsed, or lastTime
            // is negative.
            showToast(R.string.toast_material_json_error)
            finish()
        }
    }
}
