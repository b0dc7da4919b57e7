/*
 * Common part of the MediaCodec encoders that write into one MediaMuxerWrapper: the codec, its
 * format and track, the prepared, started and end-of-stream flags, and drain(), which moves the
 * encoded output into the muxer (adding the track when the codec reports its format). A new
 * encoder registers itself with the muxer, whose prepare() prepares it. frameAvailable() drains
 * what the codec has ready; release() drains the rest, stops and frees the codec and tells the
 * muxer this encoder is done.
 */
package com.quaveren.demonvideo;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class BaseMediaEncoder {
    private static final long TIMEOUT_US = 10000L;
    /** How many empty polls drain() waits for the end of the stream before giving up. */
    private static final int EOS_POLLS = 5;

    protected final MediaMuxerWrapper muxer;
    protected final EncoderListener listener;
    protected MediaCodec mediaCodec;
    protected MediaFormat mediaFormat;
    protected int trackIndex = -1;
    protected volatile boolean isPrepared;
    protected boolean muxerStarted;
    protected volatile boolean inputEos;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public BaseMediaEncoder(MediaMuxerWrapper muxer, EncoderListener listener) {
        this.muxer = muxer;
        this.listener = listener;
        muxer.addEncoder(this);
    }

    abstract void prepare() throws IOException;

    protected abstract long getPresentationTimeUs();

    /** Ends the input with an empty buffer flagged end-of-stream. */
    protected void signalEndOfStream() {
        int index = mediaCodec.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            mediaCodec.queueInputBuffer(index, 0, 0, getPresentationTimeUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        inputEos = true;
    }

    public void frameAvailable() {
        if (isPrepared) {
            drain();
        }
    }

    protected synchronized void drain() {
        if (mediaCodec == null) {
            return;
        }
        int polls = 0;
        while (true) {
            int index = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!inputEos || ++polls > EOS_POLLS) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = muxer.addTrack(mediaCodec.getOutputFormat());
                muxerStarted = muxer.start();
            } else if (index >= 0) {
                ByteBuffer data = mediaCodec.getOutputBuffer(index);
                boolean codecConfig = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (data != null && bufferInfo.size > 0 && !codecConfig && (muxerStarted || (muxerStarted = muxer.start()))) {
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                mediaCodec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    protected void release() {
        if (mediaCodec != null) {
            try {
                drain();
                mediaCodec.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaCodec.release();
            mediaCodec = null;
        }
        isPrepared = false;
        muxer.encoderReleased(this);
    }
}
