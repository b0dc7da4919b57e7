/*
 * The template editor's side of VideoEditPresenterNew: a failure arrives in onError with its
 * message, a result in onResult with its type (101: the cover of a rendered video is ready, the
 * model's data is its path).
 */
package unnamed

import com.quaronia.finevideo.mvp.model.bean.IHttpResult

interface DialogHelper {
    interface ErrorListener {
        fun onError(errorMsg: String)

        fun onResult(type: Int, model: IHttpResult<*>)
    }
}
