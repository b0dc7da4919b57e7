/*
 * State shared by the special-effects container and its two pages. pageStateData carries which
 * page should reload its visible list (2 photo show, 3 play way); effectResult holds a category
 * request (SpecialEffectEvent) until the page of its type applies and clears it, and
 * effectChangeData tells the pages that one arrived.
 */
package com.quaronia.finevideo.module.main.specialeffects.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quaronia.finevideo.module.main.specialeffects.bean.SpecialEffectEvent

class SpecialEffectContainerVM : ViewModel() {
    val pageStateData = MutableLiveData<Int>()
    val effectChangeData = MutableLiveData<SpecialEffectEvent?>()
    var effectResult: SpecialEffectEvent? = null

    fun pendingEvent(): SpecialEffectEvent? = effectResult

    fun setPendingEvent(event: SpecialEffectEvent?) {
        effectResult = event
    }

    fun refreshLiveData(): LiveData<Int> = pageStateData

    fun pendingEventLiveData(): LiveData<SpecialEffectEvent?> = effectChangeData
}
