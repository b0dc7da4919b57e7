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
package com.quaronia.finevideo.ui.activity

import android.Manifest
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.LongSparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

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
import com.quaronia.finevideo.mvp.model.VideoDetailModel
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import com.quaronia.finevideo.mvp.model.bean.Material
import com.quaronia.finevideo.mvp.model.db.UploadVideo
import com.quaronia.finevideo.mvp.presenter.VideoEditPresenter
import com.quaronia.finevideo.ui.adapter.TextColorAdapter
import com.quaronia.finevideo.utils.EasyPhoto
import com.quaveren.sxvideoengine.SXRenderListener

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import top.zibin.luban.OnCompressListener

import unnamed.ImageCompressor
import unnamed.AppEventTracker
import unnamed.PreferenceStore
import unnamed.EditStateListener
import unnamed.AnalyticsTracker
import unnamed.VideoItemListener
import unnamed.VideoEditContract
import unnamed.PopupWindowHelper
import unnamed.KeyboardUtils

class VideoEditActivityNew : BaseActivity(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener, BaseQuickAdapter.OnItemClickListener,
    VideoEditContract.ErrorListener, EditStateListener {
    private var currentGroupId: Long = -1L

    private var selectedFiles: ArrayList<LocalFile> = java.util.ArrayList()

    private var previewBitmaps: ArrayList<Bitmap> = java.util.ArrayList()

    private var previewBitmaps2: ArrayList<Bitmap> = java.util.ArrayList()

    private var textColorAdapter: TextColorAdapter? = null
    private var uploadVideo: UploadVideo? = null

    /** 视频详细参数 */
    private var videoDetailModel: VideoDetailModel? = null

    private var canvasHeight2 = 0

    private var currentPosition = 0

    private var captureEnabled = false

    private var clipStart = 0

    private var canvasHeight3 = 0
    private var frameRate = 0
    private var currentGroupId2 = 0L
    private val MSG_START_RENDER = 300
    private val MSG_PROGRESS_UPDATE = 301
    private val REQUEST_CODE_PICK = 2018
    private val DELAY_MILLIS = 1000L
    private val MSG_RENDER_FINISH = 1000
    private val MSG_RENDER_CANCEL = 1001
    private val MSG_PUSH_RESULT = 1002
    private val MSG_SAVE_COMPLETE = 1003

    private val videoEditPresenter by lazy { VideoEditPresenter() }

    private var isFirstLoad = true
    private var materialsByTrack: HashMap<Long, ArrayList<Material>> =
        HashMap()
    private var groupIndexMap = LongSparseArray<Long>()
    private var groupImageViews = LongSparseArray<ImageView>()
    private var fontPathByKey = LongSparseArray<String>()
    private var isPaused = true
    private val maxTextLength = 50

    private var textColors: List<String>? = ArrayList()
    /**
     * Keyed by font id. taskEnd writes false here on a failed download, under the selected font's
     * id, or under -1 when no font could be resolved. The whole array is then handed to the font
     * adapter.
     */
    private var fontDownloadStatus = LongSparseArray<Boolean>()
    private var hasReplacedMaterial = true

    /**
     * Receives events from the editing list: it opens the image selector behind a storage
     * permission request, toggles a group's play icon, and captures the current group when the
     * group changes.
     */
    private val mImageSelectorListener = object : VideoItemListener {
        override fun onSelectorClicked(view: View?, isClicked: Boolean) {
            if (view != null) {
                // openImageSelector runs only inside the first callback passed to
                // requestPermission, and the second callback is empty. The page-click event below
                // is tracked right after the request, whatever the permission outcome.
                requestPermission(
                    listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    "权限仅用于获取相册图片进行作品制作，用完即删，不会保留您的人脸照片和数据信息，请知悉",
                    { openImageSelector(view, isClicked) }, {}, true
                )
                AppEventTracker.trackPageClick(
                    "制作页",
                    "编辑图片",
                    ""
                )
            }
        }

        override fun onPlayIconChanged(groupId: Long, isPaused: Boolean) {
            // An unknown groupId, or a group whose material list fails isValidList, changes
            // nothing. Only the first material's layout in the group carries the play icon. For
            // example, isPaused = true hides it (GONE), and false shows it.
            if (isValidTemplateGroup() && getMaterialsByGroup().containsKey(groupId)) {
                val list = getMaterialsByGroup()[groupId]
                if (isValidList(list)) {
                    val layout = list!![0].layout
                    layout?.findViewById<FrameLayout?>(com.flash.show.R.id.fl_play_icon)?.visibility =
                        if (isPaused) View.GONE else View.VISIBLE
                }
            }
        }

        override fun onCurrentGroupChanged(groupId: Long) {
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
                onFirstAdded(
                    LocalFile(file.absolutePath, file.length(), file.lastModified())
                )
            }
            PopupWindowHelper.getInstance().dismissCurrent()

            // The photo-click event is tracked only while isMuted() returns true.
            if (isMuted()) {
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
                getInnerCallback()
            )
        }

    /**
     * 字体下载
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
            if (task.tag == getRequestCode()) {
                val adapter = getFontAdapter()
                if (adapter != null) {
                    var id: Long = -1
                    var fontUrl: String? = null
                    // The selected index is bounds-checked against adapter.data. An out-of-range
                    // index, or a null entry, leaves id at -1 and fontUrl at null, which forces
                    // the failure branch.
                    if (getSelectedFontIndex() in 0..<adapter.data.size) {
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
                        invokeDownloadFont(getSelectedFontIndex(), id, task.url)
                    } else {
                        logMessage("*** 字体下载失败：${task.url}")
                        // On failure the id is marked false, possibly under -1, and any path
                        // stored for this URL is removed.
                        fontDownloadStatus.put(id, false)
                        PreferenceStore.removeFontPath(task.url)
                    }
                    // Runs on both branches, so the adapter always gets the current status array
                    // after a matching task ends.
                    adapter.updateDownloadStatus(fontDownloadStatus)
                }
            }
        }
    }

    /**
     * 渲染模版的回调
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
            handler.sendEmptyMessage(getFontStatusOk())
        }

        override fun onUpdate(value: Int) {
            logMessage("OnProgressChange: -0----->$value")
            // The raw progress value travels in arg1, and the handler clamps it before display.
            val message = Message()
            message.what = getSuccessCode()
            message.arg1 = value
            handler.sendMessage(message)
        }

        override fun onFinish(success: Boolean, outputPath: String?) {
            // Integer division gives whole seconds. For example, 2500 ms gives 2.
            val time = (System.currentTimeMillis() - startTime) / 1000
            logMessage("*** OnFinish - 共耗时：$time")
            setRendering(false)
            // The detail's outputPath is overwritten only when a detail exists and getOutputDir()
            // is non-empty. The outputPath argument from the engine is not read.
            if (getVideoDetail() != null && isNonEmpty(getOutputDir())) {
                getVideoDetail()?.outputPath = getOutputDir()
            }
            // The finish message is posted before the tracking calls, so the UI update does not
            // wait on analytics.
            handler.sendEmptyMessage(getErrorCode())
            // Both trackers receive the same template fields. AppEventTracker also gets whether a
            // template player exists, plus the main position and page index.
            AppEventTracker.trackMakeResult(
                true, time, getVideoDetail()?.templateId, 1, getVideoDetail()?.templateName,
                getLayerCount(), getMaterialCount(), getPreviewMargin(),
                getPageCount(), getLastFrame(), getFontCount(),
                getVideoDetail()?.templateLockType, getVideoDetail()?.categoryName,
                getVideoDetail()?.templateIndex, getVideoDetail()?.templateSource,
                getTemplatePlayer() != null,
                getMainPosition(), getPageIndex()
            )
            AppEventTracker.trackMakeResult(
                true, time, getVideoDetail()?.templateId, 1, getVideoDetail()?.templateName,
                getLayerCount(), getMaterialCount(), getPreviewMargin(),
                getPageCount(), getLastFrame(), getFontCount(),
                getVideoDetail()?.templateLockType, getVideoDetail()?.categoryName,
                getVideoDetail()?.templateIndex,
                getVideoDetail()?.templateSource
            )
        }

        override fun onCancel() {
            val time = (System.currentTimeMillis() - startTime) / 1000
            logMessage("*** onCancel")
            setRendering(false)
            // The cancel message makes the handler re-enable the make button and the bottom bar
            // and reset the progress view.
            handler.sendEmptyMessage(getFailCode())
            AppEventTracker.trackMakeResult(
                false, time, getVideoDetail()?.templateId, 1, getVideoDetail()?.templateName,
                getLayerCount(), getMaterialCount(), getPreviewMargin(),
                getPageCount(), getLastFrame(), getFontCount(),
                getVideoDetail()?.templateLockType, getVideoDetail()?.categoryName,
                getVideoDetail()?.templateIndex, getVideoDetail()?.templateSource,
                getTemplatePlayer() != null,
                getMainPosition(), getPageIndex()
            )
            AppEventTracker.trackMakeResult(
                false, time, getVideoDetail()?.templateId, 1, getVideoDetail()?.templateName,
                getLayerCount(), getMaterialCount(), getPreviewMargin(),
                getPageCount(), getLastFrame(), getFontCount(),
                getVideoDetail()?.templateLockType,
                getVideoDetail()?.categoryName, getVideoDetail()?.templateIndex,
                getVideoDetail()?.templateSource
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
            if (msg.what == getFontStatusOk()) {
                hideProgress()
                showExportProgress(0)
                KeyboardUtils.hideKeyboard(
                    applicationContext,
                    currentFocus
                )
            } else if (msg.what == getSuccessCode()) {
                // 渲染进度
                val value: Int = if (msg.arg1 > 100) {
                    100
                } else msg.arg1
                showExportProgress(value)
            } else if (msg.what == getErrorCode()) {
                // This expects getOutputDir() to be non-null when the finish message arrives; if
                // it is null, the !! throws a NullPointerException.
                invokeUpdateProgress(getOutputDir()!!, true)
            } else if (msg.what == getFailCode()) {
                logMessage("*** 视频合成取消...")
                // These controls are re-enabled only in the cancel branch; the finish path leaves
                // them to invokeUpdateProgress.
                findViewById<TextView>(R.id.iv_make).isEnabled = true
                findViewById<RelativeLayout>(R.id.rl_bottom).isEnabled = true
                resetProgressView()
            } else if (msg.what == getPushMessageWhat()) { // 推送结果
                logMessage("*** push...")
                showMessage("制作完成")
                // The result screen opens only after the async save reports back, and only if
                // getResultIntent() returns non-null. If uploadVideo is null, nothing is saved and
                // no result is shown.
                uploadVideo?.saveAsync()?.listen {
                    getResultIntent()?.let {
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

}
