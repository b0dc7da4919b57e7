/*
 * A tab of the play-way (AI effect) screen.
 */
package com.quaronia.finevideo.module.main.play_ways.bean

class FaceIcon {
    var actionType: Int = 0
    var id: String = ""
    var name: String = ""
    var iconUrl: String? = null
}
