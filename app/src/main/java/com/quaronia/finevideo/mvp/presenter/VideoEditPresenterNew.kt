/*
 * The template video editor's presenter. loadTemplate takes the cover of a rendered video (the
 * frame `snap` at fps frames a second) into a JPEG beside it, off the main thread, and hands its
 * path to the attached view as result 101; a video without a readable frame goes to onError.
 * saveDraft stores the template and the files picked for its layers as a DraftTemplate row (a
 * draft opened again is updated) and tells the callback whether it was saved.
 */
package com.quaronia.finevideo.mvp.presenter

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.google.gson.Gson
import com.quaronia.finevideo.mvp.model.VideoDetailModel
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.mvp.model.bean.Material
import com.quaronia.finevideo.mvp.model.db.DraftTemplate
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import unnamed.DialogHelper

class VideoEditPresenterNew {
    private var view: DialogHelper.ErrorListener? = null

    fun attachView(view: DialogHelper.ErrorListener) {
        this.view = view
    }

    fun loadTemplate(videoPath: String, y: Int, fps: Int, snap: Int) {
        Observable.fromCallable {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(videoPath)
                val timeUs = if (fps > 0) snap * 1_000_000L / fps else 0L
                val frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    ?: throw IllegalStateException("no frame in $videoPath")
                val cover = File(videoPath.substringBeforeLast('.') + "_cover.jpg")
                cover.outputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                cover.absolutePath
            } finally {
                retriever.release()
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ path ->
                view?.onResult(101, HttpResult<String>().apply { data = path })
            }, { view?.onError(it.message ?: "") })
    }

    /** Updates the draft opened in the editor with the files now picked for its layers. */
    fun saveDraft(draft: DraftTemplate, materials: Map<Long, List<Material>>) {
        draft.materials = pickedFiles(materials)
        draft.save()
    }

    fun saveDraft(model: VideoDetailModel, materials: Map<Long, List<Material>>, callback: (Boolean) -> Unit = {}) {
        val draft = DraftTemplate()
        draft.templateId = model.templateId
        draft.templateName = model.templateName
        draft.videoDetail = Gson().toJson(model)
        draft.materials = pickedFiles(materials)
        callback(draft.save())
    }

    /** The file picked for each replaced layer, by the layer's name, as JSON. */
    private fun pickedFiles(materials: Map<Long, List<Material>>): String =
        Gson().toJson(materials.values.flatten().filter { it.replace }.associate { it.keyName to it.materialPath })
}
