/*
 * A page of templates (video/list): groups of templates, the total and whether more follow.
 */
package com.quaronia.finevideo.http.bean

import com.quaronia.finevideo.mvp.model.bean.VideoItem

class VideoListResponse {
    var videos: List<VideosBean> = emptyList()
    var total: Int = 0
    var isHasNext: Boolean = false

    class VideosBean {
        var videoTemplates: List<VideoItem> = emptyList()
    }
}
