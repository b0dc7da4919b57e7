/*
 * The middle layer of the detail player: a play/pause button in the centre that shows the play
 * state (a play mark while not playing, a pause mark while playing, a spinner while loading) and
 * reports taps, and a replay button below it that the player shows once a video has finished.
 */
package com.quaronia.finevideo.ui.widget.paly;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaronia.finevideo.R;

public class DesMiddleView extends FrameLayout {
    public enum PlayState { NotPlaying, Loading, Playing }

    public interface OnPlayStateClickListener {
        void onPlayStateClick();
    }

    private final ImageView mPlayStateBtn;
    private final ProgressBar mLoadingView;
    private final TextView mReplayBtn;
    private PlayState mPlayState;

    public DesMiddleView(Context context) {
        super(context);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        mPlayStateBtn = new ImageView(context);
        addView(mPlayStateBtn, new LayoutParams(size, size, Gravity.CENTER));
        mLoadingView = new ProgressBar(context);
        addView(mLoadingView, new LayoutParams(size, size, Gravity.CENTER));
        mReplayBtn = new TextView(context);
        mReplayBtn.setText(R.string.des_play_replay);
        mReplayBtn.setTextColor(Color.WHITE);
        mReplayBtn.setBackgroundColor(0x99000000);
        LayoutParams replayParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        replayParams.topMargin = size * 3 / 2;
        addView(mReplayBtn, replayParams);
        setPlayState(PlayState.NotPlaying);
        setReplayVisibility(GONE);
    }

    public void setMOnPlayStateClickListener(OnPlayStateClickListener listener) {
        mPlayStateBtn.setOnClickListener(listener == null ? null : v -> listener.onPlayStateClick());
    }

    public void setReplayClickListener(View.OnClickListener listener) {
        mReplayBtn.setOnClickListener(listener);
    }

    public void setPlayState(PlayState state) {
        mPlayState = state;
        mLoadingView.setVisibility(state == PlayState.Loading ? VISIBLE : GONE);
        mPlayStateBtn.setVisibility(state == PlayState.Loading ? GONE : VISIBLE);
        mPlayStateBtn.setImageResource(state == PlayState.Playing
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public PlayState getMPlayState() {
        return mPlayState;
    }

    public void setReplayVisibility(int visibility) {
        mReplayBtn.setVisibility(visibility);
    }
}
