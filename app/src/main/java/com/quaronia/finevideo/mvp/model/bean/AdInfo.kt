/*
 * An in-house ad: its ids, name, images and where a click leads.
 */
package com.quaronia.finevideo.mvp.model.bean

import java.io.Serializable

data class AdInfo(
    var id: String = "",
    var statAdId: String? = null,
    var adName: String? = null,
    var picUrl: String? = null,
    var picUrlList: List<String>? = null,
    var redirectType: Int = 0,
    var redirectUrl: String = ""
) : Serializable
