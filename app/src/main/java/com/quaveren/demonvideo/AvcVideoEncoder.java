/*
 * Configures an H.264 MediaCodec encoder that takes its input from a Surface instead of byte
 * buffers, and stamps frames from a counter rather than a clock. prepare() builds the MediaFormat
 * with a bit rate from calculateBitRate(), a one-second keyframe interval and the given frame
 * rate, then creates the input surface and starts the codec; getInputSurface() is null before
 * that. signalEndOfStream() ends the surface input, and release() frees the surface before the
 * base class releases the rest. setBitrateScale() only matters if called before prepare().
 */
package com.quaveren.demonvideo;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

public class AvcVideoEncoder extends BaseMediaEncoder {
    private static final boolean DEBUG = true;
    private static final String TAG = "MediaVideoEncoder";

    private static final String MIME_TYPE = "video/avc";

    private final int width;
    private final int height;                                    //Surface 的大小
    /**
     * Only the surface color format is listed, so isRecognizedFormat() returns false for every
     * other format.
     */
    private static int[] recognizedFormats;
    private float bitrateScale = 0.25f;//码率的等级 1 为原视频的 码率的等级 ，该值 小于 1，带来行的问题是文件小了，视频质量也降低了

    private Surface inputSurface;
    private int frameRate;
    private int frameCount;

    static {
        recognizedFormats = new int[]{
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
        };
    }

    public AvcVideoEncoder(MediaMuxerWrapper muxer, EncoderListener listener, int width, int height, int frameRate) {
        super(muxer, listener);
        if (DEBUG) Log.e(TAG, "MediaVideoEncoder: ");
        this.width = width;
        this.height = height;
        frameCount = 0;
        this.frameRate = frameRate;

    }


    private static boolean isRecognizedFormat(int colorFormat) {
        if (DEBUG) Log.e(TAG, "isRecognizedViewoFormat:colorFormat=" + colorFormat);
        // A null table counts as empty, so every format is rejected.
        final int n = recognizedFormats != null ? recognizedFormats.length : 0;
        for (int i = 0; i < n; i++) {
            if (recognizedFormats[i] == colorFormat) {
                return true;
            }
        }
        return false;
    }

    private int calculateBitRate() {
        // For example 0.25 x 30 fps x 1920 x 1080 gives 15,552,000, logged as about 14.83 Mbps
        // since the log divides by 1024 twice; the int cast drops any fraction.
        final int bitrate = (int) (bitrateScale * frameRate * width * height);
        if (DEBUG)
            Log.e(TAG, String.format("bitrate=%5.2f[Mbps]", bitrate / 1024f / 1024f));
        return bitrate;
    }

    @Override
    protected void signalEndOfStream() {
        if (DEBUG) Log.e(TAG, "sending EOS to encoder");
        // signalEndOfInputStream is only avairable for video encoding with surface
        // and equivalent sending a empty buffer with BUFFER_FLAG_END_OF_STREAM flag.
        mediaCodec.signalEndOfInputStream();
        // The flag is set only after signalEndOfInputStream() returns, so if that call throws it
        // stays false.
        inputEos = true;
    }


    @Override
    protected void release() {
        if (DEBUG) Log.e(TAG, "release:");
        // The null check and reset let release() run twice without releasing the surface twice.
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        super.release();
    }

    @Override
        /*package*/ void prepare() throws IOException {
        if (DEBUG) Log.e(TAG, "prepare: ");
        // Each prepare() resets the base state: no track yet, not ended, not started.
        trackIndex = -1;
        inputEos = false;
        muxerStarted = false;

        mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        // The surface color format tells the codec its frames arrive through createInputSurface()
        // below, not through queued buffers.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, calculateBitRate());
        // This interval is in seconds, so there is one keyframe per second of output.
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        if (DEBUG) Log.e(TAG, "format: " + mediaFormat);
        mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE); //MIME_TYPE已定义为H.264
        // MediaCodec requires configure() before createInputSurface(), and the surface must exist
        // before start().
        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        //Surface of Codec
        inputSurface = mediaCodec.createInputSurface();    // API >= 18
        mediaCodec.start();
        if (DEBUG) Log.e(TAG, "prepare finishing");
        if (listener != null) {
            // A throwing listener is only printed and does not stop prepared from becoming true.
            try {
                listener.onPrepared(this);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        isPrepared = true;

    }

    public void setBitrateScale(float bitrateScale) {
        this.bitrateScale = bitrateScale;
    }

    @Override
    protected long getPresentationTimeUs() {
        // At 30 fps frame 0 is 0 us, frame 1 is 33,333 us and frame 30 is 1,000,000 us; the long
        // literal makes the multiply run in long, so large counts do not overflow int.
        return frameCount++ * 1000000L / frameRate;
    }

    public float getBitrateScale() {
        return bitrateScale;
    }

    public Surface getInputSurface() {
        return inputSurface;
    }
}
