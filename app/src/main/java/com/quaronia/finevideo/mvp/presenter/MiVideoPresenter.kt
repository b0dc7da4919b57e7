/*
 * The works presenter of the history page: a page of the user's works on the server
 * (video/user/list), a work's download address (video/download), deleting a work (video/user/del)
 * and fetching a file into a folder, off the main thread. Answers go to the attached
 * TaskContract.View under the request's path, a finished file under "videoscontract_downfinish"
 * with the file as data; failures go to onError. A delete counts as running until its answer.
 */
package com.quaronia.finevideo.mvp.presenter

import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.UserVideoRequest
import com.quaronia.finevideo.http.bean.VideoDownLoadRequest
import com.quaronia.finevideo.http.bean.VideoDownResponse
import com.quaronia.finevideo.http.bean.VideosByDataResponse
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.ApiUrls
import unnamed.TaskContract
import unnamed.TypeToken2
import java.io.File
import java.io.IOException

class MiVideoPresenter {
    private var view: TaskContract.View? = null
    private val deleting = mutableSetOf<String>()

    fun attachView(view: TaskContract.View) {
        this.view = view
    }

    fun getUserVideos(request: UserVideoRequest) {
        RetrofitHelper.request(ApiUrls.userVideoList, request, object : TypeToken2<HttpResult<VideosByDataResponse>>() {
            override fun onData(data: HttpResult<VideosByDataResponse>) {
                view?.handleTaskResult(ApiUrls.userVideoList, data)
            }
        }) { view?.onError(it.message ?: "") }
    }

    fun downloadVideo(request: VideoDownLoadRequest) {
        RetrofitHelper.request(ApiUrls.videoDownload, request, object : TypeToken2<HttpResult<VideoDownResponse>>() {
            override fun onData(data: HttpResult<VideoDownResponse>) {
                view?.handleTaskResult(ApiUrls.videoDownload, data)
            }
        }) { view?.onError(it.message ?: "") }
    }

    fun isDeleting(id: String): Boolean = id in deleting

    fun deleteVideo(id: String) {
        deleting.add(id)
        RetrofitHelper.request(ApiUrls.deleteUserVideo, mapOf("id" to id), object : TypeToken2<HttpResult<Any>>() {
            override fun onData(data: HttpResult<Any>) {
                deleting.remove(id)
                view?.handleTaskResult(ApiUrls.deleteUserVideo, data)
            }
        }) {
            deleting.remove(id)
            view?.onError(it.message ?: "")
        }
    }

    /** Writes the file through a temporary one, so a broken download never stands under the name. */
    fun downloadFile(url: String?, dir: File, name: String) {
        Observable.fromCallable {
            val target = File(dir, name)
            val temp = File(dir, "$name.part")
            dir.mkdirs()
            OkHttpClient().newCall(Request.Builder().url(url.orEmpty()).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
                temp.outputStream().use { out -> response.body()!!.byteStream().copyTo(out) }
            }
            target.delete()
            if (!temp.renameTo(target)) throw IOException("cannot write $target")
            target
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ file ->
                view?.handleTaskResult(DOWN_FINISH, HttpResult<File>().apply { data = file })
            }, { view?.onError(it.message ?: "") })
    }

    companion object {
        const val DOWN_FINISH = "videoscontract_downfinish"
    }
}
