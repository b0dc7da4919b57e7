/*
 * A template's detail as the server sends it (video/app/detail): names, media URLs, sizes, lock,
 * and whether a slot takes a video (replaceVideo 1) of how many seconds.
 */
package com.quaronia.finevideo.http.bean

import java.io.Serializable

class VideoDetailResponse : Serializable {
    var id: String = ""
    var videoId: String? = null
    var name: String = ""
    var videoTemplateId: String? = null
    var templateType: Int = 0
    var templateLockType: Int = 0
    var videoType: Int = 0
    var coverUrl: String? = null
    var coverGifUrl: String? = null
    var videoUrl: String? = null
    var materialUrl: String? = null
    var verification: String? = null
    var content: String? = null
    var userNickname: String? = null
    var userAvatarUrl: String? = null
    var gifWidth: Int = 0
    var gifHeight: Int = 0
    var bigHead: Int = 0
    var replaceVideo: Long = 0
    var replaceSeconds: Float = 0f
}
