/*
 * Serves the image-template editor: asks the server for a template's detail (video/app/detail)
 * and, for a locked template, the price of its product (product/detail); each answer goes to the
 * attached TemplateDetailContract.HttpResultListener with its code. addRecord writes the opened
 * template to the local browsing history.
 */
package com.quaronia.finevideo.mvp.presenter

import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.VideoDetailResponse
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.mvp.model.bean.ProductDetailResponse
import com.quaronia.finevideo.mvp.model.db.Record
import unnamed.ApiUrls
import unnamed.TemplateDetailContract
import unnamed.TypeToken2

class ImageDetailPresenter {
    private var view: TemplateDetailContract.HttpResultListener? = null

    fun attachView(view: TemplateDetailContract.HttpResultListener) {
        this.view = view
    }

    fun requestTemplateDetail(videoId: String, templateType: Int) {
        RetrofitHelper.request(ApiUrls.appVideoDetail, mapOf("videoId" to videoId, "templateType" to templateType),
            object : TypeToken2<HttpResult<VideoDetailResponse>>() {
                override fun onData(data: HttpResult<VideoDetailResponse>) {
                    view?.onHttpResult(TemplateDetailContract.templateDetailCode(), data)
                    val detail = data.data
                    if (detail != null && detail.templateLockType > 0) requestProductDetail(detail.videoTemplateId)
                }
            })
    }

    private fun requestProductDetail(templateId: String?) {
        RetrofitHelper.request(ApiUrls.productDetail, mapOf("templateId" to templateId),
            object : TypeToken2<HttpResult<ProductDetailResponse>>() {
                override fun onData(data: HttpResult<ProductDetailResponse>) {
                    view?.onHttpResult(TemplateDetailContract.productDetailCode(), data)
                }
            })
    }

    fun addRecord(
        videoId: String, name: String?, coverUrl: String?, type: Int, videoUrl: String, templateType: Int,
        templateSource: Int, categoryName: String, templateIndex: Int, width: Int, height: Int
    ) {
        Record().apply {
            this.videoId = videoId
            this.name = name
            this.coverUrl = coverUrl
            this.type = type
            this.videoUrl = videoUrl
            this.templateType = templateType
            this.templateSource = templateSource
            this.categoryName = categoryName
            this.templateIndex = templateIndex
            this.width = width
            this.height = height
            createTime = System.currentTimeMillis()
        }.saveAsync()
    }
}
