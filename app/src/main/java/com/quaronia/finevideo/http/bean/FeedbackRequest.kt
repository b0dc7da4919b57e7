/*
 * The body of a feedback submission: type code, text, uploaded image URLs and contact.
 */
package com.quaronia.finevideo.http.bean

import com.quaronia.finevideo.http.header.BaseRequestData

class FeedbackRequest(
    var code: String,
    var content: String,
    var urls: Array<String>,
    var contact: String
) : BaseRequestData()
