/*
 * Posts the evaluation response to VipVM's evaluation LiveData. Both a null and an empty result
 * are mapped to an empty list, so observers never receive null from here.
 */
package com.quaronia.finevideo.vm

import com.quaronia.finevideo.http.bean.VipSubscribeEvaluationItem
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import unnamed.TypeToken2

class FetchEvaluationCallback(private val vipVM: VipVM) : TypeToken2<HttpResult<List<VipSubscribeEvaluationItem>>>() {
    override fun onData(result: HttpResult<List<VipSubscribeEvaluationItem>>) {
        val data = result.data
        if (data.isNullOrEmpty()) {
            vipVM._evaluationLiveData.postValue(emptyList())
        } else vipVM._evaluationLiveData.postValue(result.data)
    }
}
