/*
 * Turns touches on the player view into gestures: a single tap (once it is clear that no second
 * tap follows), a double tap, and drags. A drag is told by its first movement: sideways is a
 * horizontal drag, up or down a vertical drag on the left or right half of the view; each step
 * reports the distance from where the finger went down. Lifting the finger ends the gesture.
 */
package com.quaronia.finevideo.ui.widget.paly;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureControl {
    public interface OnGestureListener {
        void onLeftVerticalDistance(float x, float y);

        void onRightVerticalDistance(float x, float y);

        void onHorizontalDistance(float deltaX, float deltaY);

        void onGestureEnd();

        void onSingleTap();

        void onDoubleTap();
    }

    private static final int DRAG_NONE = 0;
    private static final int DRAG_HORIZONTAL = 1;
    private static final int DRAG_LEFT_VERTICAL = 2;
    private static final int DRAG_RIGHT_VERTICAL = 3;

    private OnGestureListener mOnGestureListener;
    private int mDrag = DRAG_NONE;

    public GestureControl(Context context, View view) {
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mDrag = DRAG_NONE;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnGestureListener != null) mOnGestureListener.onSingleTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mOnGestureListener != null) mOnGestureListener.onDoubleTap();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
                if (down == null || mOnGestureListener == null) return false;
                float deltaX = move.getX() - down.getX();
                float deltaY = move.getY() - down.getY();
                if (mDrag == DRAG_NONE) {
                    if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                        mDrag = DRAG_HORIZONTAL;
                    } else {
                        mDrag = down.getX() < view.getWidth() / 2f ? DRAG_LEFT_VERTICAL : DRAG_RIGHT_VERTICAL;
                    }
                }
                if (mDrag == DRAG_HORIZONTAL) {
                    mOnGestureListener.onHorizontalDistance(deltaX, deltaY);
                } else if (mDrag == DRAG_LEFT_VERTICAL) {
                    mOnGestureListener.onLeftVerticalDistance(deltaX, deltaY);
                } else {
                    mOnGestureListener.onRightVerticalDistance(deltaX, deltaY);
                }
                return true;
            }
        });
        view.setOnTouchListener((v, event) -> {
            boolean handled = detector.onTouchEvent(event);
            int action = event.getActionMasked();
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mOnGestureListener != null) {
                mOnGestureListener.onGestureEnd();
            }
            return handled;
        });
    }

    public void setOnGestureListener(OnGestureListener listener) {
        mOnGestureListener = listener;
    }
}
