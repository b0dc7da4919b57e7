/*
 * The body of the share-group request: the shared template.
 */
package com.quaronia.finevideo.http.bean

import com.quaronia.finevideo.http.header.BaseRequestData

class SaveGroupRequest(var templateId: String) : BaseRequestData()
