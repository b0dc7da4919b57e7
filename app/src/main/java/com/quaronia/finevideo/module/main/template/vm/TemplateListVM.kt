/*
 * The AI effect templates of one kind (actionType) and category: loaded from
 * classify/getClassifyInfo, kept in items (the list the preview pages through) and published in
 * templateList.
 */
package com.quaronia.finevideo.module.main.template.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoRequest
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import io.reactivex.disposables.CompositeDisposable
import unnamed.TypeToken2

class TemplateListVM : ViewModel() {
    val templateList = MutableLiveData<List<AIEffectClassifyInfoItem>>()
    var items: List<AIEffectClassifyInfoItem> = emptyList()
        private set
    private val disposables = CompositeDisposable()

    /** An empty classifyId keeps every template of the kind. */
    fun loadData(actionType: Int, classifyId: String) {
        disposables.add(RetrofitHelper.request("nice-finevideo-service/api/classify/getClassifyInfo",
            AIEffectClassifyInfoRequest(actionType),
            object : TypeToken2<HttpResult<List<AIEffectClassifyInfoItem>>>() {
                override fun onData(data: HttpResult<List<AIEffectClassifyInfoItem>>) {
                    items = data.data.filter { classifyId.isEmpty() || it.classifyId == classifyId }
                    templateList.value = items
                }
            }))
    }

    override fun onCleared() {
        disposables.clear()
    }
}
