/*
 * Draws a tile background. When selected, it draws a 1dp pink rounded outline around the whole
 * bounds plus a 20dp pink band along the bottom. When unselected, it draws only the bottom band,
 * in dark grey. Both paths are built in onBoundsChange and reused by draw, so bounds must be set
 * before the first draw.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable

import com.quaronia.finevideo.AppContext
import unnamed.DensityUtils as DimenUtils

class RoundedSelectDrawable(private val selected: Boolean) : ShapeDrawable() {

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePath = Path()
    private var boundsRect = RectF()
    private var bottomRect = RectF()
    private var bottomPath = Path()
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var inset = 0F

    init {
        strokePaint.strokeWidth = strokeWidth
        strokePaint.style = Paint.Style.STROKE
        strokePaint.isDither = true
        // The stroke is centred on its path, so insetting by half its width keeps the outline
        // inside the bounds; at 1dp on a density-3 screen that is 3px wide with a 1.5px inset.
        inset = strokePaint.strokeWidth * 0.5F
        strokePaint.color = selectedColor

        fillPaint.color = selectedColor
        fillPaint.style = Paint.Style.FILL_AND_STROKE
        fillPaint.isDither = true
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        boundsRect.set(
            bounds.left.toFloat() + inset,
            bounds.top.toFloat() + inset,
            bounds.right.toFloat() - inset,
            bounds.bottom.toFloat() - inset
        )
        strokePath.reset()
        strokePath.addRoundRect(boundsRect, cornerRadius, cornerRadius, Path.Direction.CW)

        // The band is not inset: it spans the full width and the bottom 20dp of the bounds.
        bottomRect.set(
            bounds.left.toFloat(),
            bounds.bottom.toFloat() - DimenUtils.dpToPxFloat(20, AppContext.getInstance()),
            bounds.right.toFloat(),
            bounds.bottom.toFloat()
        )
        bottomPath.reset()
        bottomPath.addRoundRect(bottomRect, cornerRadii, Path.Direction.CW)

    }

    override fun draw(canvas: Canvas) {
        if (selected) {
            canvas.drawPath(strokePath, strokePaint)
        } else {
            // selected is fixed per instance, so switching fillPaint to the dark colour here only
            // ever happens for unselected drawables.
            fillPaint.color = unselectedColor
        }
        canvas.drawPath(bottomPath, fillPaint)
    }

    companion object {
        val strokeWidth = DimenUtils.dpToPxFloat(1, AppContext.getInstance())
        val cornerRadius = DimenUtils.dpToPxFloat(3, AppContext.getInstance())
        val unselectedColor = Color.parseColor("#302F33")
        val selectedColor = Color.parseColor("#FF009D")
        /**
         * Path radii go as x/y pairs for top-left, top-right, bottom-right and bottom-left, so
         * only the two bottom corners of the band are rounded, by 3dp.
         */
        val cornerRadii = floatArrayOf(
            0f, 0f, 0f, 0f,
            cornerRadius, cornerRadius,
            cornerRadius, cornerRadius
        )
    }
}
