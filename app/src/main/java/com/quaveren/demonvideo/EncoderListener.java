/*
 * Told by a BaseMediaEncoder once its codec is configured and started.
 */
package com.quaveren.demonvideo;

public interface EncoderListener {
    void onPrepared(BaseMediaEncoder encoder);
}
