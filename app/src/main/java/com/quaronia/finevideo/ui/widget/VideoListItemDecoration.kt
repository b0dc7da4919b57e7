/*
 * Spacing for a grid of videos: startSpace (pixels) at the left edge, endSpace at the right edge,
 * topSpace above the first row, and spacing between the cells of a row and between rows.
 */
package com.quaronia.finevideo.ui.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class VideoListItemDecoration(private val startSpace: Int, private val endSpace: Int, private val topSpace: Int) :
    RecyclerView.ItemDecoration() {
    private var spacing = 0

    fun setSpacing(spacing: Int) {
        this.spacing = spacing
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        val left = if (column == 0) startSpace else spacing / 2
        val right = if (column == spanCount - 1) endSpace else spacing - spacing / 2
        outRect.set(left, if (position < spanCount) topSpace else spacing, right, 0)
    }
}
