/*
 * Stand-in for NewbieGuide's highlight (no registry here serves NewbieGuide): one area of a guide
 * page left clear of the dim layer, in the content view's coordinates, with its shape, corner
 * radius, optional click options and optional view beside it.
 */
package com.app.hubert.guide.model;

import android.graphics.RectF;

public class HighLight {

    public enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }

    public final RectF rect;
    public final Shape shape;
    public final int round;
    public final rSq options;
    public final RelativeGuide relativeGuide;

    HighLight(RectF rect, Shape shape, int round, rSq options, RelativeGuide relativeGuide) {
        this.rect = rect;
        this.shape = shape;
        this.round = round;
        this.options = options;
        this.relativeGuide = relativeGuide;
    }
}
