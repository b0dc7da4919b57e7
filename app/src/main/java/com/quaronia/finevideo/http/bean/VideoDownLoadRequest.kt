/*
 * The body of the work download request: the work and whether to add a watermark / the end clip.
 */
package com.quaronia.finevideo.http.bean

import com.quaronia.finevideo.http.header.BaseRequestData

class VideoDownLoadRequest(var id: String, var watermark: Boolean, var tail: Boolean) : BaseRequestData()
