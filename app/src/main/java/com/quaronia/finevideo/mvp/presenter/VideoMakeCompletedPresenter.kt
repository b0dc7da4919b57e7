/*
 * Serves the result pages: reportStat tells the server that a daily task (the id passed as "from",
 * such as making or sharing a work) is finished (taskcenter/finishedtask); the answer goes to the
 * attached CallbackContainer.HttpResultListener as action 9. getRecommendVideos asks for a page of
 * templates like the made one (video/recommend), answered as action 7. saveWallpaper copies a
 * made video into the phone's gallery and export copies it there for a share or an export, off
 * the main thread; each tells its callback when done.
 */
package com.quaronia.finevideo.mvp.presenter

import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.RecommendVideoResponse
import com.quaronia.finevideo.http.bean.VideoListRequest
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.utils.FileUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import unnamed.MediaScanner
import unnamed.ApiUrls
import unnamed.CallbackContainer
import unnamed.TypeToken2

class VideoMakeCompletedPresenter {
    private var view: CallbackContainer.HttpResultListener? = null
    private var templateId = ""

    fun attachView(view: CallbackContainer.HttpResultListener) {
        this.view = view
    }

    fun reportStat(from: String) {
        RetrofitHelper.request(ApiUrls.finishedTask, mapOf("from" to from),
            object : TypeToken2<HttpResult<Any>>() {
                override fun onData(data: HttpResult<Any>) {
                    view?.onHttpResult(9, data)
                }
            })
    }

    /** The template the made video came from. */
    fun setTemplateId(templateId: String) {
        this.templateId = templateId
    }

    fun getRecommendVideos(request: VideoListRequest) {
        RetrofitHelper.request(ApiUrls.videoRecommend, request,
            object : TypeToken2<HttpResult<RecommendVideoResponse>>() {
                override fun onData(data: HttpResult<RecommendVideoResponse>) {
                    view?.onHttpResult(7, data)
                }
            }) { view?.onError(it.message ?: "") }
    }

    /** Copies the video at path into the gallery; the callback hears the copy's length (null: none). */
    fun saveWallpaper(path: String?, callback: (Long?) -> Unit) {
        copyToGallery(path, { callback(it.length()) }) { callback(null) }
    }

    /** Copies the request's video into the gallery; the callback gets the request with the copy's path (null: none). */
    fun export(request: ExportRequest<String>, callback: (ExportRequest<String>) -> Unit) {
        copyToGallery(request.path(), { request.resultPath(it.absolutePath); callback(request) }) { request.resultPath(null); callback(request) }
    }

    private fun copyToGallery(path: String?, done: (File) -> Unit, failed: () -> Unit) {
        Observable.fromCallable {
            val copy = File(FileUtils.createDcimFilePath(".mp4"))
            File(path!!).copyTo(copy, true)
            MediaScanner.scanFile(copy.absolutePath)
            copy
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ done(it) }, { failed() })
    }

    /**
     * What to export: the video's path, the share target (type), whether the target needs the
     * work posted (flag), its size and whether it carries the watermark; resultPath is the copy.
     */
    class ExportRequest<T> {
        private var path: T? = null
        private var type = 0
        private var flag = false
        private var width = 0
        private var height = 0
        private var waterMark = false
        private var resultPath: String? = null

        fun path(path: T) = apply { this.path = path }
        fun path(): T? = path
        fun type(type: Int) = apply { this.type = type }
        fun flag(flag: Boolean) = apply { this.flag = flag }
        fun width(width: Int) = apply { this.width = width }
        fun width(): Int = width
        fun height(height: Int) = apply { this.height = height }
        fun waterMark(waterMark: Boolean) = apply { this.waterMark = waterMark }
        fun resultPath(resultPath: String?) = apply { this.resultPath = resultPath }
        fun resultPath(): String? = resultPath
    }
}
