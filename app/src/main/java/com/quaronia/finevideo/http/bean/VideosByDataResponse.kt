/*
 * A page of the user's works on the server (video/user/list), grouped, with counts.
 */
package com.quaronia.finevideo.http.bean

/**
 * Gson builds this through its no-argument constructor, so a field the answer leaves out keeps its
 * default: an empty list, zero counts, page 1 and no next page.
 */
class VideosByDataResponse {
    var videoList: List<VideoListBean> = emptyList()
    var videoCount: Int = 0
    var visitCount: Int = 0
    var currPage: Int = 1
    var isHasNext: Boolean = false

    /**
     * The works sit two levels down, first under videoList and then under videos.
     */
    class VideoListBean {
        var videos: List<VideosBean> = emptyList()

        class VideosBean {
            var id: String = ""
            var videoId: String? = null
            var videoTemplateId: String? = null
            var name: String? = null
            var coverUrl: String? = null
            var progressState: Int = 0
            var allLikeUser: String? = null
            var showAllUser: Boolean = false
        }
    }
}
