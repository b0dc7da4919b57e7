/*
 * The view side of the account presenter (PersonEdPresenter): answers arrive in onResult under the
 * path that was asked, failures in onError.
 */
package unnamed

import com.quaronia.finevideo.mvp.model.bean.IHttpResult

interface BaseContract {
    interface BaseView {
        fun onResult(taskUrl: String, result: IHttpResult<*>)
        fun onError(errorMsg: String)
    }
}
