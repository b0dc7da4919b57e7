/*
 * The fonts the server offers for text layers (fontinfo/list).
 */
package com.quaronia.finevideo.http.bean

import com.quaronia.finevideo.mvp.model.bean.TextFont
import java.io.Serializable

class TextFontResponse : Serializable {
    var fontInfoList: List<TextFont> = emptyList()
}
