/*
 * Spacing of a two-column staggered grid: top above the first row, middle between and beside the
 * columns (half of it on each inner side), bottom under each cell unless a vertical spacing is
 * set; setRadius rounds each cell's corners.
 */
package com.quaronia.finevideo.ui.widget

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class StaggeredItemDecoration(private val top: Int, private val middle: Int, private val bottom: Int) :
    RecyclerView.ItemDecoration() {
    private var verticalSpacing = -1
    private var radius = 0

    fun setVerticalSpacing(spacing: Int) {
        verticalSpacing = spacing
    }

    fun setRadius(radius: Int) {
        this.radius = radius
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val params = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams
        if (params == null || params.isFullSpan) return
        val position = parent.getChildAdapterPosition(view)
        outRect.top = if (position in 0..1) top else 0
        outRect.bottom = if (verticalSpacing >= 0) verticalSpacing else bottom
        if (params.spanIndex == 0) {
            outRect.left = middle
            outRect.right = middle / 2
        } else {
            outRect.left = middle / 2
            outRect.right = middle
        }
        if (radius > 0) {
            view.clipToOutline = true
            view.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(v: View, outline: Outline) {
                    outline.setRoundRect(0, 0, v.width, v.height, radius.toFloat())
                }
            }
        }
    }
}
