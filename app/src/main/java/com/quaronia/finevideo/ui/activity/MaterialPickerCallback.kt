/*
 * What the material edit bar does to one picture layer of the image editor: reset fills the frame
 * again, bigger and smaller zoom it, rotate mirrors it, the seek bar turns it to the given angle
 * (position keeps the angle last applied), confirm closes the bar, and change picks a new picture
 * for the layer, as a first pick does: the layer and its rows of the material list take the new
 * file and count as edited.
 */
package com.quaronia.finevideo.ui.activity

import android.view.View
import com.quaronia.finevideo.R
import com.quaronia.finevideo.mvp.model.bean.ExpressionMaterial
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import com.quaronia.finevideo.ui.adapter.MaterialMultipleAdapter
import com.quaronia.finevideo.ui.fragment.AddTemplateFragment
import com.quaronia.finevideo.ui.widget.ImageEditView
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_image_edit.*
import unnamed.PopupWindowHelper
import unnamed.TemplateListener

class MaterialPickerCallback(
    private val view: View,
    private val activity: ImageEditActivity,
    private val position: Ref.IntRef
) : PopupWindowHelper.EditMaterialListener {
    private val imageView: ImageEditView? get() = view as? ImageEditView

    override fun onResetClick() {
        imageView?.resetImage()
        position.element = 0
    }

    override fun onConfirmClick() {
        PopupWindowHelper.getInstance().dismissCurrent()
    }

    override fun onChangeClick() {
        val imageView = imageView ?: return
        AddTemplateFragment.newInstance(false, 1, 1).setTemplateListener(object : TemplateListener {
            override fun onResult(result: List<LocalFile>, list: List<LocalFile>?) {
                val zIndex = imageView.getTag(R.id.tag_material_ui_index) as? Int ?: return
                for (file in result) {
                    activity.mergedCount++
                    imageView.setImageFromFilePath(file.path)
                    val adapter = activity.rv_materials.adapter as? MaterialMultipleAdapter
                    adapter?.data?.filter { it.zIndex == zIndex }?.forEach { material: ExpressionMaterial ->
                        material.materialPath = file.path
                        activity.zIndexEdited.put(zIndex.toLong(), true)
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        }).show(activity.supportFragmentManager, null)
        PopupWindowHelper.getInstance().dismissCurrent()
    }

    override fun onBiggerClick() {
        imageView?.zoomBy(1.1f)
    }

    override fun onSmallerClick() {
        imageView?.zoomBy(1 / 1.1f)
    }

    override fun onRotateClick() {
        imageView?.flipHorizontal()
    }

    override fun onProgressChanged(progress: Int) {
        imageView?.rotateBy((progress - position.element).toFloat())
        position.element = progress
    }
}
