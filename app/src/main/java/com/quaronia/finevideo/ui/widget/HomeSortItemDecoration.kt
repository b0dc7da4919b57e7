/*
 * Spacing for a horizontal row: space (pixels) before each item but the first, startSpace before
 * the first and endSpace after the last.
 */
package com.quaronia.finevideo.ui.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HomeSortItemDecoration(private val space: Int, private val startSpace: Int, private val endSpace: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = position == (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(if (position == 0) startSpace else space, 0, if (last) endSpace else 0, 0)
    }
}
