/*
 * The server's answer when a made video is reported: the work's id and which pop-up to show.
 */
package com.quaronia.finevideo.http.bean

class CompletedNotifyResponse {
    var userWorkId: String? = null
    var popupType: String? = null
}
