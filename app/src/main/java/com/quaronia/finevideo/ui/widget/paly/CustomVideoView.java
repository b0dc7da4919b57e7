/*
 * A full-size video view over an AliyunVodPlayer drawn on a TextureView: a page prepares it with a
 * play auth, and it then plays (auto-play) or waits for start. setCanPlay(false) keeps start and
 * resume from playing while a page is hidden; pause, resume and release follow the page. The size
 * listener gets the video size once the player knows it; this player reports none.
 */
package com.quaronia.finevideo.ui.widget.paly;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

import unnamed.IntPairListener;

public class CustomVideoView extends FrameLayout {
    /**
     * Every method here checks this for null, and release sets it to null, so calls made after
     * release do nothing and isPaused reports true. The player is created only in the constructor,
     * so a released view cannot be prepared again.
     */
    private AliyunVodPlayer player;
    /**
     * Read only inside prepareWithAuth, so it has to be set before preparing to affect that
     * preparation.
     */
    private boolean autoPlay;
    /**
     * Blocks start and resume, and turns off auto-play at prepare time. Pause is not blocked by
     * it.
     */
    private boolean canPlay = true;
    /**
     * Set by pause, and cleared by start only when start really calls the player. A start that
     * canPlay blocks leaves it unchanged.
     */
    private boolean paused;
    private IntPairListener videoSizeListener;
    /**
     * Wraps the TextureView's current SurfaceTexture and is handed to the player. It is replaced
     * each time a texture becomes available and released when the texture is destroyed.
     */
    private Surface videoSurface;

    public CustomVideoView(Context context) {
        this(context, null);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new AliyunVodPlayer(context);
        TextureView textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // A texture can become available again after an earlier one. The previous wrapper
                // is released first so it does not stay allocated.
                if (videoSurface != null) videoSurface.release();
                videoSurface = new Surface(surface);
                // If the player is already released, the surface is only kept.
                if (player != null) player.setSurface(videoSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (player != null) player.surfaceChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player is detached before the surface is released, so it never draws into a
                // released surface. Returning true lets the TextureView release the SurfaceTexture
                // itself.
                if (player != null) player.setSurface(null);
                if (videoSurface != null) {
                    videoSurface.release();
                    videoSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    public void prepareWithAuth(AliyunPlayAuth auth) {
        if (player == null) return;
        // With autoPlay true on a hidden page (canPlay false), the video is prepared without
        // playing. A later start after setCanPlay(true) then plays it.
        player.setAutoPlay(autoPlay && canPlay);
        player.prepareAsync(auth);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public void start() {
        if (player == null || !canPlay) return;
        player.start();
        paused = false;
    }

    public void resume() {
        start();
    }

    public void pause() {
        if (player == null) return;
        player.pause();
        paused = true;
    }

    public boolean isPaused() {
        // Also true while the player is not playing for any other reason, such as still preparing,
        // even if pause was never called.
        return paused || player == null || !player.isPlaying();
    }

    public void release() {
        if (player == null) return;
        player.release();
        player = null;
    }

    public void setMuteMode(boolean mute) {
        if (player != null) player.setMuteMode(mute);
    }

    public void setMVideoSizeListener(IntPairListener listener) {
        videoSizeListener = listener;
    }

    public void setCacheConfig(boolean enable, String saveDir, int maxDuration, long maxSize) {
        if (player != null) player.setPlayingCache(enable, saveDir, maxDuration, maxSize);
    }

    public void setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode mode) {
        if (player != null) player.setVideoScalingMode(mode);
    }

    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener listener) {
        if (player != null) player.setOnFirstFrameStartListener(listener);
    }
}
