/*
 * The top layer of the detail player: a back button at the top left, shown in full screen only,
 * where it is the way back to the small player. Its clicks go to the listener that the player sets.
 */
package com.quaronia.finevideo.ui.widget.paly;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaronia.finevideo.R;

public class DesTopView extends FrameLayout {
    private final TextView mBackBtn;

    public DesTopView(Context context, int layoutStyle) {
        super(context);
        mBackBtn = new TextView(context);
        mBackBtn.setId(R.id.btn_back);
        mBackBtn.setText(R.string.des_play_back);
        mBackBtn.setTextColor(Color.WHITE);
        mBackBtn.setBackgroundColor(0x99000000);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mBackBtn.setPadding(padding, padding / 2, padding, padding / 2);
        addView(mBackBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        setSmallScreenMode(true);
    }

    public void setClickListener(View.OnClickListener listener) {
        mBackBtn.setOnClickListener(listener);
    }

    public void setSmallScreenMode(boolean small) {
        mBackBtn.setVisibility(small ? GONE : VISIBLE);
    }
}
