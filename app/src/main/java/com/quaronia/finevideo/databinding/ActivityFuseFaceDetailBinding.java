/*
 * Binds the fuse-face detail pager's layout: its toolbar, the pager, the next-template animation
 * and the swipe guide overlay with its animation. bind throws with the name of the first view that
 * is absent.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.ui.widget.AutoSlideViewPager;

/**
 * Holds one binding over a single inflated tree. Every public field is final and set once by the
 * private constructor, so instances come only from inflate or bind.
 */
public final class ActivityFuseFaceDetailBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout flGuide;

    @NonNull
    public final LottieAnimationView lavGuide;

    @NonNull
    public final LottieAnimationView lavNextTemplate;

    @NonNull
    public final Toolbar tbToolbar;

    /**
     * Typed as the app's AutoSlideViewPager, so the layout must declare that class or a subclass
     * under vp_template_detail; another class throws a ClassCastException at the assignment in
     * bind.
     */
    @NonNull
    public final AutoSlideViewPager vpTemplateDetail;

    private ActivityFuseFaceDetailBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flGuide,
            @NonNull LottieAnimationView lavGuide, @NonNull LottieAnimationView lavNextTemplate,
            @NonNull Toolbar tbToolbar, @NonNull AutoSlideViewPager vpTemplateDetail) {
        this.rootView = rootView;
        this.flGuide = flGuide;
        this.lavGuide = lavGuide;
        this.lavNextTemplate = lavNextTemplate;
        this.tbToolbar = tbToolbar;
        this.vpTemplateDetail = vpTemplateDetail;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFuseFaceDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root's layout_ attributes are not resolved against any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFuseFaceDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the layout's own root, rather than the parent, is what
        // bind receives.
        View root = inflater.inflate(R.layout.activity_fuse_face_detail, parent, false);
        // Attaching by hand needs a non-null parent; a null one with a true flag throws a
        // NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFuseFaceDetailBinding bind(@NonNull View rootView) {
        // missingId holds the field name, not the resource name, and is reassigned just before
        // each lookup, so when a lookup returns null it names that view; the nested ifs skip every
        // later lookup.
        String missingId = "flGuide";
        FrameLayout flGuide = ViewBindings.findChildViewById(rootView, R.id.fl_guide);
        if (flGuide != null) {
            missingId = "lavGuide";
            LottieAnimationView lavGuide = ViewBindings.findChildViewById(rootView, R.id.lav_guide);
            if (lavGuide != null) {
                missingId = "lavNextTemplate";
                LottieAnimationView lavNextTemplate = ViewBindings.findChildViewById(rootView, R.id.lav_next_template);
                if (lavNextTemplate != null) {
                    missingId = "tbToolbar";
                    Toolbar tbToolbar = ViewBindings.findChildViewById(rootView, R.id.tb_toolbar);
                    if (tbToolbar != null) {
                        missingId = "vpTemplateDetail";
                        AutoSlideViewPager vpTemplateDetail = ViewBindings.findChildViewById(rootView, R.id.vp_template_detail);
                        if (vpTemplateDetail != null) {
                            // The FrameLayout cast runs only once all five children were found, so
                            // a root of another class throws a ClassCastException here.
                            return new ActivityFuseFaceDetailBinding((FrameLayout) rootView, flGuide, lavGuide,
                                    lavNextTemplate, tbToolbar, vpTemplateDetail);
                        }
                    }
                }
            }
        }
        // Reached from whichever level failed; if tb_toolbar is absent, for example, the message
        // reads Missing required view with ID: tbToolbar.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
