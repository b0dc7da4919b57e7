/*
 * Spacing of the clip page's thumbnail strip: the first thumbnail starts, and the last one ends,
 * `space` pixels from the strip's edge, so the selection frame can cover either end.
 */
package com.quaronia.finevideo.ui.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ClipSpacesItemDecoration(private val space: Int, private val count: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position == 0) space else 0
        outRect.right = if (position == count - 1) space else 0
    }
}
