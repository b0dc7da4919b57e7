/*
 * The result pages' side of VideoMakeCompletedPresenter: each answer arrives in onHttpResult with
 * the action that asked for it (9 is the reply to a daily report).
 */
package unnamed

import com.quaronia.finevideo.mvp.model.bean.HttpResult

interface CallbackContainer {
    interface HttpResultListener {
        fun onHttpResult(action: Int, httpResult: HttpResult<*>)
    }
}
