/*
 * Re-encodes one source video into an H.264 file at outputPath on a worker thread and reports
 * progress to the updater. run() reads width, height, duration and rotation from the source's
 * metadata for any value the setters left at zero, then builds the muxer, an optional audio
 * encoder and an AvcVideoEncoder. It hands the encoder's input surface to the DemonVideo
 * formatter, passing this task as the DVVideoRenderUpdater, and starts it. The setters only take
 * effect if called before run() reads the fields.
 */
package com.quaveren.demonvideo;

import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.IOException;

public class VideoEncodeTask extends RenderUpdateThread implements DVVideoRenderUpdater {
    private MediaMuxerWrapper muxer;
    private String sourcePath;
    private int width = 0;
    private int height = 0;
    private float startTime = 0;
    private float duration = 0;
    private Matrix matrix;
    private String outputPath;
    private AvcVideoEncoder videoEncoder;
    private DVMediaAudioEncoder audioEncoder;
    private int frameRate;
    private boolean hasAudio;
    /**
     * AvcVideoEncoder multiplies this by frame rate, width and height to get bits per second: 0.25
     * at 30 fps and 1280x720 gives 6,912,000.
     */
    private float bitrateScale = 0.25f;//码率的等级 1 为原视频的 码率的等级 ，该值 小于 1，带来行的问题是文件小了，视频质量也降低了


    public VideoEncodeTask(String sourcePath, String outputPath, Matrix matrix, int frameRate,boolean hasAudio) {
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
        this.frameRate = frameRate;
        this.hasAudio = hasAudio;
        // A null matrix becomes an identity Matrix, so the formatter always receives a non-null
        // transform.
        this.matrix = matrix == null ? new Matrix() : matrix;
    }

    public void setDuration(float duration) {
        // Durations under half a second are rejected; zero can still occur by never calling this,
        // and run() then derives the duration from metadata.
        if (duration < 0.5) {
            throw new RuntimeException("The mDuration time must be greater than zero");
        }
        this.duration = duration;
    }

    @Override
    public void newFrameWillBeAvailable() {
        // A frame signalled before run() has built the encoder is dropped.
        if (videoEncoder != null) {
            videoEncoder.frameAvailable();
        }
    }

    @Override
    public void renderCancel() {
        // The order here is: end-of-stream, one more frame signal, audio release, video release,
        // then formatter removal.
        videoEncoder.signalEndOfStream();
        videoEncoder.frameAvailable();
        if (audioEncoder != null) {
            audioEncoder.release();
        }
        videoEncoder.release();
        DemonVideo.getInstance().deleteVideoFormatter();

        if (updater != null) {
            updater.onFailed(this);
        }
    }

    @Override
    public void renderFinish(boolean successful) {

        // An unsuccessful finish is handled as a cancel: both encoders are released and the
        // updater hears onFailed.
        if (successful) {
            videoEncoder.signalEndOfStream();
            videoEncoder.frameAvailable();
            if (audioEncoder != null) {
                audioEncoder.release();
            }
            videoEncoder.release();
            DemonVideo.getInstance().deleteVideoFormatter();
            if (updater != null)
                updater.onFinished(this);
        } else {
            renderCancel();
        }


    }

    @Override
    public void renderStart() {
        if (updater != null) {
            updater.onStart(this);
        }
    }

    @Override
    public void renderUpdate(float percent) {
        Log.d("percent", "update: " + percent);
        if (updater != null) {
            // The fraction is turned into a whole percent and truncated, so 0.537 becomes 53.
            updater.onProgress(this, (int) (percent * 100));
        }
        Log.d("percent", "update: " + percent);
    }


    @Override
    public void run() {
        super.run();
        try {
            // The muxer comes first because both encoders are constructed with it.
            muxer = new MediaMuxerWrapper(outputPath);
            MediaMetadataRetriever extractorCopy = new MediaMetadataRetriever();
            extractorCopy.setDataSource(sourcePath);
            // Audio is encoded only when requested and the source metadata reports an audio track;
            // otherwise audioEncoder stays null and the later null checks skip it.
            if (hasAudio) {
                String audioTag = extractorCopy.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                if (audioTag != null && audioTag.contains("yes")) {
                    audioEncoder = new DVMediaAudioEncoder(muxer, null);
                }
            }

            // Zero means setWidth/setHeight were not called, so the source's own size is used.
            if (width == 0) {
                width = Integer.valueOf(extractorCopy.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            }
            if (height == 0) {
                height = Integer.valueOf(extractorCopy.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }
            if (duration == 0) {
                // Metadata duration is in milliseconds: a 10500 ms source with startTime 2 gives
                // 10.5 - 2 = 8.5 seconds.
                duration = Float.valueOf(extractorCopy.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0f - startTime;
            }

            float rotate = Float.valueOf(extractorCopy.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            extractorCopy.release();
            float outputWidth = width;
            float outputHeight = height;
            // For 90 or 270 degrees the encoded frame swaps sides, so a 1920x1080 source tagged 90
            // is encoded as 1080x1920, while the formatter below still gets the unswapped width
            // and height.
            if (rotate == 90 || rotate == 270) {
                outputWidth = height;
                outputHeight = width;
            }
            videoEncoder = new AvcVideoEncoder(muxer, null, (int)outputWidth,(int) outputHeight,frameRate);
            // The encoder reads the scale only when its prepare() computes KEY_BIT_RATE, so it is
            // set before muxer.prepare().
            videoEncoder.setBitrateScale(bitrateScale);
            muxer.prepare();

            // getInputSurface() is null until the encoder's prepare() has created the surface.
            DemonVideo.getInstance().initVideoFormatter(videoEncoder.getInputSurface(), audioEncoder, sourcePath, width, height, matrix, startTime, duration, this);
            DemonVideo.getInstance().startVideoFormatter();

        } catch (IOException e) {
            // A setup IOException is printed and reported to the updater as a failure.
            e.printStackTrace();
            if (updater != null) {
                updater.onFailed(this);
            }
        }
    }



    /**
     * A non-zero value here overrides the source's metadata width in run().
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getBitrateScale() {
        return bitrateScale;
    }

    public void setBitrateScale(float bitrateScale) {
        this.bitrateScale = bitrateScale;
    }
}
