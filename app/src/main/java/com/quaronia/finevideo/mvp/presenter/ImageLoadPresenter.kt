/*
 * Reads the phone's pictures from the media store off the main thread and hands them, grouped by
 * folder, to the attached ResultListener as type 1. The first folder holds all of them, newest
 * first; the others follow by name. loadFolders is shared with the video picker's presenter.
 */
package com.quaronia.finevideo.mvp.presenter

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import com.quaronia.finevideo.mvp.model.bean.LocalFolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.ImageLoadContract
import java.io.File

class ImageLoadPresenter {
    private var view: ImageLoadContract.ResultListener? = null

    fun attachView(view: ImageLoadContract.ResultListener) {
        this.view = view
    }

    /** withVideo adds the phone's videos to the pictures. */
    fun loadLocalImages(withVideo: Boolean) {
        val context = view as Context
        Observable.fromCallable { loadFolders(context, withVideo, 0f) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.onResult(1, it) }, { it.printStackTrace() })
    }

    companion object {
        /**
         * Pictures (type 0) and, withVideo, videos (type 1) at least minSeconds long, by folder;
         * none when the media store can't be read.
         */
        fun loadFolders(context: Context, withVideo: Boolean, minSeconds: Float): ArrayList<LocalFolder> {
            val files = ArrayList(query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0))
            if (withVideo) {
                files.addAll(query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1)
                    .filter { it.duration >= minSeconds * 1000 })
            }
            files.sortByDescending { it.modified }
            val folders = ArrayList<LocalFolder>()
            val all = LocalFolder("全部")
            all.localFiles.addAll(files)
            folders.add(all)
            files.groupBy { File(it.path).parentFile?.name ?: "" }.toSortedMap().forEach { (name, list) ->
                folders.add(LocalFolder(name).apply { localFiles.addAll(list) })
            }
            return folders
        }

        private fun query(context: Context, uri: Uri, type: Int): List<LocalFile> {
            val list = ArrayList<LocalFile>()
            val columns = arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Video.VideoColumns.DURATION)
            try {
                context.contentResolver.query(uri, if (type == 1) columns else columns.copyOf(3), null, null, null)?.use { cursor ->
                    while (cursor.moveToNext()) {
                        list.add(LocalFile(cursor.getString(0), cursor.getLong(1), cursor.getLong(2)).apply {
                            this.type = type
                            if (type == 1) duration = cursor.getLong(3)
                        })
                    }
                }
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
            return list
        }
    }
}
