/*
 * Base of the native-ad banner styles: it inflates the style's layout into the ad container,
 * binds an ad to it and removes it again when its close button is tapped, leaving the container
 * empty. Each style names its layout and the views of its parts.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.polestar.core.adcore.ad.view.banner_render.AdvancedBannerRender;

public abstract class BannerAdView {
    protected final ViewGroup containerView;
    /** The inflated style layout; rootView and rootLayout name the same view. */
    protected final View rootView;
    protected final View rootLayout;
    protected AdvancedBannerRender bannerRender;

    public BannerAdView(Context context, ViewGroup containerView) {
        this.containerView = containerView;
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), containerView, false);
        rootLayout = rootView;
        loadBannerAd();
    }

    public abstract int getLayoutId();

    public abstract ViewGroup getBannerContainer();

    public abstract View getCloseButton();

    public abstract TextView getTitleView();

    public abstract ImageView getIconView();

    public abstract View getInfoView();

    public TextView getBodyTextView() {
        return null;
    }

    public TextView getSubtitleView() {
        return null;
    }

    public TextView getDescriptionView() {
        return null;
    }

    public ImageView getAdImageView() {
        return null;
    }

    public ImageView getLogoView() {
        return null;
    }

    public View getRootView() {
        return rootLayout;
    }

    /** Styles that draw the ad through a render set it up here. */
    protected void loadBannerAd() {
    }

    protected void setBannerRender(AdvancedBannerRender bannerRender) {
        this.bannerRender = bannerRender;
    }

    /** Puts the style into the container; its close button takes it out again. */
    public void bindData(AdData<?> adData) {
        View root = getRootView();
        if (root.getParent() == null) {
            containerView.addView(root);
        }
        View close = getCloseButton();
        if (close != null) {
            close.setOnClickListener(v -> containerView.removeView(root));
        }
    }
}
