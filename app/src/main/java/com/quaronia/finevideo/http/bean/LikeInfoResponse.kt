/*
 * Who liked a work of the user (video/user/likeInfo).
 */
package com.quaronia.finevideo.http.bean

class LikeInfoResponse {
    var likeUser: String? = null
}
