/*
 * The body of the user's works list request: page, user and page size.
 */
package com.quaronia.finevideo.http.bean

import com.quaronia.finevideo.http.header.BaseRequestData

class UserVideoRequest(var pageNum: Int, var userId: String, var pageSize: Int) : BaseRequestData()
