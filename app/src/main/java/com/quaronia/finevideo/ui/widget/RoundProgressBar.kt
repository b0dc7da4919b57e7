/*
 * A round progress view: a grey ring with the part done (0..100) drawn over it as a coloured arc
 * from the top, clockwise, and the percentage in the middle.
 */
package com.quaronia.finevideo.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class RoundProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textAlign = Paint.Align.CENTER }
    private val oval = RectF()
    private var progress = 0

    fun setCurrentProgress(progress: Int) {
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = width / 12f
        ringPaint.strokeWidth = stroke
        oval.set(stroke, stroke, width - stroke, height - stroke)
        ringPaint.color = Color.parseColor("#66FFFFFF")
        canvas.drawArc(oval, 0f, 360f, false, ringPaint)
        ringPaint.color = Color.parseColor("#FF4081")
        canvas.drawArc(oval, -90f, progress * 3.6f, false, ringPaint)
        textPaint.textSize = height / 4f
        canvas.drawText("$progress%", width / 2f, height / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
    }
}
