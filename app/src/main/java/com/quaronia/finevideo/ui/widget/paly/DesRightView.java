/*
 * The share layer of the detail player: a share button at the right edge whose clicks go to the
 * listener that the player sets.
 */
package com.quaronia.finevideo.ui.widget.paly;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaronia.finevideo.R;

public class DesRightView extends FrameLayout {
    private final TextView mShareBtn;

    public DesRightView(Context context) {
        super(context);
        mShareBtn = new TextView(context);
        mShareBtn.setText(R.string.des_play_share);
        mShareBtn.setTextColor(Color.WHITE);
        mShareBtn.setBackgroundColor(0x99000000);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mShareBtn.setPadding(padding, padding / 2, padding, padding / 2);
        addView(mShareBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.END));
    }

    public void setClickListener(View.OnClickListener listener) {
        mShareBtn.setOnClickListener(listener);
    }
}
