/*
 * The play-way page's tabs (AI effect kinds): the list it was given, the selected position, and
 * the selection of the tab a category request names.
 */
package com.quaronia.finevideo.module.main.specialeffects.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quaronia.finevideo.module.main.play_ways.bean.FaceIcon
import com.quaronia.finevideo.module.main.specialeffects.bean.SpecialEffectEvent

class SpecialEffectChildVM : ViewModel() {
    private val tabListData = MutableLiveData<List<FaceIcon>>()
    private val selectedPositionData = MutableLiveData<Int>()
    private var tabList: List<FaceIcon> = emptyList()
    private var selected = 0

    fun setTabList(list: List<FaceIcon>) {
        tabList = list
    }

    fun loadTabList() {
        tabListData.value = tabList
    }

    fun tabListLiveData(): LiveData<List<FaceIcon>> = tabListData

    fun selectedPositionLiveData(): LiveData<Int> = selectedPositionData

    fun selectedPosition(): Int = selected

    fun setSelectedPosition(position: Int) {
        selected = position
    }

    /** The names of the tabs that get a page, in pager order. */
    fun tabNames(): List<String> = namedTabs().map { it.name }

    fun handleEffectEvent(event: SpecialEffectEvent) {
        val position = namedTabs().indexOfFirst { it.id == event.classifyId }
        if (position >= 0) selectedPositionData.value = position
    }

    private fun namedTabs() = tabList.filter { it.name.isNotEmpty() }
}
