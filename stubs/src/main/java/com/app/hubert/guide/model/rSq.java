/*
 * Stand-in for NewbieGuide's highlight options (renamed rSq in the app): what a tap on the
 * highlight does. Built with rSq.PZ2(): its rSq(listener) sets the click listener, PZ2() builds.
 */
package com.app.hubert.guide.model;

import android.view.View;

public class rSq {

    public final View.OnClickListener onClickListener;

    private rSq(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static class PZ2 {

        private View.OnClickListener onClickListener;

        public PZ2 rSq(View.OnClickListener listener) {
            onClickListener = listener;
            return this;
        }

        public rSq PZ2() {
            return new rSq(onClickListener);
        }
    }
}
