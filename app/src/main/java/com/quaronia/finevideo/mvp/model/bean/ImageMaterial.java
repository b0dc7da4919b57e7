package com.quaronia.finevideo.mvp.model.bean;

/**
 * An image layer of a video template: where it sits (start), its pivot, scale, rotation and
 * alpha, and its edit size.
 */
public class ImageMaterial extends Material {
    public float startX;
    public float startY;
    public float pivotX;
    public float pivotY;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float rotate;
    public float alpha = 1f;
}
