/*
 * What the material edit bar does to one picture layer of the template editor: reset drops the
 * user's edit, bigger and smaller zoom the picture about the layer's centre, rotate mirrors it,
 * the seek bar turns it to the given angle (angle keeps the one last applied), confirm closes the
 * bar, and change picks a new file for the layer as a tap on it does.
 */
package com.quaronia.finevideo.ui.activity

import android.graphics.Matrix
import android.view.View
import com.quaronia.finevideo.ui.widget.TemplateImageView
import kotlin.jvm.internal.Ref
import unnamed.PopupWindowHelper

class EditMaterialCallback(
    private val isVideo: Boolean,
    private val layer: View,
    private val activity: VideoEditActivityNew,
    private val angle: Ref.IntRef
) : PopupWindowHelper.EditMaterialListener {

    private fun edit(change: Matrix.(Float, Float) -> Unit) {
        val imageView = layer as? TemplateImageView ?: return
        val matrix = Matrix(imageView.editMatrix)
        matrix.change(imageView.mImageClipBounds.exactCenterX(), imageView.mImageClipBounds.exactCenterY())
        imageView.refreshDisplay(matrix)
    }

    override fun onResetClick() {
        edit { _, _ -> reset() }
        angle.element = 0
    }

    override fun onConfirmClick() {
        PopupWindowHelper.getInstance().dismissCurrent()
    }

    override fun onChangeClick() {
        PopupWindowHelper.getInstance().dismissCurrent()
        activity.replaceMaterial(layer, isVideo)
    }

    override fun onBiggerClick() {
        edit { x, y -> postScale(1.1f, 1.1f, x, y) }
    }

    override fun onSmallerClick() {
        edit { x, y -> postScale(1 / 1.1f, 1 / 1.1f, x, y) }
    }

    override fun onRotateClick() {
        edit { x, y -> postScale(-1f, 1f, x, y) }
    }

    override fun onProgressChanged(progress: Int) {
        edit { x, y -> postRotate((progress - angle.element).toFloat(), x, y) }
        angle.element = progress
    }
}
