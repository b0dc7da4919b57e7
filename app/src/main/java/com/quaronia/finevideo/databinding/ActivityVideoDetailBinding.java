/*
 * Binds the template detail pager's layout: its toolbar with the title, the pager and the
 * next-template animation. bind throws with the name of the first view that is absent.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.quaronia.finevideo.R;

/**
 * Holds one binding over a single inflated tree, with final fields set once by the private
 * constructor, so instances come only from inflate or bind.
 */
public final class ActivityVideoDetailBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LottieAnimationView lavNextTemplate;

    @NonNull
    public final Toolbar tbToolbar;

    @NonNull
    public final TextView tvToolbarTitle;

    /**
     * Typed as the standard ViewPager, so a ViewPager subclass in the layout also satisfies it.
     */
    @NonNull
    public final ViewPager vpVideoDetail;

    private ActivityVideoDetailBinding(@NonNull FrameLayout rootView,
            @NonNull LottieAnimationView lavNextTemplate, @NonNull Toolbar tbToolbar,
            @NonNull TextView tvToolbarTitle, @NonNull ViewPager vpVideoDetail) {
        this.rootView = rootView;
        this.lavNextTemplate = lavNextTemplate;
        this.tbToolbar = tbToolbar;
        this.tvToolbarTitle = tvToolbarTitle;
        this.vpVideoDetail = vpVideoDetail;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's layout_ attributes are not resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that bind receives the layout's own root, with the parent
        // used only for layout params.
        View root = inflater.inflate(R.layout.activity_video_detail, parent, false);
        // A true attachToParent with a null parent throws a NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVideoDetailBinding bind(@NonNull View rootView) {
        // missingId is set to a field name just before each lookup, so when a lookup returns null
        // it already names that view, and the nesting skips every later lookup.
        String missingId = "lavNextTemplate";
        LottieAnimationView lavNextTemplate = ViewBindings.findChildViewById(rootView, R.id.lav_next_template);
        if (lavNextTemplate != null) {
            missingId = "tbToolbar";
            Toolbar tbToolbar = ViewBindings.findChildViewById(rootView, R.id.tb_toolbar);
            if (tbToolbar != null) {
                missingId = "tvToolbarTitle";
                TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, R.id.tv_toolbar_title);
                if (tvToolbarTitle != null) {
                    missingId = "vpVideoDetail";
                    ViewPager vpVideoDetail = ViewBindings.findChildViewById(rootView, R.id.vp_video_detail);
                    if (vpVideoDetail != null) {
                        // The cast to FrameLayout runs only after all four children were found, so
                        // a root of another class throws a ClassCastException rather than the
                        // missing-view message.
                        return new ActivityVideoDetailBinding((FrameLayout) rootView, lavNextTemplate,
                                tbToolbar, tvToolbarTitle, vpVideoDetail);
                    }
                }
            }
        }
        // Reached from whichever lookup failed; a missing tv_toolbar_title, for example, gives
        // Missing required view with ID: tvToolbarTitle.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
