/*
 * The view side of the feedback page's requests: a submission's answer arrives in onSuccess under
 * its path, a config value in onSuccessWithKey under its path and key, failures in onError.
 */
package unnamed

import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.mvp.model.bean.IHttpResult

interface HttpContract {
    interface Listener {
        fun onSuccess(taskUrl: String, data: IHttpResult<*>)
        fun onSuccessWithKey(taskUrl: String, key: String, data: HttpResult<*>)
        fun onError(err: String)
    }
}
