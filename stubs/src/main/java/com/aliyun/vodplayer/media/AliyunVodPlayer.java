/*
 * Stand-in for the Aliyun VOD player SDK (a player host, not rebuilt): plays local sources (a path
 * or URL) over android.media.MediaPlayer and reports through the SDK's listeners. A source given by
 * vid and play token needs Aliyun's VOD service, which the stand-in cannot reach: the player goes to
 * the Error state and reports the error to its error listener.
 */
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

public class AliyunVodPlayer implements IAliyunVodPlayer {
    /** Error code for a source that needs Aliyun's VOD service. */
    public static final int ERROR_NO_VOD_SERVICE = 4001;

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private PlayerState state = PlayerState.Idle;
    private boolean autoPlay;
    private boolean circlePlay;
    private boolean mute;
    private VideoScalingMode scalingMode;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnRePlayListener onRePlayListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnAutoPlayListener onAutoPlayListener;
    private OnFirstFrameStartListener onFirstFrameStartListener;
    private OnLoadingListener onLoadingListener;
    private OnErrorListener onErrorListener;

    public AliyunVodPlayer(Context context) {
        mediaPlayer.setOnPreparedListener(mp -> onMediaPrepared());
        mediaPlayer.setOnCompletionListener(mp -> onMediaCompleted());
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete();
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && onFirstFrameStartListener != null) {
                onFirstFrameStartListener.onFirstFrameStart();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && onLoadingListener != null) {
                onLoadingListener.onLoadStart();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && onLoadingListener != null) {
                onLoadingListener.onLoadEnd();
            }
            return false;
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (onLoadingListener != null) onLoadingListener.onLoadProgress(percent);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(what, "media player error " + what + "/" + extra);
            return true;
        });
    }

    public void prepareAsync(AliyunLocalSource source) {
        try {
            mediaPlayer.reset();
            state = PlayerState.Idle;
            mediaPlayer.setDataSource(source.getSource());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, String.valueOf(e.getMessage()));
        }
    }

    public void prepareAsync(AliyunPlayAuth playAuth) {
        // No MediaPlayer call is made here, so whatever local source was prepared before stays
        // loaded while the state reads Error.
        fail(ERROR_NO_VOD_SERVICE, "no VOD service for vid " + playAuth.getVideoId());
    }

    private void onMediaPrepared() {
        state = PlayerState.Prepared;
        applySettings();
        if (onPreparedListener != null) onPreparedListener.onPrepared();
        if (autoPlay) {
            start();
            if (onAutoPlayListener != null) onAutoPlayListener.onAutoPlayStarted();
        }
    }

    private void onMediaCompleted() {
        if (circlePlay) {
            replay();
        } else {
            state = PlayerState.Completed;
            if (onCompletionListener != null) onCompletionListener.onCompletion();
        }
    }

    private void fail(int code, String msg) {
        state = PlayerState.Error;
        if (onErrorListener != null) onErrorListener.onError(code, msg);
    }

    private boolean isReady() {
        return state == PlayerState.Prepared || state == PlayerState.Started
                || state == PlayerState.Paused || state == PlayerState.Completed;
    }

    private void applySettings() {
        mediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        if (scalingMode != null) {
            mediaPlayer.setVideoScalingMode(scalingMode == VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT
                    ? MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT
                    : MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        }
    }

    public void start() {
        if (isReady()) {
            mediaPlayer.start();
            state = PlayerState.Started;
        }
    }

    public void pause() {
        if (state == PlayerState.Started) {
            mediaPlayer.pause();
            state = PlayerState.Paused;
        }
    }

    public void stop() {
        if (isReady()) {
            mediaPlayer.stop();
            state = PlayerState.Stopped;
        }
    }

    public void replay() {
        if (isReady()) {
            mediaPlayer.seekTo(0);
            start();
            if (onRePlayListener != null) onRePlayListener.onReplaySuccess();
        }
    }

    public void seekTo(int position) {
        if (isReady()) {
            mediaPlayer.seekTo(position);
        }
    }

    public void release() {
        mediaPlayer.release();
        state = PlayerState.Idle;
    }

    public boolean isPlaying() {
        return state == PlayerState.Started && mediaPlayer.isPlaying();
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public long getCurrentPosition() {
        return isReady() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return isReady() ? mediaPlayer.getDuration() : 0;
    }

    /** A local source is read whole, so everything up to the end counts as buffered. */
    public long getBufferingPosition() {
        return getDuration();
    }

    public AliyunMediaInfo getMediaInfo() {
        AliyunMediaInfo info = new AliyunMediaInfo();
        info.setDuration((int) getDuration());
        return info;
    }

    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    /** MediaPlayer follows the surface's size by itself. */
    public void surfaceChanged() {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
    }

    public void setMuteMode(boolean mute) {
        this.mute = mute;
        if (isReady()) applySettings();
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
        this.scalingMode = mode;
        if (isReady()) applySettings();
    }

    /** Caching while playing serves remote VOD sources, which the stand-in doesn't play. */
    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
    }

    /** The stand-in has no native log. */
    public void enableNativeLog() {
    }

    /**
     * The body is empty, like enableNativeLog. In the Aliyun SDK this call turns the player's
     * native logging off.
     */
    public void disableNativeLog() {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnRePlayListener(OnRePlayListener listener) {
        onRePlayListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnAutoPlayListener(OnAutoPlayListener listener) {
        onAutoPlayListener = listener;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        onFirstFrameStartListener = listener;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        onLoadingListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }
}
