/*
 * Reads the touches on a player view: a tap, a double tap, and drags (vertical on the left or
 * right half, or horizontal), each told to the OnGestureListener; onGestureEnd when the finger
 * lifts.
 */
package com.quaronia.finevideo.ui.widget.paly

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Wraps a GestureDetector around one view; nothing is read until setOnGestureListener stores the
 * listener and installs the touch listener, which passes each event to the detector and then
 * reports the end on up or cancel. Each scroll event is classified afresh, so one drag can switch
 * between the drag callbacks.
 */
class GestureControl(context: Context, private val view: View) {
    interface OnGestureListener {
        fun onHorizontalDistance(deltaX: Float, deltaY: Float)
        fun onLeftVerticalDistance(x: Float, y: Float)
        fun onRightVerticalDistance(x: Float, y: Float)
        fun onGestureEnd()
        fun onSingleTap()
        fun onDoubleTap()
    }

    private var listener: OnGestureListener? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true claims ACTION_DOWN, so the view keeps receiving the rest of the gesture.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            listener?.onSingleTap()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            listener?.onDoubleTap()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            val start = e1 ?: return false
            // Totals since the finger went down, not per-event steps: down at x 100, now at 160,
            // gives deltaX 60.
            val deltaX = e2.x - start.x
            val deltaY = e2.y - start.y
            when {
                // Ties go vertical; the side is chosen by the down point, so a drag that starts on
                // the left stays left.
                abs(deltaX) > abs(deltaY) -> listener?.onHorizontalDistance(deltaX, deltaY)
                start.x < view.width / 2f -> listener?.onLeftVerticalDistance(deltaX, deltaY)
                else -> listener?.onRightVerticalDistance(deltaX, deltaY)
            }
            return true
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    fun setOnGestureListener(listener: OnGestureListener) {
        this.listener = listener
        view.setOnTouchListener { _, event ->
            val handled = detector.onTouchEvent(event)
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                this.listener?.onGestureEnd()
            }
            handled
        }
    }
}
