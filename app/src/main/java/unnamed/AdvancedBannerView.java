/*
 * Maps a banner-style native ad layout onto the view slots its BannerAdView base asks for, finding
 * each child by id in the inherited rootView. Only the banner container, close button, title and
 * info view exist in this layout; the body, subtitle, icon and image getters return null.
 * loadBannerAd passes the banner container to a new AdvancedBannerRender, which setBannerRender
 * installs.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.polestar.core.R;
import com.polestar.core.adcore.ad.view.banner_render.AdvancedBannerRender;

/**
 * News Advertise
 */
public class AdvancedBannerView extends BannerAdView {

    /**
     * 要取 banner 的容器
     *
     * @return banner 容器
     */
    @Override
    public ViewGroup getBannerContainer() {
        // The cast throws ClassCastException if news_single_img in the layout is not a ViewGroup.
        return (ViewGroup) rootView.findViewById(R.id.news_single_img);
    }


    public AdvancedBannerView(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    @Override
    protected void loadBannerAd() {
        setBannerRender(new AdvancedBannerRender(getBannerContainer()));
    }

    /**
     * 对应解析到 广告容器view 的子view 上
     * 关闭按钮
     *
     * @return 关闭按钮
     */
    @Override
    public View getCloseButton() {
        return rootView.findViewById(R.id.close_btn);
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(R.id.news_title);
    }

    @Override
    public TextView getBodyTextView() {
        return null;
    }

    /**
     * 布局文件的 id
     */
    @Override
    public int getLayoutId() {
        return R.layout.ssdk_native_ad_style_14;
    }

    @Override
    public TextView getSubtitleView() {
        return null;
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    @Override
    public ImageView getAdImageView() {
        return null;
    }

    /**
     * info view 容器，显示广告源 icon 标签的部分
     * @return info view 容器
     */
    @NonNull
    @Override
    public View getInfoView() {
        // The @NonNull holds only while the layout from getLayoutId contains news_info, since
        // findViewById returns null otherwise.
        return rootView.findViewById(R.id.news_info);
    }
}
