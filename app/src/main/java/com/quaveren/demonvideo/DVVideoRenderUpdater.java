/*
 * Callbacks of the native DemonVideo renderer while it formats a video: start, a frame about to
 * be drawn into the encoder's surface, progress as a fraction of 1, cancel, and the finish.
 */
package com.quaveren.demonvideo;

public interface DVVideoRenderUpdater {
    void renderStart();

    void newFrameWillBeAvailable();

    void renderUpdate(float percent);

    void renderCancel();

    void renderFinish(boolean successful);
}
