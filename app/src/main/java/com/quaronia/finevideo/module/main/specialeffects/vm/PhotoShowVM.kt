/*
 * The photo show page's tabs: the categories it was given, the names of those that have one (the
 * pager's pages, in order) and the selected position. refresh publishes the tabs; applyEffect
 * selects the tab of the requested category.
 */
package com.quaronia.finevideo.module.main.specialeffects.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quaronia.finevideo.module.main.specialeffects.bean.SpecialEffectEvent
import com.quaronia.finevideo.module.main.template.bean.PhotoStudioTabItem

class PhotoShowVM : ViewModel() {
    val tabListData = MutableLiveData<List<PhotoStudioTabItem>>()
    val tabPositionData = MutableLiveData<Int>()
    var currentPosition = 0
        private set
    private var tabList: List<PhotoStudioTabItem> = emptyList()

    /** The names of the tabs that get a page. */
    val tabs: List<String>
        get() = tabList.filter { it.name.isNotEmpty() }.map { it.name }

    fun setTabList(list: List<PhotoStudioTabItem>) {
        tabList = list
    }

    fun refresh() {
        tabListData.value = tabList
    }

    fun setTabPosition(position: Int) {
        currentPosition = position
    }

    fun applyEffect(event: SpecialEffectEvent) {
        val position = tabList.filter { it.name.isNotEmpty() }.indexOfFirst { it.id == event.classifyId }
        if (position >= 0) tabPositionData.value = position
    }
}
