/*
 * The body of the feedback-type dictionary request.
 */
package com.quaronia.finevideo.http.bean

import com.quaronia.finevideo.http.header.BaseRequestData

class FeedbackRequestList : BaseRequestData() {
    var dictType: String = "feedback_type"
}
