/*
 * Serves the image-template editor: asks the server for a template's detail (video/app/detail)
 * and, for a locked template, the price of its product (product/detail); each answer goes to the
 * attached TemplateDetailContract.HttpResultListener with its code. addRecord writes the opened
 * template to the local browsing history. composeGif draws the emoji editor's caption over every
 * frame of a GIF (or over a still background, which gives one frame) and encodes the frames, with
 * their delays, into a new GIF (gifencoder); the new file's path, or "" when it fails, goes to the
 * listener under mergeGifCode().
 */
package com.quaronia.finevideo.mvp.presenter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.resource.gif.GifBitmapProvider
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.VideoDetailResponse
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.mvp.model.bean.ProductDetailResponse
import com.quaronia.finevideo.mvp.model.db.Record
import com.quaronia.finevideo.ui.activity.EmojiEditActivity
import com.quaronia.finevideo.utils.FileUtils
import com.squareup.gifencoder.GifEncoder
import com.squareup.gifencoder.ImageOptions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import unnamed.ApiUrls
import unnamed.TemplateDetailContract
import unnamed.TypeToken2

class ImageDetailPresenter {
    /**
     * Null when no page is attached. Every answer goes through view?., so an answer that arrives
     * after detachView is dropped.
     */
    private var view: TemplateDetailContract.HttpResultListener? = null

    fun attachView(view: TemplateDetailContract.HttpResultListener) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    /**
     * The detail answer reaches the listener first, whatever its code. The price request is only
     * chained from inside it, so a productDetailCode answer always comes after a
     * templateDetailCode one.
     */
    fun requestTemplateDetail(videoId: String, templateType: Int) {
        RetrofitHelper.request(ApiUrls.appVideoDetail, mapOf("videoId" to videoId, "templateType" to templateType),
            object : TypeToken2<HttpResult<VideoDetailResponse>>() {
                override fun onData(data: HttpResult<VideoDetailResponse>) {
                    view?.onHttpResult(TemplateDetailContract.templateDetailCode(), data)
                    val detail = data.data
                    // HttpResult's data starts as a cast null, so it is null when the server sends
                    // none. Example: templateLockType 0 asks nothing more, while 1 or more
                    // requests product/detail with videoTemplateId.
                    if (detail != null && detail.templateLockType > 0) requestProductDetail(detail.videoTemplateId)
                }
            })
    }

    private fun requestProductDetail(templateId: String?) {
        RetrofitHelper.request(ApiUrls.productDetail, mapOf("templateId" to templateId),
            object : TypeToken2<HttpResult<ProductDetailResponse>>() {
                override fun onData(data: HttpResult<ProductDetailResponse>) {
                    view?.onHttpResult(TemplateDetailContract.productDetailCode(), data)
                }
            })
    }

    /**
     * Each call saves a new Record, so opening the same template twice leaves two history rows.
     * createTime is the wall clock in milliseconds.
     */
    fun addRecord(
        videoId: String, name: String?, coverUrl: String?, type: Int, videoUrl: String, templateType: Int,
        templateSource: Int, categoryName: String, templateIndex: Int, width: Int, height: Int
    ) {
        Record().apply {
            this.videoId = videoId
            this.name = name
            this.coverUrl = coverUrl
            this.type = type
            this.videoUrl = videoUrl
            this.templateType = templateType
            this.templateSource = templateSource
            this.categoryName = categoryName
            this.templateIndex = templateIndex
            this.width = width
            this.height = height
            createTime = System.currentTimeMillis()
        }.saveAsync()
    }

    fun composeGif(gifPath: String, snapshot: EmojiEditActivity.MaterialSnapshot) {
        // Runs on an io thread and reports on the main thread. Any throw, from reading the file to
        // encoding, ends in mergeResult with an empty path.
        Observable.fromCallable {
            // BitmapPoolAdapter pools nothing, so each decoded frame is a fresh bitmap, and the
            // whole source file is read into memory at once.
            val decoder = StandardGifDecoder(GifBitmapProvider(BitmapPoolAdapter()))
            decoder.read(File(gifPath).readBytes())
            val width = snapshot.outputWidth
            val height = snapshot.outputHeight
            // Every frame and the caption are stretched to this rectangle. For example, a 480×480
            // GIF with a 240×240 output is drawn at half size.
            val bounds = Rect(0, 0, width, height)
            val frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(frame)
            // One buffer of width×height ints is reused for every frame; 240×240 gives 57,600
            // entries.
            val pixels = IntArray(width * height)
            val output = FileUtils.getOutputDirPath() + File.separator + System.currentTimeMillis() + ".gif"
            // A still background (a changed face) is no GIF: it gives the one frame.
            val still = if (decoder.frameCount == 0) {
                // An unreadable still throws, which ends in the error branch with an empty path.
                BitmapFactory.decodeFile(gifPath) ?: throw IOException("no image: $gifPath")
            } else null
            FileOutputStream(output).use { out ->
                val encoder = GifEncoder(out, width, height, 0)
                for (i in 0 until (if (still != null) 1 else decoder.frameCount)) {
                    // advance moves the decoder onto the next frame before nextFrame and nextDelay
                    // are read; a still never advances the decoder.
                    if (still == null) decoder.advance()
                    val delay = decoder.nextDelay.toLong()
                    // Clears to transparent so a frame's transparent pixels don't show the
                    // previous frame and caption.
                    frame.eraseColor(0)
                    // A frame the decoder returns as null is skipped by continue, so the new GIF
                    // then has fewer frames than the source.
                    canvas.drawBitmap(still ?: decoder.nextFrame ?: continue, null, bounds, null)
                    // The caption goes on top of each frame; with no snapshot bitmap the frames
                    // are written bare.
                    snapshot.bitmap?.let { canvas.drawBitmap(it, null, bounds, null) }
                    frame.getPixels(pixels, 0, width, 0, 0, width, height)
                    encoder.addImage(pixels, width, ImageOptions().setDelay(delay, TimeUnit.MILLISECONDS))
                }
                // Must run before use closes the stream, or the file ends without its trailer.
                encoder.finishEncoding()
            }
            output
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ path -> mergeResult(path) }, { mergeResult("") })
    }

    private fun mergeResult(path: String) {
        // The HttpResult's own code stays 0 for both outcomes, so the listener can tell a failure
        // only by the empty data.
        view?.onHttpResult(TemplateDetailContract.mergeGifCode(), HttpResult<String>().apply { data = path })
    }
}
