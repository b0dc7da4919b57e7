/*
 * The bottom layer of the detail player: a bar at the bottom with the play time, a seek bar (its
 * grey part the buffered range), the video length and a full-screen button, and above it the
 * title and description, shown in full screen only. A drag on the seek bar reports its start and
 * the position it ends at. The player hands in its thin progress bar, which follows the same
 * positions while this panel is hidden.
 */
package com.quaronia.finevideo.ui.widget.paly;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.utils.DateTimeUtils;

public class DesBottomView extends FrameLayout {
    public interface OnSeekListener {
        void onSeekStart();

        void onSeekEnd(int progress);
    }

    private final TextView mTitleText;
    private final TextView mCurrDurationText;
    private final SeekBar mSeekBar;
    private final TextView mDurationText;
    private final ImageView mFullStateBtn;
    private ProgressBar mBottomProgress;
    private OnSeekListener mOnSeekListener;
    private int mCurrLayoutStyle;

    public DesBottomView(Context context, int layoutStyle) {
        super(context);
        mCurrLayoutStyle = layoutStyle;
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setBackgroundColor(0x99000000);
        bar.setPadding(padding, padding, padding, padding);
        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.WHITE);
        mTitleText.setVisibility(GONE);
        bar.addView(mTitleText);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        mCurrDurationText = timeText(context);
        row.addView(mCurrDurationText);
        mSeekBar = new SeekBar(context);
        row.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mDurationText = timeText(context);
        row.addView(mDurationText);
        mFullStateBtn = new ImageView(context);
        mFullStateBtn.setImageResource(R.drawable.ic_play_full);
        mFullStateBtn.setContentDescription(context.getString(R.string.des_play_full));
        mFullStateBtn.setPadding(padding, 0, 0, 0);
        row.addView(mFullStateBtn);
        bar.addView(row);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mCurrDurationText.setText(DateTimeUtils.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mOnSeekListener != null) mOnSeekListener.onSeekStart();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mOnSeekListener != null) mOnSeekListener.onSeekEnd(seekBar.getProgress());
            }
        });
    }

    private static TextView timeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(12);
        text.setText(DateTimeUtils.formatDuration(0));
        return text;
    }

    public void setCurrLayoutStyle(int layoutStyle) {
        mCurrLayoutStyle = layoutStyle;
    }

    public void setFullClickListener(View.OnClickListener listener) {
        mFullStateBtn.setOnClickListener(listener);
    }

    public void setOnSeekListener(OnSeekListener listener) {
        mOnSeekListener = listener;
    }

    public void setMBottomProgress(ProgressBar bottomProgress) {
        mBottomProgress = bottomProgress;
    }

    public ProgressBar getMBottomProgress() {
        return mBottomProgress;
    }

    public ImageView getMFullStateBtn() {
        return mFullStateBtn;
    }

    public TextView getMCurrDurationText() {
        return mCurrDurationText;
    }

    public TextView getMDurationText() {
        return mDurationText;
    }

    public SeekBar getMSeekBar() {
        return mSeekBar;
    }

    /** The video length sets the end of both bars. */
    public void setMediaInfo(AliyunMediaInfo info) {
        mSeekBar.setMax(info.getDuration());
        if (mBottomProgress != null) mBottomProgress.setMax(info.getDuration());
        mDurationText.setText(DateTimeUtils.formatDuration(info.getDuration()));
    }

    /** Play and buffer positions in milliseconds. */
    public void updateProgress(int currentPosition, int bufferPosition) {
        mSeekBar.setProgress(currentPosition);
        mSeekBar.setSecondaryProgress(bufferPosition);
        if (mBottomProgress != null) {
            mBottomProgress.setProgress(currentPosition);
            mBottomProgress.setSecondaryProgress(bufferPosition);
        }
        mCurrDurationText.setText(DateTimeUtils.formatDuration(currentPosition));
    }

    /** A hiding animation keeps the panel faded when it ends; a showing one leaves it as it is. */
    public void startVisibilityAnim(Animation animation, boolean hide) {
        animation.setFillAfter(hide);
        startAnimation(animation);
    }

    public void setTitleInfo(String title, String desc) {
        mTitleText.setText(title == null ? desc : desc == null ? title : title + "\n" + desc);
    }

    public void onScreenModeChanged(DesPlayView.ScreenMode mode) {
        mTitleText.setVisibility(mode == DesPlayView.ScreenMode.Full ? VISIBLE : GONE);
    }
}
