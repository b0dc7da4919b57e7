/*
 * Holds the state of an Android video-editing screen that is itself the click, radio-group,
 * list-item, error and edit-state listener, so all those callbacks run on one object and share its
 * fields. The fields cover template playback through an SXTemplatePlayer and a playback helper,
 * and material and photo selection keyed by Long ids. They also hold text styling through font and
 * colour adapters, a download task, a draft template, and ad flags. Rx work is tracked in a
 * CompositeDisposable plus a single Disposable, and a Handler field sits beside a set of integer
 * message codes.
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
import unnamed.ErrorHandler
import unnamed.Lazy
import unnamed.PlaybackHelper

/**
 * Because the activity implements five listener interfaces, every callback of those kinds reads
 * and writes the same fields below, so state such as the selected indices is shared across them.
 */
class VideoEditActivityNew : BaseActivity(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener, BaseQuickAdapter.OnItemClickListener, ErrorHandler.ErrorListener, EditStateListener {
    private val handler // 处理器对象
            : Handler

    private var disposable // Rx可观察订阅对象
            : CompositeDisposable? = null

    private var subscription: Disposable? = null
    private var playbackHelper: PlaybackHelper? = null
    private var guideController: rSq? = null
    /**
     * Reading this lateinit map before it is assigned throws UninitializedPropertyAccessException.
     * Each Long key maps to a mutable list, so one key can hold several Material entries.
     */
    private lateinit var materialsByTrack: HashMap<Long, ArrayList<Material>>
    private var selectedImageIndex = 0
    private var materialIndex = 0
    private var materialUiIndex = 0
    /**
     * LongSparseArray keys are primitive longs kept in sorted order. A get on an absent key
     * returns null rather than a default.
     */
    private lateinit var groupIndexMap: LongSparseArray<Long>
    private var currentGroupId: Long = 0
    private var currentGroupId2: Long = 0
    private lateinit var groupImageViews: LongSparseArray<ImageView>
    private lateinit var previewBitmaps: ArrayList<Bitmap>
    private lateinit var previewBitmaps2: ArrayList<Bitmap>
    private var isPaused = false
    private var isPaused2 = false
    private lateinit var selectedFiles: ArrayList<LocalFile>
    private var textColors: List<String>? = null
    private var hasTemplate = false
    private var colorIndex = 0
    private var activeTab = 0
    /**
     * This map and fontDownloadStatus share the LongSparseArray key type, so one Long key can
     * index both a font path and its download flag.
     */
    private lateinit var fontPathByKey: LongSparseArray<String>
    private var selectedFontIndex = 0
    /**
     * An absent key reads as null, not false, so a missing entry and a false entry are different
     * states here.
     */
    private lateinit var fontDownloadStatus: LongSparseArray<Boolean>
    private var adShown = false
    private var isAdLoaded = false
    private var draftTemplate: DraftTemplate? = null // 草稿模板对象
    private var downloadTask: DownloadTask? = null // 下载任务
    /**
     * Both flags start true, so the first pass through any code that checks them sees the screen
     * as loading and as a first load.
     */
    private var isLoading = true
    private var isFirstLoad = true
    private var durationMs = 0
    private var hasReplacedMaterial = false
    private val easyPhoto: EasyPhoto
    private var uploadVideo: UploadVideo? = null
    private var videoDetailModel: VideoDetailModel? = null
    private var adResponse: AdResponse? = null
    private var localFiles: List<LocalFile>? = null
    private var clipCount = 0
    private var canvasWidth = 0
    private var canvasHeight = 0
    private var clipStart = 0
    private var clipLength = 0
    private var currentGroupIndex = 0
    private val mImageSelectorListener = object { } // 图片选择监听器
    private var scaleX = 0f
    private var scaleY = 0f
    private var isKeyboardShown = false
    /**
     * Both draft flags start false for each new activity instance.
     */
    private var draftSaved = false
    private var draftTipShown = false
    private var textFontAdapter: TextFontAdapter? = null
    private var textColorAdapter: TextColorAdapter? = null
    private var materialAdapter: MaterialSelectorAdapter? = null
    private var launchIntent: Intent? = null
    private var templateImageView: TemplateImageView? = null
    private val renderListener: TouchListener

    private var lastTouchIndex = 0
    private var isBatchImporting = false
    private var captureEnabled = false
    private var editingTextView: TextView? = null
    private var templatePlayer: SXTemplatePlayer? = null
    private val dependencyHelper: Lazy
    private var frameRate = 0
    private var effectRotation = 0
    private var defaultReplaceablePaths: Array<String>? = null
    private var configJson: ConfigJson? = null
    private var alignChangeCount = 0
    private val compressListener: FrameListener
    private val downloadListener: TimelineListener

    /**
     * These codes are vals without initializers on the declaration line, so each is assigned once
     * while the object is built and cannot change afterwards.
     */
    private val MSG_START_RENDER: Int
    private val MSG_PROGRESS_UPDATE: Int
    private val MSG_RENDER_FINISH: Int
    private val MSG_RENDER_CANCEL: Int
    private val MSG_PUSH_RESULT: Int
    private val MSG_SAVE_COMPLETE: Int

    private val DELAY_MILLIS: Long
    private var currentPosition = 0
    private var currentIndex = 0
    private var selectedIndex = 0
    private var lastPosition = 0
    /**
     * If these are passed as activity request codes, Android hands the same value back with the
     * result, so the two values must differ for results to be told apart.
     */
    private val REQUEST_CODE_PICK: Int
    private val REQUEST_CODE_EDIT: Int
    private var currentPath: String? = null
    private var selectedPath: String? = null
    private var currentView: View? = null
}
