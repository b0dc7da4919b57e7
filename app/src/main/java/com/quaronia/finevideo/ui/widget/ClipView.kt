/*
 * The change-face page's clip view: shows a bitmap that the user drags and pinches inside the
 * view's frame, first scaled to cover the frame. saveClipBitmap cuts out what the frame shows, at
 * the requested output size, saves it as a PNG in the temp directory off the main thread and
 * hands the file's path (null when saving failed) to the callback on the main thread.
 */
package com.quaronia.finevideo.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import com.quaronia.finevideo.utils.FileUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

class ClipView(context: Context) : AppCompatImageView(context) {
    /**
     * Both gestures post their change onto this one matrix and then assign it to imageMatrix.
     * saveClipBitmap copies it when cutting out the picture.
     */
    private val clipMatrix = Matrix()
    private var lastX = 0f
    private var lastY = 0f
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            clipMatrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            imageMatrix = clipMatrix
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setImageBitmap(bitmap: Bitmap?) {
        super.setImageBitmap(bitmap)
        // This is posted so that it runs after layout. Before layout the width and height are 0,
        // which would give a scale of 0.
        if (bitmap != null) post { coverFrame(bitmap) }
    }

    private fun coverFrame(bitmap: Bitmap) {
        // The larger ratio covers the frame, and the overflow is centred. For example, a 1000x1000
        // view showing a 2000x1000 bitmap gets scale max(0.5, 1) = 1 and is shifted -500 px on x.
        val scale = maxOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        clipMatrix.setScale(scale, scale)
        clipMatrix.postTranslate((width - bitmap.width * scale) / 2f, (height - bitmap.height * scale) / 2f)
        imageMatrix = clipMatrix
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                // When the finger at index 0 lifts, the finger still down is at index 1. Tracking
                // it keeps the next drag from jumping.
                val index = if (event.actionMasked == MotionEvent.ACTION_POINTER_UP && event.actionIndex == 0) 1 else 0
                lastX = event.getX(index)
                lastY = event.getY(index)
            }
            // The picture is dragged only with one finger and while no pinch is in progress, so a
            // pinch is not also read as a drag.
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                clipMatrix.postTranslate(event.x - lastX, event.y - lastY)
                imageMatrix = clipMatrix
                lastX = event.x
                lastY = event.y
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }

    fun saveClipBitmap(source: Bitmap, width: Int, height: Int, callback: (String?) -> Unit) {
        // A copy is taken, so gestures made while the save is running do not change the cut.
        val matrix = Matrix(clipMatrix)
        // View pixels are mapped to output pixels; for example, a 500 px wide view and a 1000 px
        // output give a factor of 2. maxOf(.., 1) avoids dividing by zero when the view has not
        // been laid out yet.
        matrix.postScale(width.toFloat() / maxOf(this.width, 1), height.toFloat() / maxOf(this.height, 1))
        Observable.fromCallable {
            val clip = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            Canvas(clip).drawBitmap(source, matrix, null)
            val file = File(FileUtils.getTempDir(), "clip_${System.currentTimeMillis()}.png")
            FileOutputStream(file).use { clip.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // The bitmap is recycled only after it has been compressed. Any exception in this
            // block reaches the callback as null.
            clip.recycle()
            file.absolutePath
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback(it) }, { callback(null) })
    }
}
