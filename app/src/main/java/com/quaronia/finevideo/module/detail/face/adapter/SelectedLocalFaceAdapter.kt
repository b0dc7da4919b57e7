/*
 * The saved face photos on the face-swap page. Position 0 is the "add" cell (id -1), the faces
 * follow; the selected face is framed. In manage mode each face shows its remove button.
 */
package com.quaronia.finevideo.module.detail.face.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R
import unnamed.LocalFaceItem

class SelectedLocalFaceAdapter(data: MutableList<LocalFaceItem>) :
    BaseQuickAdapter<LocalFaceItem, BaseViewHolder>(R.layout.item_selected_local_face, data) {

    private var selectedPosition = 1
    private var manageMode = false

    override fun convert(holder: BaseViewHolder, item: LocalFaceItem) {
        val isAdd = item.id == -1L
        holder.getView<View>(R.id.tv_add_face).visibility = if (isAdd) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.iv_remove).visibility = if (!isAdd && manageMode) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.fl_face).setBackgroundColor(
            if (!isAdd && holder.adapterPosition == selectedPosition) Color.parseColor("#FFF08BC5") else Color.TRANSPARENT
        )
        holder.addOnClickListener(R.id.iv_remove)
        if (!isAdd) Glide.with(holder.itemView).load(item.path).into(holder.getView<ImageView>(R.id.iv_face))
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun getSelectedFace(): LocalFaceItem? = data.getOrNull(selectedPosition)?.takeIf { it.id != -1L }

    fun toggleManageMode() {
        manageMode = !manageMode
        notifyDataSetChanged()
    }

    /** Leaves manage mode and selects the first face again; clearData also empties the list. */
    fun resetState(clearData: Boolean) {
        manageMode = false
        selectedPosition = 1
        if (clearData) setNewData(mutableListOf()) else notifyDataSetChanged()
    }
}
