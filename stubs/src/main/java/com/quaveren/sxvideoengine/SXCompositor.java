/*
 * Stand-in for the SX template video engine (a native renderer, not rebuilt): composites one video
 * layer with a transform into a new video. run() applies no transform: it copies the input video to
 * the output path while reporting start, progress and finish (or onCancel when it can't).
 */
package com.quaveren.sxvideoengine;

import android.graphics.Matrix;

import java.io.File;

public class SXCompositor {
    private final String inputPath;
    private final String outputPath;
    private SXRenderListener listener;

    public SXCompositor(String inputPath, String outputPath, Matrix matrix, boolean withAudio) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public void setWidth(int width) {
    }

    public void setHeight(int height) {
    }

    public void setStartTime(int startTime) {
    }

    public void setDuration(int duration) {
    }

    public void setBitrateFactor(float factor) {
    }

    public void setRenderListener(SXRenderListener listener) {
        this.listener = listener;
    }

    /** Runs on the calling thread and returns when the output is written. */
    public void run() {
        SXTemplateRender.copy(inputPath != null ? new File(inputPath) : null, outputPath, listener);
    }
}
