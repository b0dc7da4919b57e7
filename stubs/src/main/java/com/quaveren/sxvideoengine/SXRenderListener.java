/*
 * Stand-in for the SX template video engine (a native renderer, not rebuilt): the callbacks of a
 * render or composition. Progress is in percent.
 */
package com.quaveren.sxvideoengine;

public interface SXRenderListener {
    void onStart();

    void onUpdate(int progress);

    void onFinish(boolean success, String outputPath);

    void onCancel();
}
