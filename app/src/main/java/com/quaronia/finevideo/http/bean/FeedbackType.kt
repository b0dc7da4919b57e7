/*
 * One selectable feedback type on the feedback screen.
 */
package com.quaronia.finevideo.http.bean

class FeedbackType(var code: String, var value: String) {
    var isSelect: Boolean = false
}
