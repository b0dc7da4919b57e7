/*
 * The body of the user/detail request.
 */
package com.quaronia.finevideo.http.bean

import com.quaronia.finevideo.http.header.BaseRequestData

class UserDeRequest(var userId: String?) : BaseRequestData()
