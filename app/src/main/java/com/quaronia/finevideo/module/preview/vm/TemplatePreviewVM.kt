/*
 * Backs the preview screen shown after a piece of material is made, built around one
 * PendingMakeInfo that parseIntent decodes from the launching Intent, so parseIntent must run
 * before anything else reads it. parseIntent also publishes the preview path and, when stored
 * preferences allow, a commodity id for an old-user purchase offer. Each export method first sets
 * exportType and then launches saveToDcim, which copies the made file into DCIM once and posts the
 * result. getInfoJson serializes the info with the current exportType, so it reflects the most
 * recent export call. The remaining methods forward analytics events or read paths from
 * pendingInfo.
 */
package com.quaronia.finevideo.module.preview.vm

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.google.gson.Gson
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.AddPreviewNumRequest
import com.quaronia.finevideo.module.detail.face.bean.FaceMakingExportType
import com.quaronia.finevideo.utils.FileUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AnalyticsTracker
import unnamed.LogUtils
import unnamed.MediaScanner
import unnamed.PendingMakeInfo
import unnamed.PreferenceStore
import unnamed.StringUtils
import unnamed.UserManager

class TemplatePreviewVM : ViewModel() {
    val tag = "TemplatePreviewVM"
    /**
     * Stays null until parseIntent decodes it; every getter below falls back to an empty string
     * while it is null.
     */
    var pendingInfo: PendingMakeInfo? = null
    private var pendingInfoJson: String = ""

    /**
     * Overwritten by each export method and read by getInfoJson and checkVipUnlock.
     */
    var exportType: FaceMakingExportType = FaceMakingExportType.STORE_TO_DCIM   //导出类型
    var showPreview: Boolean = true
    var faceTemplate: Boolean = false
    private val previewPathMutable = MutableLiveData<String>()
    val previewPathLive: LiveData<String> get() = previewPathMutable

    private val errorMessageLive = MutableLiveData<String>()
    val errorMessage: LiveData<String> get() = errorMessageLive

    private val saveResultMutable = MutableLiveData<Boolean>()
    val saveResultLive: LiveData<Boolean> get() = saveResultMutable

    val pageName = "素材合成成功预览页面"
    private val commodityIdMutable = MutableLiveData<String>()
    val commodityIdLive: LiveData<String> get() = commodityIdMutable
    var commodityId: String? = null
    /**
     * Stays 0.0 unless preferences hold a price, and the offer check in parseIntent needs it above
     * zero.
     */
    var unitPrice = 0.0
    var vipFlag = false
    var makeNum = 0

    /**
     * Only SHARE and STORE_TO_DCIM report an event; the wallpaper export types report nothing.
     */
    fun checkVipUnlock() {
        when (exportType) {
            FaceMakingExportType.SHARE -> {
                reportActivityStatus("AI素材-VIP素材解锁分享功能")
            }
            FaceMakingExportType.STORE_TO_DCIM -> {
                reportActivityStatus("AI素材-VIP素材解锁保存相册功能")
            }
            else -> {}
        }
    }

    fun reportActivityStatus(activityStatus: String, failReason: String = "") {
        // When no track info is available the event is dropped without error.
        AnalyticsTracker.currentTrackInfo()?.let {
            AnalyticsTracker.trackActivityStatus(activityStatus, it, failReason)
        }
    }

    /**
     * 分享和保存相册; 这两个是一个功能的两种说法  exportType==STORE_TO_DCIM 就是保存图片
     */
    fun shareWithAi() {
        exportType = FaceMakingExportType.SHARE
        // saveToDcim only launches a coroutine, so the report below is sent before the copy
        // finishes.
        saveToDcim()
        reportActivityStatus("AI发起分享传")
    }

    fun setWallpaperExport() {
        exportType = FaceMakingExportType.SET_WALLPAPER
        saveToDcim()
    }

    fun setWallpaperPreviewExport() {
        exportType = FaceMakingExportType.SET_WALLPAPER_THOUGH_PREVIEW
        saveToDcim()
    }

    fun exportToDcimWithAi() {
        exportType = FaceMakingExportType.STORE_TO_DCIM
        saveToDcim()
        reportActivityStatus("AI发起保存相册传")
    }

    fun reportButtonClick(button: String) {
        AnalyticsTracker.trackButtonClick(pageName, button, null, "", AnalyticsTracker.currentTrackInfo())
    }

