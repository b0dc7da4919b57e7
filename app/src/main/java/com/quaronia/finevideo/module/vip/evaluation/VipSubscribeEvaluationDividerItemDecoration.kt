/*
 * A divider of the given height and colour under every review row but the last.
 */
package com.quaronia.finevideo.module.vip.evaluation

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VipSubscribeEvaluationDividerItemDecoration(private val height: Int, color: Int) :
    RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Reserves height pixels below every row but the last: with 5 items, positions 0 to 3 get
        // the gap and position 4 does not.
        if (parent.getChildAdapterPosition(view) < state.itemCount - 1) {
            outRect.bottom = height
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Uses the same check as getItemOffsets, so a bar is drawn only where space was
            // reserved.
            if (parent.getChildAdapterPosition(child) >= state.itemCount - 1) continue
            // Fills the reserved gap from the child's bottom down by height, across the parent's
            // width inside its left and right padding.
            canvas.drawRect(parent.paddingLeft.toFloat(), child.bottom.toFloat(),
                (parent.width - parent.paddingRight).toFloat(), (child.bottom + height).toFloat(), paint)
        }
    }
}
