/*
 * Where a work of the user can be downloaded.
 */
package com.quaronia.finevideo.http.bean

class VideoDownResponse {
    var downloadUrl: String? = null
}
