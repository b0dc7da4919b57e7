/*
 * Shows a finished image or emoji creation passed in through the intent, and lets the user export
 * it, share it to several targets, or edit, delete or report it from a toolbar menu. initData
 * reads a serialized LocalCreation, and both export and sharing then go through updateExportPath,
 * which finds the stored row by file path and copies the file into the export directory only when
 * no usable copy exists yet. Opening a fresh image and every share also send a stat report at most
 * once per day through the presenter. The pendingStatKeys field remembers which preference keys
 * onReportResult should stamp with today's date. creationType 1 selects the image variant of
 * titles, tracking values and edit target, and any other value selects the emoji variant.
 */
package com.quaronia.finevideo.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.blankj.utilcode.util.ToastUtils
import com.gyf.barlibrary.ImmersionBar
import com.quaronia.finevideo.AppContext
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.mvp.model.db.LocalCreation
import com.quaronia.finevideo.mvp.presenter.VideoMakeCompletedPresenter
import com.quaronia.finevideo.utils.DateTimeUtils
import com.quaronia.finevideo.utils.FileUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import java.io.File

import kotlinx.android.synthetic.main.activity_image_make_completed.*

import org.litepal.LitePal

import unnamed.ActivityResultHelper
import unnamed.AppEventTracker
import unnamed.CallbackContainer
import unnamed.DensityUtils
import unnamed.ImageLoader
import unnamed.LogUtils
import unnamed.PopupWindowHelper
import unnamed.PreferenceStore
import unnamed.ShareHelper

/**
 * 图片完成页 & 表情完成页
 */
class ImageMakeCompletedActivity : BaseActivity(), View.OnClickListener, CallbackContainer.HttpResultListener {

    override fun getLayoutId(): Int = R.layout.activity_image_make_completed
    override fun getToolbarTitle(): String? = null
    override fun onHookEmpty() {
    }
    /**
     * Attached to this activity in initData before reportTodayMark runs at the end of that method,
     * so the first reportStat call already has a view to answer to.
     */
    private val completedPresenter by lazy { VideoMakeCompletedPresenter() }

    /**
     * Read from the "completedDetail" extra and stays null when that extra is missing or null.
     * Every later use goes through safe calls.
     */
    private var creation: LocalCreation? = null
    /**
     * Preference keys of the stat reports still waiting for an answer, in the order they were sent.
     */
    private val pendingStatKeys = mutableListOf<String>()
    /**
     * 1 picks the image titles, tracking type 4 and ImageEditActivity. 2 picks EmojiEditActivity
     * and RESULT_OK on finish, and any value other than 1 picks the emoji titles.
     */
    private var creationType = 1
    /**
     * Read from the intent with a default of 1, which replaces this initial 0 in initData, and
     * passed only to trackTemplateSelect.
     */
    private var templateSource = 0
    /**
     * When true, the daily mark report is skipped and the edit menu opens an editor instead of
     * just finishing.
     */
    private var fromMyCreation: Boolean = false
    /**
     * Set only by updateExportPath when a stored row matches; while it is null every share branch
     * in shareToPlatform does nothing.
     */
    private var exportPath: String? = null
    /**
     * Assigned in initData, so any share must happen after initData has run.
     */
    lateinit var mUMShareAPI: UMShareAPI


    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .flymeOSStatusBarFontColor(R.color.black)
            .statusBarDarkFont(false)
            .statusBarColor(R.color.color_1c1924)
            .fitsSystemWindows(true)
            .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener(this)
        iv_toolbar_more.setOnClickListener(this)
        iv_export.setOnClickListener(this)
        iv_share_wechat.setOnClickListener(this)
        iv_share_pyq.setOnClickListener(this)
        iv_share_qq.setOnClickListener(this)
        iv_share_weibo.setOnClickListener(this)
        iv_share_more.setOnClickListener(this)

