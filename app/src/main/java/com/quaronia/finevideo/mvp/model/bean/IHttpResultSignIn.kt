/*
 * A server answer to the daily sign-in request.
 */
package com.quaronia.finevideo.mvp.model.bean

interface IHttpResultSignIn<T> : IHttpResult<T>
