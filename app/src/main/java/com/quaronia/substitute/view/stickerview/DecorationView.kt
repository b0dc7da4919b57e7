/*
 * The edit frame of a DecorationElement, a view of its own beside the element on the canvas: a
 * border round the element and three round handles on the corners where the element takes its
 * touches (top left deletes, top right mirrors, bottom right scales and rotates). The handles sit
 * borderSize in from the frame's edges, so they meet the corners of the element's padded rect.
 * clampX/clampY turn the element's offset from the canvas centre into the frame's position, kept
 * so that at least its middle stays on the canvas.
 */
package com.quaronia.substitute.view.stickerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import unnamed.DecorationElement

class DecorationView(context: Context) : View(context) {

    private var element: DecorationElement? = null

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = Color.WHITE
    }

    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** showEdit: the frame shows at once (the element is attached selected). */
    fun setElement(element: DecorationElement, showEdit: Boolean) {
        this.element = element
        visibility = if (showEdit) VISIBLE else GONE
    }

    fun clampX(offsetX: Float, frameWidth: Int): Float {
        val canvasWidth = element?.layoutRect?.width() ?: 0
        val left = canvasWidth / 2f + offsetX - frameWidth / 2f
        return left.coerceIn(-frameWidth / 2f, canvasWidth - frameWidth / 2f)
    }

    fun clampY(offsetY: Float, frameHeight: Int): Float {
        val canvasHeight = element?.layoutRect?.height() ?: 0
        val top = canvasHeight / 2f + offsetY - frameHeight / 2f
        return top.coerceIn(-frameHeight / 2f, canvasHeight - frameHeight / 2f)
    }

    override fun onDraw(canvas: Canvas) {
        val inset = DecorationElement.borderSize.toFloat()
        val right = width - inset
        val bottom = height - inset
        canvas.drawRect(inset, inset, right, bottom, borderPaint)
        val radius = inset / 2f
        drawHandle(canvas, inset, inset, radius, Color.RED)
        drawHandle(canvas, right, inset, radius, Color.BLUE)
        drawHandle(canvas, right, bottom, radius, Color.GREEN)
    }

    private fun drawHandle(canvas: Canvas, cx: Float, cy: Float, radius: Float, color: Int) {
        handlePaint.color = color
        canvas.drawCircle(cx, cy, radius, handlePaint)
    }
}
