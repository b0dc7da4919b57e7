/*
 * The body of requests that carry no parameters of their own; request beans extend it.
 */
package com.quaronia.finevideo.http.header

open class BaseRequestData
