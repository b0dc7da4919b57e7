/*
 * What a server answer offers its listeners: the result code (0 = success), the server's message
 * and the data.
 */
package com.quaronia.finevideo.mvp.model.bean

interface IHttpResult<T> {
    val code: Int
    val message: String
    val data: T
}
