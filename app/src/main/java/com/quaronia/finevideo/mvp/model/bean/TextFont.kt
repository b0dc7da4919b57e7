/*
 * A font for text layers: the built-in ones (id 0, with a style code) and those the server lists
 * with a download URL.
 */
package com.quaronia.finevideo.mvp.model.bean

import java.io.Serializable

class TextFont(var id: Long, var name: String?, var fontStyle: Int) : Serializable {
    var fontUrl: String? = null
}
