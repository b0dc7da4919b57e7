/*
 * A page of recommended templates (video/recommendV1).
 */
package com.quaronia.finevideo.http.bean

class RecommendVideoResponse {
    var videos: List<VideoListResponse.VideosBean> = emptyList()
    var isHasNext: Boolean = false
}
