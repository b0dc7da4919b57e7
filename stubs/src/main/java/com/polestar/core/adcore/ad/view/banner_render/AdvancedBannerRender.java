/*
 * Stand-in for the polestar ad SDK: the renderer of a banner ad into its container. With no ad
 * ever loaded it draws nothing and only keeps the container.
 */
package com.polestar.core.adcore.ad.view.banner_render;

import android.view.ViewGroup;

public class AdvancedBannerRender {
    private final ViewGroup bannerContainer;

    public AdvancedBannerRender(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }
}
