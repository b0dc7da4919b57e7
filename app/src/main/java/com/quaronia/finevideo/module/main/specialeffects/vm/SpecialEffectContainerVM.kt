/*
 * State shared by the special-effects container and its two pages. pageStateData carries which
 * page should reload its visible list (2 photo show, 3 play way); effectResult holds a category
 * request (SpecialEffectEvent) until the page of its type applies and clears it, and
 * effectChangeData tells the pages that one arrived. selectCategory turns a category jump into
 * such a request for the page whose tabs hold the category, once the tabs are in. loadTopBanners fetches the topic banners over
 * the pages (app/home/getBannerConfig) into topBannerData, loadPhotoTabs the photo-show page's tabs
 * (app/home/effectIndexInfo) into photoTabData, loadPlayWayTabs the play-way page's tabs
 * (app/home/playIndexInfo) into playWayTabData.
 */
package com.quaronia.finevideo.module.main.specialeffects.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.header.BaseRequestData
import com.quaronia.finevideo.module.main.play_ways.bean.FaceIcon
import com.quaronia.finevideo.module.main.specialeffects.bean.SpecialEffectEvent
import com.quaronia.finevideo.module.main.specialeffects.bean.SpecialEffectTopBannerConfig
import com.quaronia.finevideo.module.main.template.bean.PhotoStudioTabItem
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import io.reactivex.disposables.CompositeDisposable
import unnamed.ApiUrls
import unnamed.TypeToken2

class SpecialEffectContainerVM : ViewModel() {
    val pageStateData = MutableLiveData<Int>()
    val effectChangeData = MutableLiveData<SpecialEffectEvent?>()
    var effectResult: SpecialEffectEvent? = null

    fun pendingEvent(): SpecialEffectEvent? = effectResult

    fun setPendingEvent(event: SpecialEffectEvent?) {
        effectResult = event
    }

    fun refreshLiveData(): LiveData<Int> = pageStateData

    /** The category of a jump whose page is not known yet (its tabs are still loading). */
    private var jumpClassifyId: String? = null

    fun selectCategory(classifyId: String) {
        jumpClassifyId = classifyId
        dispatchCategory()
    }

    private fun dispatchCategory() {
        val classifyId = jumpClassifyId ?: return
        val type = when {
            photoTabData.value?.any { it.id == classifyId } == true -> 2
            playWayTabData.value?.any { it.id == classifyId } == true -> 3
            else -> return
        }
        jumpClassifyId = null
        effectResult = SpecialEffectEvent(type, classifyId)
        effectChangeData.value = effectResult
    }

    fun pendingEventLiveData(): LiveData<SpecialEffectEvent?> = effectChangeData

    val topBannerData = MutableLiveData<List<SpecialEffectTopBannerConfig>>()
    val playWayTabData = MutableLiveData<List<FaceIcon>>()
    val photoTabData = MutableLiveData<List<PhotoStudioTabItem>>()
    private val disposables = CompositeDisposable()

    fun loadTopBanners() {
        disposables.add(RetrofitHelper.request(ApiUrls.bannerConfig, BaseRequestData(),
            object : TypeToken2<HttpResult<List<SpecialEffectTopBannerConfig>>>() {
                override fun onData(data: HttpResult<List<SpecialEffectTopBannerConfig>>) {
                    topBannerData.value = data.data
                }
            }))
    }

    fun loadPhotoTabs() {
        disposables.add(RetrofitHelper.request(ApiUrls.effectIndexInfo, BaseRequestData(),
            object : TypeToken2<HttpResult<List<PhotoStudioTabItem>>>() {
                override fun onData(data: HttpResult<List<PhotoStudioTabItem>>) {
                    photoTabData.value = data.data
                    dispatchCategory()
                }
            }))
    }

    fun loadPlayWayTabs() {
        disposables.add(RetrofitHelper.request(ApiUrls.playIndexInfo, BaseRequestData(),
            object : TypeToken2<HttpResult<List<FaceIcon>>>() {
                override fun onData(data: HttpResult<List<FaceIcon>>) {
                    playWayTabData.value = data.data
                    dispatchCategory()
                }
            }))
    }

    override fun onCleared() {
        disposables.clear()
    }
}
