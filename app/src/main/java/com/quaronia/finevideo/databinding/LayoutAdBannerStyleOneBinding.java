/*
 * Binds an ad banner layout whose root RelativeLayout, also exposed as adRl, holds views for
 * content, image, title and confirm text, an ad FrameLayout container and two close icons. inflate
 * builds the tree and passes it to bind. bind looks up seven children in a fixed order, casts the
 * root part way through, and throws with the first missing id. Only a complete set reaches the
 * private constructor, and the resulting holder keeps final references and no other state.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flash.show.R;

public final class LayoutAdBannerStyleOneBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView adContent;

    @NonNull
    public final ImageView adConver;

    @NonNull
    public final RelativeLayout adRl;

    @NonNull
    public final TextView adTitle;

    @NonNull
    public final FrameLayout flAd;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivCsjClose;

    @NonNull
    public final TextView tvAdConfrim;

    private LayoutAdBannerStyleOneBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView adContent, @NonNull ImageView adConver, @NonNull RelativeLayout adRl,
            @NonNull TextView adTitle, @NonNull FrameLayout flAd, @NonNull ImageView ivClose,
            @NonNull ImageView ivCsjClose, @NonNull TextView tvAdConfrim) {
        this.rootView = rootView;
        this.adContent = adContent;
        this.adConver = adConver;
        this.adRl = adRl;
        this.adTitle = adTitle;
        this.flAd = flAd;
        this.ivClose = ivClose;
        this.ivCsjClose = ivCsjClose;
        this.tvAdConfrim = tvAdConfrim;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAdBannerStyleOneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches, so a true attachToParent requires a non-null parent for the
     * addView call.
     */
    @NonNull
    public static LayoutAdBannerStyleOneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.quaronia.finevideo.R.layout.layout_ad_banner_style_one, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAdBannerStyleOneBinding bind(@NonNull View rootView) {
        // On the first missing child, jump out with its id to report it.
        int id;
        missingId: {
            // Ids here come from the imported com.flash.show.R, except ad_title and iv_close,
            // which come from com.quaronia.base.R. Every lookup succeeds only when its integer matches
            // the inflated view's id.
            id = R.id.ad_content;
            TextView adContent = ViewBindings.findChildViewById(rootView, id);
            if (adContent == null) {
                break missingId;
            }

            id = R.id.ad_conver;
            ImageView adConver = ViewBindings.findChildViewById(rootView, id);
            if (adConver == null) {
                break missingId;
            }

            // adRl is the root itself, cast rather than looked up because findChildViewById
            // searches only descendants. Because the cast follows two lookups, a missing
            // ad_content or ad_conver is reported before a wrong root type would raise
            // ClassCastException.
            RelativeLayout adRl = (RelativeLayout) rootView;

            id = com.quaronia.base.R.id.ad_title;
            TextView adTitle = ViewBindings.findChildViewById(rootView, id);
            if (adTitle == null) {
                break missingId;
            }

            id = R.id.fl_ad;
            FrameLayout flAd = ViewBindings.findChildViewById(rootView, id);
            if (flAd == null) {
                break missingId;
            }

            id = com.quaronia.base.R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_csj_close;
            ImageView ivCsjClose = ViewBindings.findChildViewById(rootView, id);
            if (ivCsjClose == null) {
                break missingId;
            }

            id = R.id.tv_ad_confrim;
            TextView tvAdConfrim = ViewBindings.findChildViewById(rootView, id);
            if (tvAdConfrim == null) {
                break missingId;
            }

            // rootView and adRl receive the same object.
            return new LayoutAdBannerStyleOneBinding((RelativeLayout) rootView, adContent, adConver,
                    adRl, adTitle, flAd, ivClose, ivCsjClose, tvAdConfrim);
        }
        // Example: if only tv_ad_confrim is missing, the six earlier lookups and the cast succeed,
        // the last lookup breaks, and the message names tv_ad_confrim.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
