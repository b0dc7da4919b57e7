/*
 * The image editor's side of ImageDetailPresenter: each answer arrives in onHttpResult with the
 * code of the request that asked for it, templateDetailCode() for a template's detail and
 * productDetailCode() for the price of a paid template, mergeGifCode() for the path of a GIF with
 * the emoji editor's caption merged in.
 */
package unnamed

import com.quaronia.finevideo.mvp.model.bean.HttpResult

interface TemplateDetailContract {
    interface HttpResultListener {
        fun onHttpResult(page: Int, httpResult: HttpResult<*>)
    }

    companion object {
        fun templateDetailCode(): Int = 1500

        fun productDetailCode(): Int = 1501

        fun mergeGifCode(): Int = 1502
    }
}
