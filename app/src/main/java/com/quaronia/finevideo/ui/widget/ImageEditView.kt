/*
 * One picture layer of the image editor. The view spans the whole editing area; the layer's frame
 * (start x/y, width, height in view pixels) is where its picture shows, clipped to the frame, with
 * an optional border. resetImage fills the frame with the picture (centre crop) turned by the
 * layer's rotation. While transforms are allowed, one finger moves the picture inside the frame
 * and two fingers zoom it; a tap inside the frame goes to the VideoItemListener. Touches outside
 * the frame pass to the layers below.
 */
package com.quaronia.finevideo.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import unnamed.VideoItemListener

class ImageEditView(context: Context) : AppCompatImageView(context) {
    private var startX = 0f
    private var startY = 0f
    private var viewWidth = 0f
    private var viewHeight = 0f
    private var imageRotation = 0f
    private var scale = 1f
    private var chooseImage = false
    private var borderVisible = false
    private var canTransform = true
    private var listener: VideoItemListener? = null
    private var scrollView: ViewGroup? = null
    private var alphaView: ImageView? = null
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = Color.WHITE
    }

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            listener?.onVideoClick(this@ImageEditView, chooseImage)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!canTransform) return false
            imageMatrix = Matrix(imageMatrix).apply { postTranslate(-distanceX, -distanceY) }
            return true
        }
    })

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (!canTransform) return false
            imageMatrix = Matrix(imageMatrix).apply { postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY) }
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    /** The frame in view pixels; the picture is clipped to it. */
    val imageClipBounds: Rect
        get() = Rect(startX.toInt(), startY.toInt(), (startX + viewWidth).toInt(), (startY + viewHeight).toInt())

    /** Where the picture is drawn now, in view pixels. */
    val displayRect: Rect
        get() {
            val d = drawable ?: return Rect()
            val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
            imageMatrix.mapRect(rect)
            return Rect(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
        }

    fun setStartX(x: Float) { startX = x }

    fun setStartY(y: Float) { startY = y }

    fun setViewWidth(width: Float) { viewWidth = width }

    fun setViewHeight(height: Float) { viewHeight = height }

    fun setImageRotation(rotation: Float) { imageRotation = rotation }

    /** The layer's width as a share of the template's. */
    fun setScale(scale: Float) { this.scale = scale }

    fun setImageSelectorListener(listener: VideoItemListener?) { this.listener = listener }

    fun setScrollView(scrollView: ViewGroup?) { this.scrollView = scrollView }

    fun setAlpahView(view: ImageView?) { alphaView = view }

    fun setChooseImage(choose: Boolean) { chooseImage = choose }

    fun setCanTransform(can: Boolean) { canTransform = can }

    fun setBorderVisible(visible: Boolean) {
        borderVisible = visible
        invalidate()
    }

    fun setAllImageClipBounds(bounds: Rect) {
        clipBounds = bounds
    }

    fun setImageFromFilePath(path: String) {
        setImageURI(Uri.fromFile(java.io.File(path)))
        resetImage()
    }

    /** Fills the frame with the picture, centred and cropped, then turns it by the layer's rotation. */
    fun resetImage() {
        val d = drawable ?: return
        if (d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) return
        val fit = maxOf(viewWidth / d.intrinsicWidth, viewHeight / d.intrinsicHeight)
        imageMatrix = Matrix().apply {
            postScale(fit, fit)
            postTranslate(startX + (viewWidth - d.intrinsicWidth * fit) / 2, startY + (viewHeight - d.intrinsicHeight * fit) / 2)
            postRotate(imageRotation, startX + viewWidth / 2, startY + viewHeight / 2)
        }
    }

    /** Zooms the picture about the frame's centre. */
    fun zoomBy(factor: Float) {
        imageMatrix = Matrix(imageMatrix).apply { postScale(factor, factor, startX + viewWidth / 2, startY + viewHeight / 2) }
    }

    /** Turns the picture about the frame's centre. */
    fun rotateBy(degrees: Float) {
        imageMatrix = Matrix(imageMatrix).apply { postRotate(degrees, startX + viewWidth / 2, startY + viewHeight / 2) }
    }

    /** Mirrors the picture left to right about the frame's centre. */
    fun flipHorizontal() {
        imageMatrix = Matrix(imageMatrix).apply { postScale(-1f, 1f, startX + viewWidth / 2, startY + viewHeight / 2) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN && !RectF(imageClipBounds).contains(event.x, event.y)) return false
        scrollView?.requestDisallowInterceptTouchEvent(event.actionMasked != MotionEvent.ACTION_UP)
        scaleDetector.onTouchEvent(event)
        tapDetector.onTouchEvent(event)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (borderVisible) canvas.drawRect(RectF(imageClipBounds), borderPaint)
    }
}
