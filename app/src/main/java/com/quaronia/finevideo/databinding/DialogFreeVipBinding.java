/*
 * Binds the free-VIP offer popup: the claim area and its animations, the countdown and the
 * close icon.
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

import com.airbnb.lottie.LottieAnimationView;
import com.quaronia.finevideo.R;

/**
 * Wraps a FrameLayout root and four children, two of them LottieAnimationView; bind is the only
 * construction path, so none of the fields is ever null.
 */
public final class DialogFreeVipBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LottieAnimationView lavBackground;

    @NonNull
    public final LottieAnimationView lavOpen;

    @NonNull
    public final TextView tvCountdown;

    @NonNull
    public final ImageView ivClose;

    /**
     * Keeps the references bind found; no view is created or changed here.
     */
    private DialogFreeVipBinding(@NonNull FrameLayout rootView,
            @NonNull LottieAnimationView lavBackground,
            @NonNull LottieAnimationView lavOpen,
            @NonNull TextView tvCountdown,
            @NonNull ImageView ivClose) {
        this.rootView = rootView;
        this.lavBackground = lavBackground;
        this.lavOpen = lavOpen;
        this.tvCountdown = tvCountdown;
        this.ivClose = ivClose;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogFreeVipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFreeVipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the inflater build layout params from the root's
        // layout_ attributes while keeping control of when the view is added.
        View root = inflater.inflate(R.layout.dialog_free_vip, parent, false);
        if (attachToParent) {
            // Only reached when attachToParent is true, where parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFreeVipBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress; a break from the block below leaves it on the
        // one that failed.
        int id;
        missingId: {
            id = R.id.lav_background;
            // Looks among rootView's descendants only; a null here, for example if lav_background
            // were absent from the layout, ends the block at once.
            LottieAnimationView lavBackground = ViewBindings.findChildViewById(rootView, id);
            if (lavBackground == null) {
                break missingId;
            }

            id = R.id.lav_open;
            LottieAnimationView lavOpen = ViewBindings.findChildViewById(rootView, id);
            if (lavOpen == null) {
                break missingId;
            }

            id = R.id.tv_countdown;
            TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
            if (tvCountdown == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            // All four lookups succeeded; rootView must itself be a FrameLayout or the cast
            // throws.
            return new DialogFreeVipBinding((FrameLayout) rootView, lavBackground, lavOpen, tvCountdown, ivClose);
        }
        // Converts the failed ID into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
