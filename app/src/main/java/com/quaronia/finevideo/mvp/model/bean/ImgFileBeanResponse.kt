/*
 * An entry of the feedback screen's image grid: a picked image (itemType 1) or the add button
 * (itemType 2).
 */
package com.quaronia.finevideo.mvp.model.bean

import java.io.File

class ImgFileBeanResponse(var file: File?, var itemType: Int) {
    var isSelect: Boolean = false

    constructor(itemType: Int) : this(null, itemType)
}
