/*
 * Posts the VIP plan response to VipVM only when it is non-empty. An empty response is logged as a
 * warning, and any previously posted plans stay in place.
 */
package com.quaronia.finevideo.vm

import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.mvp.model.bean.VIPSubscribePlanResponse
import unnamed.LogUtils as AppLogger
import unnamed.TypeToken2

class FetchPlanListCallback(private val vipVM: VipVM) :
    TypeToken2<HttpResult<VIPSubscribePlanResponse>>() {

    override fun onData(result: HttpResult<VIPSubscribePlanResponse>) {
        val planResponse = result.data
        if (planResponse.isEmpty()) {
            AppLogger.warn("VIPVM", "下发VIP订阅方案列表为空", null)
            return
        }
        vipVM._planLiveData.postValue(planResponse)
    }
}
