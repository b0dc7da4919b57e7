/*
 * Stand-in for the SX template video engine (a native renderer, not rebuilt): the preview player of
 * a template. It plays nothing: start() ends at once and reports onFinish to its listener on the
 * main thread, and it is never playing.
 */
package com.quaveren.sxvideoengine;

import android.os.Handler;
import android.os.Looper;

public class SXTemplatePlayer {

    public interface PlayStateListener {
        void onProgressChanged(int progress);

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SXPlayerSurfaceView view;

    SXTemplatePlayer(SXPlayerSurfaceView view) {
        this.view = view;
    }

    public boolean isPlaying() {
        return false;
    }

    public void start() {
        handler.post(() -> {
            PlayStateListener listener = view.getPlayCallback();
            if (listener != null) listener.onFinish();
        });
    }

    public void pause() {
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    public void seek(int frame) {
    }
}
