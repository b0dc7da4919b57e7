package com.quaveren.demonvideo;

import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * A video with sound is written by two encoders into one file, which starts once both tracks are
 * in: what the encoder whose track came first gives after that start goes into the file.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaMuxerWrapperTest {
    private static byte[] chunk(char c) {
        byte[] bytes = new byte[16];
        Arrays.fill(bytes, (byte) c);
        return bytes;
    }

    @Test
    public void theFirstTrackIsWrittenOnceBothTracksAreIn() throws Exception {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1)).build())
                .build());
        File made = File.createTempFile("made", ".mp4");
        MediaMuxerWrapper muxer = new MediaMuxerWrapper(made.getPath());
        DVMediaAudioEncoder first = new DVMediaAudioEncoder(muxer, null);
        DVMediaAudioEncoder second = new DVMediaAudioEncoder(muxer, null);
        muxer.prepare();
        // Each call drains what the codec made of the chunk before.
        first.encode(chunk('a'), false);
        first.encode(chunk('b'), false);
        second.encode(chunk('x'), false);
        second.encode(chunk('y'), false);
        first.encode(chunk('c'), false);

        String written = new String(Files.readAllBytes(made.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(written, written.contains("xxxx") && written.contains("bbbb"));
    }
}