    fun parseIntent(intent: Intent) {
        try {
            // A missing extra becomes an empty string, which Gson decodes to null, leaving
            // pendingInfo null, makeNum at 4 and no preview path posted.
            pendingInfoJson = intent.getStringExtra("keyPendingMakeInfoJson") ?: ""
            faceTemplate = intent.getBooleanExtra("isFaceTemplate",false)
            pendingInfo = Gson().fromJson(pendingInfoJson, PendingMakeInfo::class.java)
            makeNum = pendingInfo?.makeNum() ?:4
            unitPrice = PreferenceStore.getDouble("oldUserPurchaseUnitPrice",0.0)
            val abValue = PreferenceStore.getInt("oldUserPurchaseAbValue")
            val appIsInstalled = AppUtils.isAppInstalled("com.eg.android.AlipayGphone")
            val login = UserManager.isLoggedIn()
            commodityId = PreferenceStore.getString("oldUserPurchaseCommodityId")
            // The stored count plus one; for example a stored 1 gives 2, which is the first value
            // that lets abValue 1 post the commodity id.
            val currentNum = PreferenceStore.getInt("oldUserPurchaseMakeNum") + 1
            // 已安装支付宝且配置了商品和单价时, 按ab值决定是否下发商品id
            if (!login && appIsInstalled && StringUtils.isNotEmpty(commodityId) && unitPrice > 0) {
                // abValue 2 posts on every qualifying entry and any other value posts nothing, but
                // the counter below is still saved whenever the outer condition holds.
                if (abValue == 1 && currentNum >= 2) {
                    commodityIdMutable.postValue(commodityId)
                } else if (abValue == 2) {
                    commodityIdMutable.postValue(commodityId)
                }
                PreferenceStore.putInt("oldUserPurchaseMakeNum", currentNum)
                LogUtils.log(4, "TemplatePreviewVM", "makeNum = $currentNum", null)
            }
            // Any exception above skips this step and posts the error message instead.
            postPreviewPath()
        } catch (e: Exception) {
            e.printStackTrace()
            errorMessageLive.postValue("模板信息解析失败, 请返回重试~")
        }
    }

    fun getInfoJson(): String {
        if (pendingInfo == null) return ""
        var json = ""
        try {
            // 复制一份带导出类型的信息再转成json
            val export = pendingInfo?.copyWithExportType(exportType, (pendingInfo?.exportFlag() ?: false))
            json = Gson().toJson(export)
        } catch (e: Exception) {
            e.printStackTrace()
            errorMessageLive.postValue("模板信息解析失败, 请返回重试~")
        }
        // Empty when serialization throws, in which case the error message is also posted.
        return json
    }

    fun reportPurchaseClick() {
        // Reports the price and commodity id loaded by parseIntent.
        AnalyticsTracker.trackPurchaseClick(
            unitPrice,
            "支付宝",
            "老客0元购",
            "老客0元购",
            AnalyticsTracker.currentTrackInfo(),
            "老客0元购" + commodityId
        )
    }

    fun reportOrderResult(isSuccess: Boolean, failReason: String? = null) {
        AnalyticsTracker.trackOrderResult(
            if (isSuccess) "订单购买成功" else "订单购买失败",
            unitPrice,
            "支付宝",
            "老客0元购",
            "老客0元购",
            "老客0元购" + commodityId,
            AnalyticsTracker.currentTrackInfo(),
            failReason
        )
    }

    private fun postPreviewPath() {
        pendingInfo?.let {
            // postValue lets this run off the main thread.
            previewPathMutable.postValue(it.filePath())
        }
    }

    private fun clearCacheFiles() {
        val tempFile = FileUtils.getCacheDirPath()
        // Removes the whole directory returned by getCacheDirPath before each new copy.
        FileUtils.deleteDir(tempFile)
    }

    private fun saveToDcim() = viewModelScope.launch(Dispatchers.IO) {
        // A local snapshot, so the null check holds for the rest of the coroutine even if the
        // property changes.
        val pendingInfo = pendingInfo ?: kotlin.run {
            return@launch
        }
        // A file already saved is reported as success without copying again, so repeated share and
        // save taps reuse one DCIM copy.
        if (FileUtils.isFileExists(pendingInfo.savedFilePath())) {
            saveResultMutable.postValue(true)
            return@launch
        }
        // The extension follows the media kind; a video gets ".mp4", anything else ".jpg".
        val suffix = if (pendingInfo.isVideo()) ".mp4" else ".jpg"
        val sourceFile = File(pendingInfo.filePath)
        clearCacheFiles()
        val targetFile = FileUtils.createDcimFilePath(suffix)
        try {
            FileUtils.copyFile(sourceFile, targetFile)
            MediaScanner.scanFile(targetFile)
            // The saved path is recorded only after the copy and scan succeed, so a failed attempt
            // copies again on the next call.
            pendingInfo.updateSavedFilePath(targetFile)
            saveResultMutable.postValue(true)
        } catch (e: Exception) {
            e.printStackTrace()
            saveResultMutable.postValue(false)
        }
    }

    fun getCoverPath(): String {
        return pendingInfo?.filePath ?: ""
    }

    fun getModelId(): String {
        // Returns the template's model id, or an empty string before parseIntent succeeds.
        return pendingInfo?.modelId() ?: ""
    }

    //视频分享点击按钮
    fun reportVideoShare(media: String) {
        AnalyticsTracker.currentTrackInfo()?.let {
            AnalyticsTracker.trackVideoShare(
                "特效视频点击分享", it, media
            )
        }
    }

    // 上报作品曝光数
    fun addExposureNum() = viewModelScope.launch(Dispatchers.IO) {
        // Nothing is sent while pendingInfo is null.
        val mInfo = pendingInfo ?: kotlin.run {
            return@launch
        }
        val request = AddPreviewNumRequest(mInfo.modelId())
        // The response is not read.
        RetrofitHelper.post("nice-finevideo-service/api/user_work/addExposureNum",request)
    }
}
