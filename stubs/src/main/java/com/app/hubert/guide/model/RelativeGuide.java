/*
 * Stand-in for NewbieGuide's relative guide: a view shown beside a highlight, under its bottom
 * edge and aligned with its left edge. Subclasses create the view.
 */
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

public abstract class RelativeGuide {

    /** Creates the view for the highlight at rect; the guide layer is its parent. */
    public abstract View onCreateView(ViewGroup guideLayout, RectF rect);
}
