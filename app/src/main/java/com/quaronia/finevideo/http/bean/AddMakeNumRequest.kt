/*
 * The body of the make counter request: the work that was made.
 */
package com.quaronia.finevideo.http.bean

import com.quaronia.finevideo.http.header.BaseRequestData

class AddMakeNumRequest(var workId: String) : BaseRequestData()
