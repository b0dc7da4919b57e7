/*
 * The Mine page's side of MinePresenter: answers arrive in onHttpResult under the path that was
 * asked, failed actions (0 code, 1 login, 2 binding) in onActionFailed, other failures in onError.
 */
package unnamed

import com.quaronia.finevideo.mvp.model.bean.IHttpResult

interface MineContract {
    interface View {
        fun onHttpResult(taskUrl: String, result: IHttpResult<*>)
        fun onActionFailed(action: Int)
        fun onError(errorMsg: String)
    }
}
