/*
 * The view side of the works presenter (MiVideoPresenter): answers arrive in handleTaskResult under
 * the path that was asked (a finished file download under "videoscontract_downfinish"), failures
 * in onError.
 */
package unnamed

import com.quaronia.finevideo.mvp.model.bean.IHttpResult

interface TaskContract {
    interface View {
        fun handleTaskResult(taskUrl: String, result: IHttpResult<*>)
        fun onError(errorMsg: String)
    }
}
