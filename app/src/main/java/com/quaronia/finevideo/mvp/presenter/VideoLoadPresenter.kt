/*
 * The video picker's presenter: the phone's pictures, and its videos when the slot takes one
 * (those shorter than the slot's length are left out), by folder off the main thread, to the
 * attached DataLoadListener as type 1.
 */
package com.quaronia.finevideo.mvp.presenter

import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.VideoLoadContract

class VideoLoadPresenter {
    private var view: VideoLoadContract.DataLoadListener? = null

    fun attachView(view: VideoLoadContract.DataLoadListener) {
        this.view = view
    }

    fun loadVideos(withVideo: Boolean, seconds: Float) {
        val context = view as Context
        Observable.fromCallable { ImageLoadPresenter.loadFolders(context, withVideo, seconds) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.onDataLoaded(1, it) }, { it.printStackTrace() })
    }
}
