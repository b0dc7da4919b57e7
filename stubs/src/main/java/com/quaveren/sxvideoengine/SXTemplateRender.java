/*
 * Stand-in for the SX template video engine (a native renderer, not rebuilt). start() renders
 * nothing: on a background thread it copies the template's own video (the first .mp4 in the
 * template folder or its assets/, else the first replaceable .mp4) to the output path, reporting
 * start, progress and finish; with no video to copy it reports onCancel.
 */
package com.quaveren.sxvideoengine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class SXTemplateRender {
    private final SXTemplate template;
    private final String outputPath;
    private SXRenderListener listener;

    public SXTemplateRender(SXTemplate template, String musicPath, String outputPath) {
        this.template = template;
        this.outputPath = outputPath;
    }

    public void setRenderListener(SXRenderListener listener) {
        this.listener = listener;
    }

    /** The stand-in has one quality only. */
    public void enableHighQuality() {
    }

    public void start() {
        new Thread(() -> copy(findVideo(), outputPath, listener), "SXTemplateRender").start();
    }

    private File findVideo() {
        File folder = template.getFolder();
        for (File dir : new File[]{folder, new File(folder, "assets")}) {
            File[] videos = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".mp4"));
            if (videos != null && videos.length > 0) {
                Arrays.sort(videos);
                return videos[0];
            }
        }
        for (String path : template.getReplaceableFilePaths()) {
            if (path != null && path.toLowerCase().endsWith(".mp4") && new File(path).isFile()) {
                return new File(path);
            }
        }
        return null;
    }

    /** Copies from to to, reporting to the listener; a missing source or a failed copy cancels. */
    static void copy(File from, String to, SXRenderListener listener) {
        if (listener != null) listener.onStart();
        if (from == null || !from.isFile()) {
            if (listener != null) listener.onCancel();
            return;
        }
        long total = Math.max(1, from.length());
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null) listener.onUpdate((int) (done * 100 / total));
            }
        } catch (Exception e) {
            if (listener != null) listener.onCancel();
            return;
        }
        if (listener != null) listener.onFinish(true, to);
    }
}
