package com.quaronia.finevideo.mvp.model.bean;

import android.graphics.PointF;

/**
 * A text layer of a video template: its text, length limit, font, size, colour (fill) and
 * alignment, and its position and size.
 */
public class TextMaterial extends Material {
    public PointF textPoint;
    public String content;
    public int max;
    public String font;
    public float fontSize;
    public String fill;
    public int align;
    public int startX;
    public int startY;
}
