/*
 * The template-list screen's side of VideoPresenter: each answer arrives in onResult with the code
 * of the request that asked for it (1200 a category page, 1300 templates by id), failures in
 * onError.
 */
package unnamed

import com.quaronia.finevideo.mvp.model.bean.IHttpResult
import com.quaronia.finevideo.mvp.model.bean.IHttpResultSignIn

interface VideoContract {
    interface ResultListener {
        fun onResult(code: Int, result: IHttpResult<*>)
        fun onSignInResult(result: IHttpResultSignIn<*>)
        fun onError(errorMsg: String)
    }
}
