/*
 * The body of the preview/exposure counter request: the template (model) that was shown.
 */
package com.quaronia.finevideo.http.bean

import com.quaronia.finevideo.http.header.BaseRequestData

class AddPreviewNumRequest(var modelId: String?) : BaseRequestData()
