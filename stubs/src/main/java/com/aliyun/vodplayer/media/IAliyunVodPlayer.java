/*
 * Stand-in for the Aliyun VOD player SDK (a player host, not rebuilt): its states, scaling modes
 * and listener types. AliyunVodPlayer plays local sources over android.media.MediaPlayer.
 */
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {

    enum PlayerState {
        Idle, Prepared, Started, Paused, Stopped, Completed, Error
    }

    enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT, VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    /** Called when replay() or circular play starts the video again. */
    interface OnRePlayListener {
        void onReplaySuccess();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    /** Called when a prepared source starts by itself because auto play is on. */
    interface OnAutoPlayListener {
        void onAutoPlayStarted();
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    /** Buffering: start, progress in percent, end. */
    interface OnLoadingListener {
        void onLoadStart();

        void onLoadEnd();

        void onLoadProgress(int percent);
    }

    interface OnErrorListener {
        void onError(int code, String msg);
    }
}
