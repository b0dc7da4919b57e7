/*
 * The home pop-up about carrying over materials: its image and title.
 */
package com.quaronia.finevideo.module.main.main.bean

class MaterialCarryDetail {
    var img: String? = null
    var title: String? = null
}
