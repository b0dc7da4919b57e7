/*
 * The image matting canvas: an ElementContainerView whose edits are reported to the page through
 * its Callback. The delete handle asks the page (onDeleteImage, with the number of elements, so
 * the page can keep the last portrait); mirroring and the end of a rotation are told after they
 * happen; a tap on the selected portrait asks to replace it (onReplaceImage), and
 * removeReplacedElement later takes that portrait away for its replacement. The template's
 * foreground picture, set with setElementForeground, is drawn over the elements while none is
 * selected, so an edited portrait shows whole.
 */
package com.quaronia.finevideo.ui.widget.stickerview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import unnamed.StickerElement

class ImageMattingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ElementContainerView(context, attrs) {

    interface Callback {
        fun onCopy()
        fun onDeleteImage(position: Int)
        fun onMirror()
        fun onReplaceImage()
        fun onRotate()
    }

    private var callback: Callback? = null
    private var replacedElement: StickerElement? = null
    private var foregroundBitmap: Bitmap? = null

    fun setOnReplaceClickCallBack(callback: Callback) {
        this.callback = callback
    }

    fun setElementForeground(bitmap: Bitmap?) {
        foregroundBitmap = bitmap
        invalidate()
    }

    /** Removes the portrait that the last replace tap was on, when it is still on the canvas. */
    fun removeReplacedElement() {
        replacedElement?.let { removeElement(it) }
        replacedElement = null
    }

    override fun onDeleteClick(element: StickerElement) {
        callback?.onDeleteImage(getElementList().size)
    }

    override fun onMirrorClick(element: StickerElement) {
        super.onMirrorClick(element)
        callback?.onMirror()
    }

    override fun onCornerDragEnd(element: StickerElement) {
        callback?.onRotate()
    }

    override fun onSelectedElementClick(element: StickerElement) {
        replacedElement = element
        callback?.onReplaceImage()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val bitmap = foregroundBitmap ?: return
        if (selectedElement == null && !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0) {
            // Fitted and centred, as the page's foreground image view shows it.
            val fit = minOf(width / bitmap.width.toFloat(), height / bitmap.height.toFloat())
            val left = ((width - bitmap.width * fit) / 2).toInt()
            val top = ((height - bitmap.height * fit) / 2).toInt()
            canvas.drawBitmap(bitmap, null, Rect(left, top, width - left, height - top), null)
        }
    }
}
