/*
 * The material list of the image editor: one row per template layer. A text layer (type 1) shows
 * its text, or its placeholder until edited; an image layer (type 2) shows the picked picture, or
 * its placeholder until one is picked. A tap on a row is an item-child click on ll_material.
 */
package com.quaronia.finevideo.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R
import com.quaronia.finevideo.mvp.model.bean.ExpressionMaterial
import unnamed.ImageLoader

class MaterialMultipleAdapter(data: List<ExpressionMaterial>) :
    BaseQuickAdapter<ExpressionMaterial, BaseViewHolder>(R.layout.item_material_multiple, data) {

    override fun convert(holder: BaseViewHolder, item: ExpressionMaterial) {
        holder.addOnClickListener(R.id.ll_material)
        val image = holder.getView<ImageView>(R.id.iv_material)
        val text = holder.getView<TextView>(R.id.tv_material)
        if (item.materialType == 1) {
            image.setImageDrawable(null)
            text.text = if (item.text.isNullOrEmpty()) item.placeholder else item.text
        } else {
            if (item.materialPath.isNullOrEmpty()) {
                image.setImageResource(R.mipmap.bg_default_image_material)
            } else {
                ImageLoader.load(mContext, item.materialPath, image)
            }
            text.text = item.placeholder
        }
    }
}
