/*
 * A sticker element that adds a separate DecorationView to the parent layout: an edit frame with
 * corner handles, sized and placed from the element's own transform. On attach, creating that view
 * is posted to contentView so that measured sizes exist. updateLayout then resizes, moves and
 * rotates it each time. Select, show, hide and touch events toggle its visibility. Corner hit
 * areas are borderSize squares centred on the padded base rect's corners. Dragging sends points to
 * onMove, which sets scale and rotation from the touch position relative to the centre.
 */
package unnamed

import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.quaronia.substitute.view.stickerview.DecorationView
import com.quaronia.finevideo.ui.widget.stickerview.ElementContainerView
import unnamed.DensityUtils as DimenUtils

abstract class DecorationElement(
    context: Context,
    stickerType: String,
) : StickerElement(context, stickerType) {

    val context = context

    val stickerType = stickerType

    /**
     * Set from isShow when the element is attached.
     */
    var selected = false

    var detached = false
        protected set

    companion object {

        private const val TAG = "DecorationElement"

        /**
         * Side of each square corner handle in pixels; it lives in the companion, so it is shared
         * by every instance.
         */
        var borderSize = 84

        /**
         * Shared by all instances and rewritten to 12dp by each constructor; at density 3 that is
         * 36px.
         */
        private var marginSize = 40
    }

    private var decorationView: DecorationView? = null

    init {
        marginSize = DimenUtils.dpToPx(12f, context).toInt()
        borderPaddingStart = marginSize
        borderPaddingEnd = marginSize
    }

    protected var marginParams = ViewGroup.MarginLayoutParams(0, 0)

    override fun onAttach(parentLayout: ElementContainerView?, isShow: Boolean) {
        this.selected = isShow
        super.onAttach(parentLayout, isShow)
        // Posted so the content view has been measured before initializeView reads its measured
        // size; until it runs, decorationView is null and visibility changes do nothing.
        contentView?.post { initializeView(isShow) }
    }

    override fun onShow() {
        super.onShow()
        decorationView?.visibility = View.VISIBLE
    }

    override fun onHide() {
        super.onHide()
        decorationView?.visibility = View.GONE
    }

    override fun onRemoved() {
        parentLayout?.removeView(decorationView)
        super.onRemoved()
    }

    private fun initializeView(isShow: Boolean) {
        // A size already set is kept; only a zero width or height is taken from the measurement.
        if (width == 0F) {
            width = (contentView?.measuredWidth ?: 0).toFloat()
        }
        if (height == 0F) {
            height = (contentView?.measuredHeight ?: 0).toFloat()
        }
        this.marginParams =
            ViewGroup.MarginLayoutParams(
                width.toInt(),
                height.toInt()
            ).apply {
                leftMargin = marginSize
                topMargin = marginSize
                rightMargin = marginSize
                bottomMargin = marginSize
            }
        // The frame is created here with the same isShow as the attach call and added to the
        // parent layout, not to the content view.
        decorationView = createDecorationView(isShow)
        parentLayout?.addView(decorationView)
    }

    override fun updateLayout() {
        super.updateLayout()
        val decorationParams = (decorationView?.layoutParams as FrameLayout.LayoutParams).apply {
            // The frame covers the scaled content plus margins plus one handle on each side. For
            // example, borderSize 84, width 200, scale 1.5 and 36px margins give 168 + 300 + 72 =
            // 540px. Width uses the width captured in initializeView, while height uses the
            // current height.
            width = (borderSize * 2 + marginParams.width * scale + marginParams.leftMargin + marginParams.rightMargin).toInt()
            height = (borderSize * 2 + this@DecorationElement.height * scale + marginParams.topMargin + marginParams.bottomMargin).toInt()
        }
        decorationView?.apply {
            x = clampX(this@DecorationElement.x, decorationParams.width)
            y = clampY(this@DecorationElement.y, decorationParams.height)
            layoutParams = decorationParams
            rotation = this@DecorationElement.rotation
            alpha = this@DecorationElement.alpha
            // Keeps the frame drawn above the other children of the parent layout.
            bringToFront()
        }
        if (contentView?.visibility == View.INVISIBLE) {
            contentView!!.visibility = View.VISIBLE
        }
    }

    protected fun createDecorationView(showEdit: Boolean): DecorationView {
        val decorationView = DecorationView(context)
        decorationView.setElement(this, showEdit)
        // Starts at 0x0; updateLayout supplies the real size.
        decorationView.layoutParams = FrameLayout.LayoutParams(0, 0)
        return decorationView
    }

    // Scales and rotates by the drag point's distance and angle from the center
    private fun updateTransform(x: Float, y: Float) {
        val centerBounds = getCenterBounds()

        val initialDistance = PointF.length(
            centerBounds.width() / 2f,
            centerBounds.height() / 2f
        )
        val newDistance = PointF.length(
            x - centerBounds.centerX(),
            y - centerBounds.centerY()
        )
        // The scale is the touch distance over the half-diagonal of the centre bounds. For 200x150
        // bounds, the half-diagonal is 125, so a touch 250px from the centre gives scale 2.0. The
        // result is then clamped to the range 0.3 to maxScale.
        scale = newDistance / initialDistance
        scale = if (scale < 0.3f) 0.3f else scale
        scale = if (scale > maxScale) maxScale else scale

        // atan2 is given x before y, so both angles are measured from the vertical axis. A touch
        // on the exact bottom-right corner direction gives the same angle as the initial one, and
        // so a rotation of 0 degrees.
        val initialAngle = Math.atan2(
            (centerBounds.width() / 2f).toDouble(),
            (centerBounds.height() / 2f).toDouble()
        )
        val newAngle = Math.atan2(
            (x - centerBounds.centerX()).toDouble(),
            (y - centerBounds.centerY()).toDouble()
        )
        rotation = Math.toDegrees(initialAngle - newAngle).toFloat()
        rotation = normalizeAngle(rotation)
    }

    /**
     * Builds a width-by-height rect centred on the layoutRect centre shifted by x and y, then
     * grows it by the border padding. For example, centre (500, 400), offset 0, size 200x100 and
     * padding 36 give (364, 314, 636, 486). A null layoutRect puts the centre at 0.
     */
    protected fun getCenterBounds(): Rect {
        val centerX = layoutRect?.centerX()?.toFloat() ?: 0f
        val centerY = layoutRect?.centerY()?.toFloat() ?: 0f
        val newX = x + centerX - (width / 2f)
        val newY = y + centerY - (height / 2f)
        return Rect(
            newX.toInt(),
            newY.toInt(),
            (centerX + x + (width / 2f)).toInt(),
            (centerY + y + (height / 2f)).toInt()
        ).run {
            return Rect(
                left - borderPaddingStart,
                top - borderPaddingStart,
                right + borderPaddingEnd,
                bottom + borderPaddingEnd
            )
        }
    }

    /**
     * Grows the base rect by the start padding on the left and top and by the end padding on the
     * right and bottom.
     */
    protected fun getExpandedRect(): Rect {
        return getBaseRect().let {
            Rect(
                it.left - borderPaddingStart,
                it.top - borderPaddingStart,
                it.right + borderPaddingEnd,
                it.bottom + borderPaddingEnd
            )
        }
    }

    /**
     * Each corner rect is a borderSize square centred on that corner of the expanded rect; with 84
     * it reaches 42px in each direction.
     */
    protected fun getLeftTopRect(): Rect {
        val expandedRect = getExpandedRect()
        return Rect(
            expandedRect.left - (borderSize / 2),
            expandedRect.top - (borderSize / 2),
            expandedRect.left + (borderSize / 2),
            expandedRect.top + (borderSize / 2)
        )
    }

    protected fun getRightTopRect(): Rect {
        val expandedRect = getExpandedRect()
        return Rect(
            expandedRect.right - (borderSize / 2),
            expandedRect.top - (borderSize / 2),
            expandedRect.right + (borderSize / 2),
            expandedRect.top + (borderSize / 2)
        )
    }

    protected fun getRightBottomRect(): Rect {
        val expandedRect = getExpandedRect()
        return Rect(
            expandedRect.right - (borderSize / 2),
            expandedRect.bottom - (borderSize / 2),
            expandedRect.right + (borderSize / 2),
            expandedRect.bottom + (borderSize / 2)
        )
    }

    override fun onTouchDown(x: Float, y: Float) {
        super.onTouchDown(x, y)
        // The frame is hidden as soon as a touch starts.
        decorationView?.visibility = View.GONE
    }

    fun onMove(x: Float, y: Float) {
        updateTransform(x, y)
    }

    override fun onSelect() {
        super.onSelect()
        decorationView?.visibility = View.VISIBLE
    }

    override fun onDeselect() {
        super.onDeselect()
        decorationView?.visibility = View.GONE
    }

    override fun onFocus() {
        super.onFocus()
        decorationView?.visibility = View.VISIBLE
    }

    /**
     * Extends by half a handle on each side so touches on handles that stick out past the expanded
     * rect still count.
     */
    override fun getTouchRect(): Rect {
        val touchRect = getExpandedRect()
        val borderHalfSize = borderSize / 2
        return Rect(
            touchRect.left - borderHalfSize,
            touchRect.top - borderHalfSize,
            touchRect.right + borderHalfSize,
            touchRect.bottom + borderHalfSize
        )
    }

    fun isInRightBottomRect(x: Float, y: Float): Boolean {
        return isInRect(x, y, getRightBottomRect())
    }

    fun isInLeftTopRect(x: Float, y: Float): Boolean {
        return isInRect(x, y, getLeftTopRect())
    }

    fun isInRightTopRect(x: Float, y: Float): Boolean {
        return isInRect(x, y, getRightTopRect())
    }

    fun hide() {
        decorationView?.visibility = View.GONE
        // Marks the element as detached in addition to hiding its frame.
        detached = true
    }

    fun show() {
        decorationView?.visibility = View.VISIBLE
        detached = false
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
