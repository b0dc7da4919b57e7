/*
 * One MP4 file written by up to two encoders (video and audio). prepare() prepares each
 * registered encoder; the muxer starts once every prepared encoder has added its track, and
 * stops once all of them are released.
 */
package com.quaveren.demonvideo;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MediaMuxerWrapper {
    private final MediaMuxer muxer;
    private final List<BaseMediaEncoder> encoders = new ArrayList<>();
    private int tracks;
    private int released;
    private boolean started;

    public MediaMuxerWrapper(String outputPath) throws IOException {
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    synchronized void addEncoder(BaseMediaEncoder encoder) {
        encoders.add(encoder);
    }

    public void prepare() throws IOException {
        for (BaseMediaEncoder encoder : encoders) {
            encoder.prepare();
        }
    }

    synchronized int addTrack(MediaFormat format) {
        tracks++;
        return muxer.addTrack(format);
    }

    /** Starts the file when every prepared encoder has its track; true once started. */
    synchronized boolean start() {
        int prepared = 0;
        for (BaseMediaEncoder encoder : encoders) {
            if (encoder.isPrepared) prepared++;
        }
        if (!started && tracks >= prepared) {
            muxer.start();
            started = true;
        }
        return started;
    }

    synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (started) {
            muxer.writeSampleData(track, data, info);
        }
    }

    synchronized void encoderReleased(BaseMediaEncoder encoder) {
        if (++released < encoders.size()) {
            return;
        }
        if (started) {
            muxer.stop();
            started = false;
        }
        muxer.release();
    }
}
