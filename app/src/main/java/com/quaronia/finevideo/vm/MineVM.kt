/*
 * State of the Mine page: the works/drafts/collections tab last chosen, and the VIP state last
 * shown, so the page tells the main screen only when the saved user's VIP state changes.
 */
package com.quaronia.finevideo.vm

import androidx.lifecycle.ViewModel
import unnamed.UserManager

class MineVM : ViewModel() {
    private var currentTab = 0
    private var lastVipState = false

    fun setCurrentTab(position: Int) {
        currentTab = position
    }

    fun getCurrentTab(): Int = currentTab

    fun isVip(): Boolean = UserManager.isVip()

    fun getLastVipState(): Boolean = lastVipState

    fun setLastVipState(vip: Boolean) {
        lastVipState = vip
    }
}
