/*
 * The page row under the template editor: one thumbnail per page of the template (a null bitmap
 * shows the plain placeholder); the selected page is framed.
 */
package com.quaronia.finevideo.ui.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R

class MaterialSelectorAdapter(layoutResId: Int, data: List<Bitmap?>) :
    BaseQuickAdapter<Bitmap?, BaseViewHolder>(layoutResId, data) {
    private var selectedPosition = 0

    fun selectPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: Bitmap?) {
        val imageView = holder.getView<ImageView>(R.id.iv_material)
        if (item != null && !item.isRecycled) imageView.setImageBitmap(item)
        else imageView.setImageResource(R.mipmap.bg_default_image_material)
        val selected = holder.layoutPosition - headerLayoutCount == selectedPosition
        holder.getView<View>(R.id.fl_material_select).setBackgroundColor(if (selected) Color.parseColor("#FF4081") else Color.TRANSPARENT)
    }
}
