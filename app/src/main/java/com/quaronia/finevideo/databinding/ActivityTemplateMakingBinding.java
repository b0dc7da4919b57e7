/*
 * Binds the making page: the template's video or picture, back, the rotating tip and the banner ad's
 * container.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.ui.widget.paly.CustomVideoView;

/**
 * Holds one binding over a single inflated tree, with final fields set once by the private
 * constructor, so instances come only from inflate or bind.
 */
public final class ActivityTemplateMakingBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Typed as the app's CustomVideoView, so the view under video_view must be that class or a
     * subclass, or the assignment in bind throws a ClassCastException.
     */
    @NonNull
    public final CustomVideoView videoView;

    @NonNull
    public final ImageView ivTemplate;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TextView tvMakingTips2;

    @NonNull
    public final FrameLayout flAdContainer;

    private ActivityTemplateMakingBinding(@NonNull FrameLayout rootView, @NonNull CustomVideoView videoView, @NonNull ImageView ivTemplate, @NonNull ImageView ivBack, @NonNull TextView tvMakingTips2, @NonNull FrameLayout flAdContainer) {
        this.rootView = rootView;
        this.videoView = videoView;
        this.ivTemplate = ivTemplate;
        this.ivBack = ivBack;
        this.tvMakingTips2 = tvMakingTips2;
        this.flAdContainer = flAdContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTemplateMakingBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root's layout_ attributes are not resolved against any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTemplateMakingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that bind receives the layout's own root, not the parent.
        View root = inflater.inflate(R.layout.activity_template_making, parent, false);
        // A true flag with a null parent makes addView throw a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTemplateMakingBinding bind(@NonNull View rootView) {

        // Each lookup throws at once with its own literal field name, so no variable tracks which
        // view failed; they run in the order written and stop at the first miss.
        CustomVideoView videoView = ViewBindings.findChildViewById(rootView, R.id.video_view);
        if (videoView == null) {
            throw new NullPointerException("Missing required view with ID: videoView");
        }

        ImageView ivTemplate = ViewBindings.findChildViewById(rootView, R.id.iv_template);
        if (ivTemplate == null) {
            throw new NullPointerException("Missing required view with ID: ivTemplate");
        }

        ImageView ivBack = ViewBindings.findChildViewById(rootView, R.id.iv_back);
        if (ivBack == null) {
            throw new NullPointerException("Missing required view with ID: ivBack");
        }

        TextView tvMakingTips2 = ViewBindings.findChildViewById(rootView, R.id.tv_making_tips2);
        if (tvMakingTips2 == null) {
            throw new NullPointerException("Missing required view with ID: tvMakingTips2");
        }

        FrameLayout flAdContainer = ViewBindings.findChildViewById(rootView, R.id.fl_ad_container);
        if (flAdContainer == null) {
            throw new NullPointerException("Missing required view with ID: flAdContainer");
        }

        // The FrameLayout cast comes last, after all five lookups passed, so a root of another
        // class throws a ClassCastException here.
        return new ActivityTemplateMakingBinding((FrameLayout) rootView, videoView, ivTemplate, ivBack, tvMakingTips2, flAdContainer);
    }
}
