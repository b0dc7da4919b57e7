package com.quaronia.finevideo.mvp.model.bean;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of a video template in the editor, read from the template's config: its asset, group
 * and ui indexes, area and links, the material file, and the views that show it (its layer, the
 * layers linked to it, the frame holding it, a video surface and the "add" overlays).
 */
public class Material {
    public List<Float> area;
    public int type;
    public String keyName;
    public long group;
    public long groupIndex;
    public int assetIndex;
    public int uiIndex;
    public String uiFile;
    public float duration;
    public List<String> link;
    public String materialPath;
    public String originalMaterialPath;
    public boolean replace;
    public int width;
    public int height;

    public ViewGroup layout;
    public View layer;
    public View surfaceLayer;
    public View bgImageView;
    public final List<View> linkLayers = new ArrayList<>();
    private final List<View> bgImageViews = new ArrayList<>();

    /** The size of the frame that shows the layer, set when the editor lays the page out. */
    public int layoutWidth;
    public int layoutHeight;

    public boolean isReplace() {
        return replace;
    }

    public void setReplace(boolean replace) {
        this.replace = replace;
    }

    public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    public void setLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
    }

    public void addBgImageView(View view) {
        if (view == null) return;
        bgImageView = view;
        bgImageViews.add(view);
    }

    public void showAllBgImageView() {
        for (View view : bgImageViews) view.setVisibility(View.VISIBLE);
    }

    public void hideAllBgImageView() {
        for (View view : bgImageViews) view.setVisibility(View.INVISIBLE);
    }
}
