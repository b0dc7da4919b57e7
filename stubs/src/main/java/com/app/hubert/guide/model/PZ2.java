/*
 * Stand-in for NewbieGuide's guide page (renamed PZ2 in the app): the highlights shown together.
 * SZV() makes a page; isg adds a highlight with click options, WDV one with a view beside it.
 */
package com.app.hubert.guide.model;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class PZ2 {

    public final List<HighLight> highLights = new ArrayList<>();

    public static PZ2 SZV() {
        return new PZ2();
    }

    public PZ2 isg(RectF rect, HighLight.Shape shape, int round, rSq options) {
        highLights.add(new HighLight(rect, shape, round, options, null));
        return this;
    }

    public PZ2 WDV(RectF rect, HighLight.Shape shape, int round, RelativeGuide relativeGuide) {
        highLights.add(new HighLight(rect, shape, round, null, relativeGuide));
        return this;
    }
}