        completedPresenter.attachView(this)
        mUMShareAPI = UMShareAPI.get(this)
        fromMyCreation = intent.getBooleanExtra("fromMyCreation", false)
        creationType = intent.getIntExtra("creationType", 1)
        templateSource = intent.getIntExtra("templateSource", 1)
        // Both the key and a non-null value are checked before the cast. finish() does not return
        // from this method, so the mark check below still runs when the extra is missing.
        if (intent.hasExtra("completedDetail") && null != intent.getSerializableExtra("completedDetail")) {
            creation = intent.getSerializableExtra("completedDetail") as LocalCreation
            // The image loads only when filePath has content, with corners of 4 dp converted to
            // pixels for the loader.
            if (creation?.filePath.hasContent()) {
                val imageUrl = creation?.filePath
                imageUrl?.let {
                    ImageLoader.load(activityContext, it, iv_make_completed,
                        DensityUtils.dpToPx(4F), 0)
                }
            }
        } else {
            showToast(R.string.toast_material_json_error)
            finish()
        }
        // Only a freshly made image counts for the daily mark; emoji creations and ones reopened
        // from the creation list do not report.
        if (creationType == 1 && !fromMyCreation) {
            reportTodayMark()
        }
    }

    /**
     * Keeps ".gif" for GIF sources and writes every other file as ".png". For example, a filePath
     * ending in "a.gif" becomes "<exportDir>/<currentMillis>.gif". The name comes from the clock,
     * and filePath must be non-null because of the non-null assertion below.
     */
    private fun copyToExportDir(filePath: String?): String {
        val suffix = if (filePath?.endsWith(".gif") == true) {
            ".gif"
        } else {
            ".png"
        }
        val exportFilePath =
            FileUtils.getExportDir()
                .toString() + File.separator + System.currentTimeMillis()
                .toString() + suffix
        FileUtils.copyFile(File(filePath!!), exportFilePath)
        // The media scanner broadcast with a file URI makes the new copy show up in media queries.
        val uri = Uri.parse("file://$exportFilePath")
        val scannerIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        scannerIntent.data = uri
        sendBroadcast(scannerIntent)
        return exportFilePath
    }

    /**
     * Copies the file only when the stored row has no export path or the file at that path no
     * longer exists, and saves the new path on the row. Repeated exports and shares therefore
     * reuse one copy. When no row matches, nothing is copied and exportPath keeps its previous
     * value.
     */
    private fun updateExportPath(filePath: String?) {
        val localCreation = queryCreation()
        if (localCreation != null) {
            if (localCreation.exportPath.isEmptyValue() || !File(localCreation.exportPath).exists()) {
                localCreation.exportPath = copyToExportDir(filePath)
                localCreation.save()
            }
            exportPath = localCreation.exportPath
        }
    }

    /**
     * Looks up rows whose filePath equals the current creation's, ordered by createDate ascending.
     * It returns the first match, which is the oldest, or null when the list is empty.
     */
    private fun queryCreation(): LocalCreation? {
        var localCreation: LocalCreation? = null
        val localCreations =
            LitePal.where("filePath=?", creation?.filePath)
                .order("createDate")
                .find(LocalCreation::class.java)
        if (localCreations.isNotEmpty()) {
            localCreation = localCreations[0]
        }
        return localCreation
    }

    /**
     * The file and the row are deleted only from the positive button, and then the activity
     * finishes. When no row matches, the dialog closes and the page stays open. The menu dismissal
     * and the page click tracking below run as soon as the dialog is shown, not on confirm.
     */
    private fun showDeleteConfirm(view: View) {
        showConfirmDialog("是否要删除作品",
            getString(R.string.confirm),
            DialogInterface.OnClickListener { dialog, _ ->
                val creation = queryCreation()
                if (null != creation) {
                    val templateName = creation.title
                    // Same mapping as in the share tracking: 4 for images, 5 for anything else.
                    val templateType = if (creationType == 1) 4 else 5
                    val filePath = creation.filePath
                    FileUtils.deleteFile(filePath)
                    creation.delete()
                    AppEventTracker.trackTemplateClick(
                        creation.templateId,
                        templateType,
                        templateName,
                        2
                    )
                    finish()
                }
            }, getString(R.string.cancel),
            null)

        PopupWindowHelper.getInstance().dismissCurrent()
        val sensorTitle = if (creationType == 1) "图片完成页" else "表情完成页"
        AppEventTracker.trackPageClick(sensorTitle, "删除", "")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Opens SimpleActivity with a fixed title extra, closes the popup menu and tracks the click
     * under the page title that matches creationType.
     */
    private fun onNotFoundClick(view: View) {
        val intent = Intent(this, SimpleActivity::class.java)
        intent.putExtra("simpleTitle", "我找不到作品呀")
        openActivity(intent)
        PopupWindowHelper.getInstance().dismissCurrent()
        val sensorTitle = if (creationType == 1) "图片完成页" else "表情完成页"
        AppEventTracker.trackPageClick(sensorTitle, "找不到作品", "")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * An editor opens only when creation, its templateId and its title are all present and the
     * page was opened from the creation list. For creationType 1 it opens ImageEditActivity with
     * templateType 3 and source 1, and for creationType 2 it opens EmojiEditActivity with
     * templateType 4 and source 15. A fresh creation simply finishes, and other creationType
     * values do nothing. The template select event below is sent in every case, always with type
     * 4.
     */
    private fun onEditClick(view: View) {
        PopupWindowHelper.getInstance().dismissCurrent()
        if (creation != null) {
            if (creation?.templateId.hasContent()) {
                if (creation?.title.hasContent()) {
                    if (fromMyCreation) {
                        if (creationType == 1) {
                            val intent = Intent(this, ImageEditActivity::class.java)
                            intent.putExtra("videoId", creation?.templateId)
                            intent.putExtra("videoName", creation?.title)
                            intent.putExtra("templateType", 3)
                            intent.putExtra("templateSource", 1)
                            intent.putExtra("categoryName", creation?.categoryName)
                            intent.putExtra("templateIndex", creation?.templateIndex)
                            launchActivity(intent, true)
                        } else if (creationType == 2) {
                            val intent = Intent(this, EmojiEditActivity::class.java)
                            intent.putExtra("videoId", creation?.templateId)
                            intent.putExtra("videoName", creation?.title)
                            intent.putExtra("templateType", 4)
                            intent.putExtra("templateSource", 15)
                            intent.putExtra("categoryName", creation?.categoryName)
                            intent.putExtra("templateIndex", creation?.templateIndex)
                            launchActivity(intent, true)
                        }
                    } else {
                        finish()
                    }
                }
            }
        }
        AppEventTracker.trackTemplateSelect(creation?.templateId,
            4,
            creation?.title,
            templateSource)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Sends the mark stat when the stored date is empty or differs from today's formatted date,
     * and only logs when they match. The stored date is written in onReportResult, not here, so
     * until a result arrives another call on the same day sends again.
     */
    private fun reportTodayMark() {
        val from = "1111200962158047235"
        val todayFormat =
            DateTimeUtils.format(DateTimeUtils.currentTime(), DateTimeUtils.FormatTimeType.yyyyMMdd_zh)
        val lastStrDate = PreferenceStore.getString("key_today_is_mark")
        if (TextUtils.isEmpty(lastStrDate)) {
            pendingStatKeys.add("key_today_is_mark")
            completedPresenter.reportStat(from)
        } else if (lastStrDate == todayFormat) {
            LogUtils.d("-- 相同不发送 $todayFormat")
        } else {
            pendingStatKeys.add("key_today_is_mark")
            completedPresenter.reportStat(from)
        }
    }

    /**
     * Same once-per-day check as reportTodayMark but under the share key. Each share branch calls
     * it before handing the file to the share helper.
     */
    private fun reportTodayShare() {
        val from = "1111200962158047236"
        val todayFormat =
            DateTimeUtils.format(DateTimeUtils.currentTime(), DateTimeUtils.FormatTimeType.yyyyMMdd_zh)
        val lastStrDate = PreferenceStore.getString("key_today_is_share")
        if (TextUtils.isEmpty(lastStrDate)) {
            pendingStatKeys.add("key_today_is_share")
            completedPresenter.reportStat(from)
        } else if (lastStrDate == todayFormat) {
            LogUtils.d("-- 相同不发送 $todayFormat")
        } else {
            pendingStatKeys.add("key_today_is_share")
            completedPresenter.reportStat(from)
        }
    }

    /**
     * Makes sure an export copy exists first, so every target shares the exported file rather than
     * the original. Codes outside the five handled ones still trigger the export copy but share
     * nothing.
     */
    private fun shareToPlatform(shareType: Int) {
        updateExportPath(creation?.filePath)
        when (shareType) {
            2001 -> {
                reportTodayShare()
                exportPath?.let {
                    // For emoji creations the WEIXIN code goes through shareWeb, while images go
                    // through shareFile like the other targets.
                    if (creationType == 2) {
                        // Falls back to the app name when the title is empty, so the non-null
                        // assertion below holds.
                        val title = if (creation?.title.isEmptyValue()) {
                            getString(R.string.app_name)
                        } else {
                            creation?.title
                        }
                        ShareHelper.shareWeb(this,
                            it,
                            getString(R.string.app_name),
                            title!!)
                    } else {
                        ShareHelper.shareFile(this, mUMShareAPI, SHARE_MEDIA.WEIXIN, File(it))
                    }
                }
            }
            2002 -> {
                reportTodayShare()
                exportPath?.let {
                    ShareHelper.shareFile(this, mUMShareAPI, SHARE_MEDIA.WEIXIN_CIRCLE, File(it))
                }
            }
            2007 -> {
                reportTodayShare()
                exportPath?.let {
                    ShareHelper.shareFile(this, mUMShareAPI, SHARE_MEDIA.SINA, File(it))
                }
            }
            2005 -> {
                reportTodayShare()
                exportPath?.let {
                    ShareHelper.shareFile(this, mUMShareAPI, SHARE_MEDIA.QQ, File(it))
                }
            }
            // The "more" code uses shareVideo with a fixed text instead of a SHARE_MEDIA target.
            2008 -> {
                reportTodayShare()
                exportPath?.let {
                    ShareHelper.shareSystem(this, it, getString(R.string.text_share_video))
                }
            }
        }
    }

    /**
     * The dialog is created from a separately inflated view, so its child views can be looked up
     * and filled after show(). Tapping confirm dismisses the dialog and tracks the click.
     */
    private fun showFilePathTips() {
        val dailog = AlertDialog.Builder(this, R.style.SystemShareTipsDialog)
        val view = View.inflate(AppContext.getInstance(), R.layout.dialog_completed_filepath_tips, null)
        dailog.setView(view)
        dailog.setCancelable(true)
        val dialog = dailog.create()
        dialog.show()

        val title = view.findViewById<TextView>(com.quaronia.base.R.id.tv_title)!!
        val content = view.findViewById<TextView>(com.quaronia.base.R.id.tv_content)!!
        val confirm = view.findViewById<TextView>(R.id.tv_comfirm)!!
        // The title depends on creationType, while the content text is the same for both kinds.
        title.text = if (creationType == 1) getString(R.string.text_image_filepath_title)
        else getString(R.string.text_emoji_filepath_title)
        content.text = getString(R.string.text_creation_filepath)

        confirm.setOnClickListener {
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Only purpose 9 is handled, and it stamps today's date so later checks on the same day skip
     * sending. The oldest waiting key is taken; any key other than the mark key, including null,
     * stamps the share key.
     */
    override fun onHttpResult(purpose: Int, httpResult: HttpResult<*>) {
        if (purpose == 9) {
            val statKey = pendingStatKeys.removeFirstOrNull()
            if (statKey == "key_today_is_mark") {
                val todayStrDate =
                    DateTimeUtils.format(DateTimeUtils.currentTime(), DateTimeUtils.FormatTimeType.yyyyMMdd_zh)
                PreferenceStore.putString("key_today_is_mark", todayStrDate)
                LogUtils.d("-- writeString $todayStrDate")
            } else {
                val todayStrDate =
                    DateTimeUtils.format(DateTimeUtils.currentTime(), DateTimeUtils.FormatTimeType.yyyyMMdd_zh)
                PreferenceStore.putString("key_today_is_share", todayStrDate)
            }
        }
    }

    /**
     * Each branch performs its action and then its page or share tracking. The view click is
     * tracked once at the end for every id, including ids that match no branch.
     */
    @SensorsDataInstrumented
    override fun onClick(view: View) {
        when (view.id) {
            com.flash.show.R.id.iv_back -> {
                finishWithResult()
                val sensorTitle = if (creationType == 1) "图片完成页" else "表情完成页"
                AppEventTracker.trackPageClick(sensorTitle, "返回", "")
            }
            // The success toast shows whether or not updateExportPath found a stored row. isVip is
            // read from the exportPath of the object loaded from the intent, not from the row that
            // updateExportPath saved.
            com.flash.show.R.id.iv_export -> {
                updateExportPath(creation?.filePath)
                ToastUtils.showLong(R.string.toast_export_video_success)
                val isVip = creation?.exportPath.isEmptyValue()
                AppEventTracker.trackExportDialog("",
                    creation?.templateId,
                    4,
                    creation?.title,
                    isVip,
                    true,
                    creation?.templateLockType ?: 0)
                val sensorTitle = if (creationType == 1) "图片完成页" else "表情完成页"
                AppEventTracker.trackPageClick(sensorTitle, "导出作品", "")
            }
            // Each menu callback dismisses the popup itself in its handler. The value true is
            // passed through to showCompletedMenu unchanged.
            com.flash.show.R.id.iv_toolbar_more -> {
                PopupWindowHelper.getInstance()
                    .showCompletedMenu(this,
                        view,
                        true,
                        { onEditClick(it) },
                        { showDeleteConfirm(it) },
                        { onNotFoundClick(it) })
            }
            // The four share buttons below follow the same pattern: share with their code, then
            // track with the matching page title, a template type of 4 for images and 5 otherwise,
            // and the fixed values 2 and 1.
            com.flash.show.R.id.iv_share_wechat -> {
                shareToPlatform(2001)
                val sensorTitle = if (creationType == 1) "图片完成页" else "表情完成页"
                val templateType = if (creationType == 1) 4 else 5
                AppEventTracker.trackShare(sensorTitle,
                    "微信好友",
                    "",
                    creation?.templateId,
                    templateType,
                    creation?.title,
                    creation?.categoryName,
                    2,
                    1)
            }
            com.flash.show.R.id.iv_share_pyq -> {
                shareToPlatform(2002)
                val sensorTitle = if (creationType == 1) "图片完成页" else "表情完成页"
                val templateType = if (creationType == 1) 4 else 5
                AppEventTracker.trackShare(sensorTitle,
                    "朋友圈",
                    "",
                    creation?.templateId,
                    templateType,
                    creation?.title,
                    creation?.categoryName,
                    2,
                    1)
            }
            com.flash.show.R.id.iv_share_qq -> {
                shareToPlatform(2005)
                val sensorTitle = if (creationType == 1) "图片完成页" else "表情完成页"
                val templateType = if (creationType == 1) 4 else 5
                AppEventTracker.trackShare(sensorTitle,
                    "QQ",
                    "",
                    creation?.templateId,
                    templateType,
                    creation?.title,
                    creation?.categoryName,
                    2,
                    1)
            }
            com.flash.show.R.id.iv_share_weibo -> {
                shareToPlatform(2007)
                val sensorTitle = if (creationType == 1) "图片完成页" else "表情完成页"
                val templateType = if (creationType == 1) 4 else 5
                AppEventTracker.trackShare(sensorTitle,
                    "微博",
                    "",
                    creation?.templateId,
                    templateType,
                    creation?.title,
                    creation?.categoryName,
                    2,
                    1)
            }
            com.flash.show.R.id.iv_share_more -> {
                shareToPlatform(2008)
                val sensorTitle = if (creationType == 1) "图片完成页" else "表情完成页"
                val templateType = if (creationType == 1) 4 else 5
                AppEventTracker.trackShare(sensorTitle,
                    "更多",
                    "",
                    creation?.templateId,
                    templateType,
                    creation?.title,
                    creation?.categoryName,
                    2,
                    1)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Only the emoji variant sets RESULT_OK before the base class finishes, so an image completion
     * returns whatever result the base leaves.
     */
    override fun finishWithResult() {
        if (creationType == 2) {
            setResult(Activity.RESULT_OK)
        }
        super.finishWithResult()
    }

    /**
     * Page title for analytics, chosen from the image strings when creationType is 1 and from the
     * expression strings otherwise.
     */
    override fun getSensorTitle(): String? {
        return if (creationType == 1) getString(R.string.sensor_title_image_completed)
        else getString(R.string.sensor_title_expression_completed)
    }

    /**
     * Event id for analytics, chosen with the same creationType split as getSensorTitle.
     */
    override fun getSensorEventId(): String? {
        return if (creationType == 1) getString(R.string.sensor_event_id_image_completed)
        else getString(R.string.sensor_event_id_expression_completed)
    }

    /**
     * Request 1017 with RESULT_OK goes to ActivityResultHelper. Every other result, including 1017
     * with any other code, is passed to UMShareAPI, as the Umeng share library expects for its
     * share callbacks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 1017 && resultCode == Activity.RESULT_OK) {
            ActivityResultHelper.handleResult(this)
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent)
        }
    }
}
