/*
 * The app's own ad slots (advertising/list); the editor shows the videoEditBanner one.
 */
package com.quaronia.finevideo.http.bean

import java.io.Serializable

class AdResponse : Serializable {
    var videoEditBanner: List<AdItem>? = null

    class AdItem : Serializable {
        var imgUrl: String? = null
        var redirectUrl: String? = null
    }
}
