/*
 * Stand-in for the SX template video engine (a native renderer, not rebuilt): the surface a
 * template preview is drawn on. It draws nothing; setTemplate hands out the template's player.
 */
package com.quaveren.sxvideoengine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SXPlayerSurfaceView extends SurfaceView {
    private SXTemplatePlayer.PlayStateListener playCallback;

    public SXPlayerSurfaceView(Context context) {
        super(context);
    }

    public SXPlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SXTemplatePlayer setTemplate(SXTemplate template) {
        return new SXTemplatePlayer(this);
    }

    public void setPlayCallback(SXTemplatePlayer.PlayStateListener callback) {
        playCallback = callback;
    }

    SXTemplatePlayer.PlayStateListener getPlayCallback() {
        return playCallback;
    }
}
