/*
 * A slot of a video template as the video picker and clipper get it: the picked file, the slot's
 * bounds and clip bounds in the editor's layout, its layer transform, frame rate, the length a
 * video may have, and the template's ids for the events.
 */
package com.quaronia.finevideo.mvp.model.bean

import android.graphics.Rect
import android.graphics.RectF
import java.io.Serializable

class VideoMaterial : Serializable {
    var inputPath: String? = null
    var uiFile: String? = null
    var floatArray: FloatArray? = null
    var mImageBounds: Location? = null
    var mImageClipBounds: Location? = null
    var videoWidth: Int = 0
    var videoHeight: Int = 0
    var startX: Float = 0f
    var startY: Float = 0f
    var layoutWith: Int = 0
    var layoutHeight: Int = 0
    var frameRate: Int = 0
    var replaceVideo: Long = 0
    var replaceSeconds: Float = 0f
    var templateId: String? = null
    var templateName: String? = null
    var templateLockType: Int = 0
    var categoryName: String? = null
    var templateIndex: Int = 0
    var templateSource: Int = 0

    /** A rectangle in the editor's layout, kept as its four edges so it travels in an Intent. */
    class Location : Serializable {
        var left: Float = 0f
        var top: Float = 0f
        var right: Float = 0f
        var bottom: Float = 0f

        var rectF: RectF
            get() = RectF(left, top, right, bottom)
            set(value) = set(value.left, value.top, value.right, value.bottom)

        var rect: Rect
            get() = Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
            set(value) = set(value.left.toFloat(), value.top.toFloat(), value.right.toFloat(), value.bottom.toFloat())

        fun width(): Float = right - left

        fun height(): Float = bottom - top

        private fun set(left: Float, top: Float, right: Float, bottom: Float) {
            this.left = left
            this.top = top
            this.right = right
            this.bottom = bottom
        }
    }
}
