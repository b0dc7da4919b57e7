/*
 * The envelope of the server's paged list answers; same shape as HttpResult.
 */
package com.quaronia.finevideo.mvp.model.bean

class HttpResultList<T> : HttpResult<T>()
