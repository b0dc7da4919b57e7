/*
 * Encodes raw mono audio into AAC with MediaCodec, using shared state and draining from
 * BaseMediaEncoder. prepare must run first: it finds an AAC encoder, configures 44.1 kHz mono at
 * 128 kbps, starts it, notifies the listener and sets isPrepared. Each encode call then drains
 * pending output and queues one input chunk. That chunk is stamped with a time derived from the
 * number of chunks queued so far, and the count then goes up by one.
 */
package com.quaveren.demonvideo;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC音频编码器，公共逻辑在父类{@link BaseMediaEncoder}中
 */
public class DVMediaAudioEncoder extends BaseMediaEncoder {
    /**
     * aac一帧所占的点数
     */
    public final static int SAMPLES_PER_FRAME = 1024;

    private static final String TAG = "DVMediaAudioEncoder";
    private static final String MIME_TYPE = "audio/mp4a-latm";    // aac类型传这个常量
    private static final int SAMPLE_RATE = 44100;    // 采样率
    private static final int BIT_RATE = 128000;   // 比特率

    private static final boolean DEBUG = false;

    /**
     * Counts encode calls, not individual samples; getPresentationTimeUs treats each call as one
     * 1024-sample AAC frame.
     */
    private long totalSamples = 0L;

    public DVMediaAudioEncoder(MediaMuxerWrapper muxer, EncoderListener listener) {
        super(muxer, listener);
    }

    /**
     * 查找MIME_TYPE类型可用的编码器
     */
    private static final MediaCodecInfo findCodec(String mimeType) {
        // Returns the first encoder, in system order, that lists the MIME type, or null if there
        // is none.
        final int numCodecs = MediaCodecList.getCodecCount();    // 获取系统可用编解码器的数量
        for (int i = 0; i < numCodecs; i++) {
            final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {    // 判断是否为编码器
                continue;    // 如果不是则跳过
            }
            final String[] types = codecInfo.getSupportedTypes();    // 拿到支持的MIME_TYPE类型（因为一个编码器可能支持多种）
            for (int j = 0; j < types.length; j++) {    // 遍历该编码器支持的所有MIME_TYPE类型
                if (types[j].equalsIgnoreCase(mimeType)) {    // 与传入的MIME_TYPE做比较，查找MIME_TYPE类型可用的编码器
                    return codecInfo;
                }
            }
        }
        return null;
    }

    public void encode(byte[] audioData, boolean endOfStream) {
        if(isPrepared) {
            drain();
            ByteBuffer[] inputs = mediaCodec.getInputBuffers();
            while (isPrepared) {
                // Each try waits up to 10 ms and the loop retries while prepared. The call
                // therefore blocks until an input buffer frees up or isPrepared turns false.
                int inputBufferId = mediaCodec.dequeueInputBuffer(10000L);
                if (inputBufferId >= 0) {
                    ByteBuffer inputBuffer = inputs[inputBufferId];
                    inputBuffer.clear();
                    if (audioData != null) {
                        // The whole array is copied, so a chunk larger than the buffer's remaining
                        // space throws BufferOverflowException.
                        inputBuffer.put(audioData);
                    }
                    if (endOfStream) {
                        inputEos = true;
                        // The end-of-stream buffer is queued with size 0, so any data just copied
                        // into it is not encoded.
                        mediaCodec.queueInputBuffer(inputBufferId, 0, 0, getPresentationTimeUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        mediaCodec.queueInputBuffer(inputBufferId, 0, audioData.length, getPresentationTimeUs(), 0);
                    }
                    break;
                }
            }
            // Incremented even when the loop exits without queuing because isPrepared turned
            // false.
            totalSamples++;
        }
    }

    /**
     * 配置并启动AAC编码器
     *
     * @throws IOException
     */
    @Override
    void prepare() throws IOException {
        trackIndex = -1;
        inputEos = false;
        muxerStarted = false;
        // 找到对应的音频编码器
        final MediaCodecInfo audioCodecInfo = findCodec(MIME_TYPE);
        if (audioCodecInfo == null) {
            Log.e(TAG, "Unable to find an appropriate codec for " + MIME_TYPE);
            // Returning here leaves isPrepared false, so encode does nothing.
            return;
        }
        // aac主要有三个参数，声道掩码，采样率，比特率，这里声道使用 CHANNEL_IN_MONO (单声道)
        mediaFormat = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);      // 使用AAC LC
        mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);    // 声道掩码，单声道
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        // 创建MediaCodec
        mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // 开启编码器
        mediaCodec.start();

        // Listener exceptions are only logged, so prepare still sets isPrepared.
        if (listener != null) {
            try {
                listener.onPrepared(this);
            } catch (final Exception e) {
                Log.e(TAG, "prepare:", e);
            }
        }

        isPrepared = true;
    }

    @Override
    protected long getPresentationTimeUs() {
        // Gives the time in microseconds of frame number totalSamples. For example, 10 frames give
        // 10 × 1024 / 44100 × 1,000,000 ≈ 232,199 µs, or about 23,220 µs per frame.
        return (long) (totalSamples * (float) SAMPLES_PER_FRAME / SAMPLE_RATE * 1000000);
    }
}
