/*
 * Forwards the recent VIP purchase record response unchanged to VipVM's recent-record LiveData,
 * with no filtering or empty check.
 */
package com.quaronia.finevideo.vm

import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.mvp.model.bean.RecentVipRecordResponse
import unnamed.TypeToken2

class RecentVipRecordCallback(private val vipVM: VipVM) :
    TypeToken2<HttpResult<RecentVipRecordResponse>>() {

    override fun onData(result: HttpResult<RecentVipRecordResponse>) {
        val response = result.data
        vipVM._recentRecordLiveData.postValue(response)
    }
}
