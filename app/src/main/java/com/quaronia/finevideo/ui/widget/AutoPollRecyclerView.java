/*
 * A RecyclerView that, once startAutoScroll is called, scrolls itself on by a few pixels every
 * frame while it is attached to a window.
 */
package com.quaronia.finevideo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class AutoPollRecyclerView extends RecyclerView {
    private static final long FRAME_DELAY_MS = 16;
    private static final int STEP_PX = 2;

    private boolean autoScrolling;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // The step reschedules itself every 16 ms. Clearing autoScrolling ends the chain on
            // the next run.
            if (autoScrolling) {
                // The layout manager ignores the axis it cannot scroll, so only one direction
                // actually moves.
                scrollBy(STEP_PX, STEP_PX);
                postDelayed(this, FRAME_DELAY_MS);
            }
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Any pending step is removed first, so repeated calls cannot start a second chain that
        // would double the speed.
        removeCallbacks(scrollStep);
        autoScrolling = true;
        postDelayed(scrollStep, FRAME_DELAY_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops the scrolling, and it stays stopped until startAutoScroll is called
        // again.
        autoScrolling = false;
        removeCallbacks(scrollStep);
        super.onDetachedFromWindow();
    }
}
