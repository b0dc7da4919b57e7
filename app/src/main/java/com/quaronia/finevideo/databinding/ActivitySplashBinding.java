/*
 * Binds the splash layout: the background image and, above it, the container the splash ad is
 * rendered into. bind throws with the name of the first view that is absent.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaronia.finevideo.R;

/**
 * Holds one binding over a single inflated tree, with final fields set once by the private
 * constructor, so instances come only from inflate or bind.
 */
public final class ActivitySplashBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout flStartAdContainer;

    @NonNull
    public final ImageView ivBackground;

    private ActivitySplashBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout flStartAdContainer, @NonNull ImageView ivBackground) {
        this.rootView = rootView;
        this.flStartAdContainer = flStartAdContainer;
        this.ivBackground = ivBackground;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's layout_ attributes are not resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that bind receives the layout's own root. A true
        // attachToParent with a null parent throws a NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        // Carries the field name of the lookup in progress, so if fl_start_ad_container is absent
        // the message ends in flStartAdContainer, and the background lookup never runs.
        String missingId = "flStartAdContainer";
        FrameLayout flStartAdContainer = ViewBindings.findChildViewById(rootView, R.id.fl_start_ad_container);
        if (flStartAdContainer != null) {
            missingId = "ivBackground";
            ImageView ivBackground = ViewBindings.findChildViewById(rootView, R.id.iv_background);
            if (ivBackground != null) {
                // The cast to FrameLayout happens only after both children were found, so a root
                // of another class throws a ClassCastException instead of the missing-view
                // message.
                return new ActivitySplashBinding((FrameLayout) rootView, flStartAdContainer,
                        ivBackground);
            }
        }
        // Reached when either lookup returns null, with missingId naming the one that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
