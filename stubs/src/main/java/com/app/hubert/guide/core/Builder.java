/*
 * Stand-in for NewbieGuide's builder, under the app's shrunk names: RRf sets the guide's label,
 * PZ2 adds a page, rSq(true) shows it even when the label was shown before, and Y2G shows it,
 * returning its controller.
 */
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.model.PZ2;

import java.util.ArrayList;
import java.util.List;

public class Builder {

    private final Activity activity;
    private final List<PZ2> pages = new ArrayList<>();
    private String label = "";
    private boolean alwaysShow;

    public Builder(Activity activity) {
        this.activity = activity;
    }

    public Builder RRf(String label) {
        this.label = label;
        return this;
    }

    public Builder PZ2(PZ2 page) {
        pages.add(page);
        return this;
    }

    public Builder rSq(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public rSq Y2G() {
        rSq controller = new rSq(activity, label, pages);
        controller.show(alwaysShow);
        return controller;
    }
}
