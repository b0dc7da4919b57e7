/*
 * Sends the app's requests to its server: the body goes out as JSON in a POST to the base URL plus
 * the path, off the main thread, with the signed-in user's token in the "accessToken" header; the
 * answer is read into the callback's envelope type and handed to onData on the main thread when its
 * code is 0. Other codes (as ApiException) and transport failures go to onError. Each call returns
 * a Disposable that cancels it.
 *
 * The base URL is the system property "finevideo.baseUrl" when set (a run points it at the local
 * server), else ApiUrls.getBaseUrl().
 */
package com.quaronia.finevideo.http

import com.google.gson.Gson
import com.quaronia.finevideo.mvp.model.bean.IHttpResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import unnamed.ApiException
import unnamed.ApiUrls
import unnamed.AppConstants2
import unnamed.PreferenceStore
import unnamed.ResponseCallback
import unnamed.TypeToken2
import java.io.IOException
import java.util.concurrent.TimeUnit

object RetrofitHelper {
    const val BASE_URL_PROPERTY = "finevideo.baseUrl"

    private val gson = Gson()
    private val json = MediaType.parse("application/json; charset=utf-8")
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    fun getBaseUrl(): String = System.getProperty(BASE_URL_PROPERTY) ?: ApiUrls.getBaseUrl()

    fun <T> request(path: String, body: Any, callback: TypeToken2<T>, onError: (Throwable) -> Unit = {}): Disposable =
        Observable.create<T> { emitter ->
            // A call cancelled by dispose() fails quietly instead of reaching Rx's global handler.
            try {
                emitter.onNext(call(path, body, callback))
                emitter.onComplete()
            } catch (e: Throwable) {
                emitter.tryOnError(e)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onData(it) }, { onError(it) })

    fun <T> post(path: String, body: Any, callback: TypeToken2<T>, onError: (Throwable) -> Unit = {}): Disposable =
        request(path, body, callback, onError)

    fun post(path: String, body: Any): Disposable = sendRequestSilently(path, body)

    fun <T> postRequest(path: String, body: Any, callback: TypeToken2<T>, onError: (Throwable) -> Unit = {}): Disposable =
        request(path, body, callback, onError)

    fun postRequest(path: String, body: Any): Disposable = sendRequestSilently(path, body)

    fun <T> sendRequest(path: String, body: Any, callback: ResponseCallback<T>, onError: (Throwable) -> Unit): Disposable =
        request(path, body, callback, onError)

    /** Sends a request whose answer nobody reads. */
    fun sendRequestSilently(path: String, body: Any): Disposable =
        request(path, body, object : TypeToken2<Any>() {
            override fun onData(data: Any) {}
        })

    private fun <T> call(path: String, body: Any, callback: TypeToken2<T>): T {
        val url = getBaseUrl().trimEnd('/') + "/" + path.trimStart('/')
        val builder = Request.Builder().url(url).post(RequestBody.create(json, gson.toJson(body)))
        val token = PreferenceStore.getString(AppConstants2.userTokenKey)
        if (token.isNotEmpty()) builder.header("accessToken", token)
        val request = builder.build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()} for $path")
            val result: T = gson.fromJson(response.body()!!.charStream(), callback.type)
                ?: throw IOException("empty answer for $path")
            if (result is IHttpResult<*> && result.code != 0) throw ApiException(result.code, result.message)
            return result
        }
    }
}
