/*
 * Binds VideoItem entries to image cells and marks one selected cell with a mask overlay.
 * updateItems replaces or appends the data and records the selected index in the same call.
 * selectPosition moves the selection and redraws only the old and new cells. convert reads
 * selectedPosition on every bind, so the field must be set before the rows are refreshed.
 */
package com.quaronia.finevideo.module.detail.image_matting.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R
import com.quaronia.finevideo.mvp.model.bean.VideoItem
import unnamed.ImageLoader

class ImageMattingDetailImageAdapter : BaseQuickAdapter<VideoItem, BaseViewHolder>(
    R.layout.item_image_matting_detail_image, ArrayList<VideoItem>()
) {
    /**
     * -1 means no cell is selected; convert compares this value with each holder's layout
     * position.
     */
    private var selectedPosition = -1

    /**
     * The selection is stored before addData/setNewData, so the rebind they trigger already draws
     * the new mask.
     */
    fun updateItems(items: List<VideoItem>, selectedIndex: Int, isAppend: Boolean = false) {
        selectedPosition = selectedIndex
        if (isAppend) {
            addData(items)
        } else {
            setNewData(items)
        }
    }

    fun selectPosition(position: Int) {
        if (position < 0 || position > itemCount - 1) {
            // An out-of-range position clears the current selection
            val last = selectedPosition
            if (last >= 0 && last < itemCount) {
                selectedPosition = position
                notifyItemChanged(last)
            }
            return
        }
        // Moving from 2 to 5 redraws cells 2 and 5; picking the position that is already selected
        // redraws nothing.
        val last = selectedPosition
        selectedPosition = position
        if (last != position) {
            notifyItemChanged(last)
            notifyItemChanged(selectedPosition)
        }
    }

    override fun convert(helper: BaseViewHolder, item: VideoItem) {
        val position = helper.layoutPosition
        // Only the cell at position 0 keeps its leading spacer.
        helper.setGone(R.id.space_first, position == 0)
        helper.setVisible(R.id.iv_selected_mask, selectedPosition == position)

        val ivImage = helper.getView<ImageView>(R.id.iv_image)
        ImageLoader.loadImage(helper.itemView.context, item.coverUrl, ivImage, 8)
        helper.setVisible(R.id.iv_vip_tag, item.lockType == 2 || item.lockType == 4)
        val itemView = helper.itemView
        val layoutParams = itemView.layoutParams as ViewGroup.LayoutParams
        // A width of 0 collapses cells whose videoType is 2, so they take no space while staying
        // in the data.
        layoutParams.width = if (item.videoType != 2) ViewGroup.LayoutParams.WRAP_CONTENT else 0
        itemView.layoutParams = layoutParams
    }
}
