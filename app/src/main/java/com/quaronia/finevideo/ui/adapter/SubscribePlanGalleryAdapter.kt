/*
 * The auto-scrolling picture strip of the VIP screen: one cell per given picture.
 */
package com.quaronia.finevideo.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quaronia.finevideo.databinding.ItemSubscribePlanGalleryBinding

/**
 * Each entry of images is a drawable resource id set straight on the cell's picture; cells and
 * entries match one to one, so an empty list gives an empty strip.
 */
class SubscribePlanGalleryAdapter(private val images: List<Int>) :
    RecyclerView.Adapter<SubscribePlanGalleryAdapter.Holder>() {

    class Holder(val binding: ItemSubscribePlanGalleryBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The cell is inflated against the parent but not attached, because RecyclerView adds it
     * itself; passing the parent lets the layout's own size params apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemSubscribePlanGalleryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.ivImage.setImageResource(images[position])
    }

    override fun getItemCount() = images.size
}
