package com.quaronia.finevideo.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A video template's config.json: its size, frame rate, snap frames and its assets (layers) with
 * their ui settings (position p, anchor a, scale s, rotation r, edit size, alpha t, text area and
 * default text, font, size, fill, alignment).
 */
public class ConfigJson {
    public List<Float> size;
    public int fps;
    public List<Integer> snap;
    public List<AssetsBean> assets;

    public static class AssetsBean {
        public String name;
        public int type;
        public long group;
        public float duration;
        public boolean recordable;
        public List<String> link;
        public UiBean ui;
        public int assetIndex;
        public int uiIndex;
        public String uiFile;
    }

    public static class UiBean {
        public List<Float> p;
        public List<Float> a;
        public List<Float> s;
        public float r;
        public List<Float> editSize;
        public float t = 1f;
        public List<Float> area;
        @SerializedName("default")
        public String defaultX;
        public int max;
        public String font;
        public float size;
        public String fill;
        public int align;
    }
}
