/*
 * The cloud making of a face-swap template. parseIntent reads the pending make info (JSON) that the
 * detail page built, shows the template (its play auth for a video template, else its cover), then
 * submits the face photos (Base64) with the template id to face/submitVideoJob and asks
 * face/queryVideoJob every 2 s until the job is done (status 2) or failed (3). The done job is the
 * made work: its id becomes the make info's workId, and the answer's isFreeExportEnabled says
 * whether the server allows its free export. The result is downloaded into the video folder; its
 * path is resultVideoPath (and the make info's videoPath, for a video), and previewSuccessLiveData
 * (with the make info as JSON, its filePath the made file) or watermarkRemovedLiveData (with the
 * path, for a watermark removal) announces it. Failures go to failToastLiveData.
 */
package com.quaronia.finevideo.module.making.vm

import android.content.Intent
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.PlayResponse
import com.quaronia.finevideo.module.making.TemplateMakingActivity
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.utils.FileUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.AnalyticsTracker
import unnamed.ApiUrls
import unnamed.PendingMakeInfo
import unnamed.TypeToken2

class TemplateMakingVM : ViewModel() {
    val tips = listOf("正在识别你的五官特征", "正在为你匹配模板", "马上就好，请不要离开哦")
    var tipIndex = 0
    var pendingMakeInfo: PendingMakeInfo? = null
        private set
    var isFaceTemplate = false
        private set
    var resultVideoPath = ""
        private set
    private var isWatermarkRemove = false
    val playResponseLiveData = MutableLiveData<PlayResponse>()
    val templateImageLiveData = MutableLiveData<String>()
    val failToastLiveData = MutableLiveData<String>()
    val previewSuccessLiveData = MutableLiveData<String>()
    val watermarkRemovedLiveData = MutableLiveData<String>()
    private val disposables = CompositeDisposable()

    fun parseIntent(intent: Intent) {
        isFaceTemplate = intent.getBooleanExtra(TemplateMakingActivity.KEY_FACE_TEMPLATE, false)
        isWatermarkRemove = intent.getBooleanExtra(TemplateMakingActivity.KEY_WATERMARK_REMOVE, false)
        val info = try {
            Gson().fromJson(intent.getStringExtra(TemplateMakingActivity.KEY_PENDING_MAKE_INFO_JSON), PendingMakeInfo::class.java)
        } catch (e: Exception) {
            null
        }
        if (info == null || info.modelId.isEmpty() || info.facePaths.isEmpty()) {
            failToastLiveData.value = "模板信息解析失败, 请返回重试~"
            return
        }
        pendingMakeInfo = info
        if (!info.vid.isNullOrEmpty()) {
            disposables.add(RetrofitHelper.request(ApiUrls.playAuthGet, mapOf("vid" to info.vid),
                object : TypeToken2<HttpResult<PlayResponse>>() {
                    override fun onData(data: HttpResult<PlayResponse>) {
                        playResponseLiveData.value = data.data
                    }
                }))
        } else if (!info.coverUrl.isNullOrEmpty()) {
            templateImageLiveData.value = info.coverUrl
        }
        submitJob(info)
    }

    private fun submitJob(info: PendingMakeInfo) {
        val images = info.facePaths.map { Base64.encodeToString(File(it).readBytes(), Base64.NO_WRAP) }
        disposables.add(RetrofitHelper.request(ApiUrls.submitVideoJob, mapOf("templateId" to info.modelId, "images" to images),
            object : TypeToken2<HttpResult<Map<String, Any>>>() {
                override fun onData(data: HttpResult<Map<String, Any>>) {
                    queryJob(data.data["jobId"].toString())
                }
            }) { fail(it) })
    }

    private fun queryJob(jobId: String) {
        disposables.add(RetrofitHelper.request(ApiUrls.queryVideoJob, mapOf("jobId" to jobId),
            object : TypeToken2<HttpResult<Map<String, Any>>>() {
                override fun onData(data: HttpResult<Map<String, Any>>) {
                    when ((data.data["status"] as? Number)?.toInt()) {
                        2 -> {
                            pendingMakeInfo?.workId = jobId
                            pendingMakeInfo?.isFreeExportEnabled = data.data["isFreeExportEnabled"] == true
                            download(data.data["resultUrl"].toString())
                        }
                        3 -> fail(null)
                        else -> disposables.add(Observable.timer(2, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe { queryJob(jobId) })
                    }
                }
            }) { fail(it) })
    }

    private fun download(url: String) {
        val target = File(FileUtils.getVideoDir(), "${System.currentTimeMillis()}${if (url.endsWith(".mp4")) ".mp4" else ".jpg"}")
        disposables.add(Observable.fromCallable {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code()}")
                target.outputStream().use { response.body()!!.byteStream().copyTo(it) }
            }
            target.absolutePath
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ path ->
            resultVideoPath = path
            pendingMakeInfo?.apply {
                filePath = path
                if (isVideo()) videoPath = path
            }
            if (isWatermarkRemove) watermarkRemovedLiveData.value = path else previewSuccessLiveData.value = Gson().toJson(pendingMakeInfo)
        }, { fail(it) }))
    }

    private fun fail(error: Throwable?) {
        reportFailure("AI特效视频制作失败", error?.message ?: "")
        failToastLiveData.value = "制作失败，请稍后重试~"
    }

    fun trackEvent(event: String) {
        AnalyticsTracker.trackInfo?.let { AnalyticsTracker.trackEvent(event, it) }
    }

    fun reportFailure(event: String, reason: String) {
        AnalyticsTracker.trackInfo?.let { AnalyticsTracker.trackResult(event, it, reason) }
    }

    fun logAdError(event: String, info: String?) {
        AnalyticsTracker.trackAdEvent(event, null, null, "20005", info)
    }

    /** Leaving the page stops the making. */
    fun onBackPressed() {
        disposables.clear()
    }

    override fun onCleared() {
        disposables.clear()
    }
}
