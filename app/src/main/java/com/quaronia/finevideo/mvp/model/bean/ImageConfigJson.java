package com.quaronia.finevideo.mvp.model.bean;

import java.util.List;

/**
 * An image template's config: its size, background file and the layer order of the background
 * (zIndex), and its layers: bounds, image placeholder or text with font size, colour, background
 * colour and alpha, length limit, alignment (1 left, 2 right, else centre) and rotation.
 */
public class ImageConfigJson {
    public float width;
    public float height;
    public String fileName;
    public int zIndex;
    public List<LayersBean> layers;

    public static class LayersBean {
        /** 1 text, 2 image. */
        public int form;
        public String nomalImg;
        public List<Float> bound;
        public String placeholder;
        public String text;
        public float fontSize;
        public String color;
        public String bgcolor;
        public float bgalpha;
        public int max;
        public int align;
        public float rotate;
        public int zIndex;
    }
}
