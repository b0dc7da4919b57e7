/*
 * Stand-in for the SX template video engine (a native renderer, not rebuilt): a template folder
 * with the files that replace its material. commit() reads the folder's config.json for the
 * template's length in frames ("duration"). Watermarks are accepted and not drawn.
 */
package com.quaveren.sxvideoengine;

import android.graphics.Point;
import android.graphics.PointF;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SXTemplate {

    public enum TemplateUsage {
        kForPreview, kForRender
    }

    private final File folder;
    private String[] replaceableFilePaths = new String[0];
    private int duration;

    public SXTemplate(String folder, TemplateUsage usage) {
        this.folder = new File(String.valueOf(folder));
    }

    public void setReplaceableFilePaths(String[] paths) {
        replaceableFilePaths = paths != null ? paths : new String[0];
    }

    /** Reads the template's config.json; a folder without one has a length of 0. */
    public void commit() {
        File config = new File(folder, "config.json");
        try {
            String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
            duration = new JSONObject(text).optInt("duration", 0);
        } catch (Exception e) {
            duration = 0;
        }
    }

    /** The template's length in frames, known after commit(). */
    public int realDuration() {
        return duration;
    }

    public void addWatermark(String path, Point position, PointF scale, float rotation, float opacity) {
    }

    File getFolder() {
        return folder;
    }

    String[] getReplaceableFilePaths() {
        return replaceableFilePaths;
    }
}
