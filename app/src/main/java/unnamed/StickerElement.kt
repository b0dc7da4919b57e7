/*
 * One element on a sticker canvas (ElementContainerView): a content view from the subclass, placed
 * by its own transform: an offset (x, y) of its centre from the canvas centre, a size, a scale, a
 * rotation, a mirror flag and an alpha. Attaching adds the content view to the canvas, hidden until
 * the first updateLayout places it; removing takes it away. Hit tests turn the touch point back by
 * the rotation, so a rotated element is hit where it is drawn.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import com.quaronia.finevideo.ui.widget.stickerview.ElementContainerView

abstract class StickerElement(context: Context, stickerType: String) : Cloneable {

    var contentView: View? = null
        protected set

    var parentLayout: ElementContainerView? = null
        protected set

    /** The canvas bounds, taken on attach; the element's offsets are from its centre. */
    var layoutRect: Rect? = null
        protected set

    var width = 0f
    var height = 0f
    var x = 0f
    var y = 0f
    var rotation = 0f
    var alpha = 1f
    var scale = 1f
    var maxScale = 4f
    var isMirror = false
    var borderPaddingStart = 0
    var borderPaddingEnd = 0
    var isSelected = false
        private set

    /** The view the element shows; created once, on attach. */
    protected abstract fun createContentView(context: Context): View

    open fun onAttach(parentLayout: ElementContainerView?, isShow: Boolean) {
        this.parentLayout = parentLayout ?: return
        layoutRect = Rect(0, 0, parentLayout.width, parentLayout.height)
        isSelected = isShow
        contentView = createContentView(parentLayout.context).apply {
            visibility = View.INVISIBLE
        }
        parentLayout.addView(contentView, FrameLayout.LayoutParams(width.toInt(), height.toInt()))
    }

    open fun onRemoved() {
        parentLayout?.removeView(contentView)
        parentLayout = null
    }

    open fun onShow() {
        contentView?.visibility = View.VISIBLE
    }

    open fun onHide() {
        contentView?.visibility = View.GONE
    }

    open fun onSelect() {
        isSelected = true
    }

    open fun onDeselect() {
        isSelected = false
    }

    open fun onFocus() {
        isSelected = true
    }

    open fun onTouchDown(x: Float, y: Float) {
    }

    /** Places the content view from the transform; the view keeps the unscaled size. */
    open fun updateLayout() {
        val view = contentView ?: return
        val rect = layoutRect ?: return
        view.layoutParams = (view.layoutParams as FrameLayout.LayoutParams).apply {
            width = this@StickerElement.width.toInt()
            height = this@StickerElement.height.toInt()
        }
        view.x = rect.centerX() + x - width / 2f
        view.y = rect.centerY() + y - height / 2f
        view.scaleX = if (isMirror) -scale else scale
        view.scaleY = scale
        view.rotation = rotation
        view.alpha = alpha
    }

    /** The element's unrotated bounds as drawn (scaled), in canvas coordinates. */
    fun getBaseRect(): Rect {
        val rect = layoutRect ?: Rect()
        val centerX = rect.centerX() + x
        val centerY = rect.centerY() + y
        val halfWidth = width * scale / 2f
        val halfHeight = height * scale / 2f
        return Rect((centerX - halfWidth).toInt(), (centerY - halfHeight).toInt(),
            (centerX + halfWidth).toInt(), (centerY + halfHeight).toInt())
    }

    open fun getTouchRect(): Rect = getBaseRect()

    /** Whether a canvas point, turned back by the element's rotation about its centre, is in rect. */
    fun isInRect(x: Float, y: Float, rect: Rect): Boolean {
        val base = getBaseRect()
        val radians = Math.toRadians(-rotation.toDouble())
        val dx = x - base.exactCenterX()
        val dy = y - base.exactCenterY()
        val localX = base.exactCenterX() + dx * Math.cos(radians) - dy * Math.sin(radians)
        val localY = base.exactCenterY() + dx * Math.sin(radians) + dy * Math.cos(radians)
        return rect.contains(localX.toInt(), localY.toInt())
    }

    fun isInTouchRect(x: Float, y: Float): Boolean = isInRect(x, y, getTouchRect())

    /** The angle in (-180, 180]. */
    fun normalizeAngle(angle: Float): Float {
        var a = angle % 360f
        if (a > 180f) a -= 360f
        if (a <= -180f) a += 360f
        return a
    }

    public override fun clone(): Any = super.clone()
}
