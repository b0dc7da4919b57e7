/*
 * Stand-in for XPopup's image viewer popup: the popup type that unnamed.ImageViewerLoader's pages
 * belong to; the app builds none, so it adds nothing to BasePopupView.
 */
package com.lxj.xpopup.core;

import android.content.Context;

public class ImageViewerPopupView extends BasePopupView {

    public ImageViewerPopupView(Context context) {
        super(context);
    }
}
