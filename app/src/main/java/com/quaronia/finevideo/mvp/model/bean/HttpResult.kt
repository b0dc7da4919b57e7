/*
 * The envelope of every answer of the app's server: {code, message, data}, code 0 meaning success.
 */
package com.quaronia.finevideo.mvp.model.bean

open class HttpResult<T> : IHttpResult<T> {
    override var code: Int = 0
    override var message: String = ""
    @Suppress("UNCHECKED_CAST")
    override var data: T = null as T
}
