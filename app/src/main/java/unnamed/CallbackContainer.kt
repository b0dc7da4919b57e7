/*
 * The result pages' side of VideoMakeCompletedPresenter: each answer arrives in onHttpResult with
 * the action that asked for it (7 a page of recommendations, 9 the reply to a daily report); a
 * failed request is told to onError, which a page overrides when it shows failures.
 */
package unnamed

import com.quaronia.finevideo.mvp.model.bean.HttpResult

interface CallbackContainer {
    interface HttpResultListener {
        fun onHttpResult(action: Int, httpResult: HttpResult<*>)

        fun onError(errorMsg: String) {}
    }
}
