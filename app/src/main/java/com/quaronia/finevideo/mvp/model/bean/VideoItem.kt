/*
 * One template in a template list as the server sends it: ids, names, media and JSON URLs, lock,
 * list item type and sizes. An item with an ad id is an ad slot among the templates.
 */
package com.quaronia.finevideo.mvp.model.bean

import java.io.Serializable

data class VideoItem(
    var id: String? = null,
    var name: String? = null,
    var extraJsonUrl: String? = null,
    var uiJsonUrl: String? = null,
    var configJsonUrl: String? = null,
    var videoUrl: String? = null,
    var coverUrl: String? = null,
    var redirectUrl: String? = null,
    var openUrl: String? = null,
    var lockType: Int = 0,
    var templateLockType: Int = 0,
    var videoType: Int = 0,
    var templateType: Int = 0,
    var itemType: Int = 1,
    var gifWidth: Int = 0,
    var gifHeight: Int = 0,
    var adId: String? = null
) : Serializable {
    fun isAdItemType(): Boolean = !adId.isNullOrEmpty()
}
