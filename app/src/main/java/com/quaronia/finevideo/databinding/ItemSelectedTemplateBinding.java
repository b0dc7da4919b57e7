/*
 * Binds the selected-template item layout, whose root FrameLayout also serves as
 * flSelectedTemplate, to typed fields for its close icon, template image and duration text.
 * inflate builds the tree and delegates to bind, which checks the three children in order and
 * throws, naming the first one absent. Otherwise bind builds a holder of final references.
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

import com.quaronia.base.R;

public final class ItemSelectedTemplateBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout flSelectedTemplate;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivSelectedTemplate;

    @NonNull
    public final TextView tvDuration;

    private ItemSelectedTemplateBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout flSelectedTemplate, @NonNull ImageView ivClose,
            @NonNull ImageView ivSelectedTemplate, @NonNull TextView tvDuration) {
        this.rootView = rootView;
        this.flSelectedTemplate = flSelectedTemplate;
        this.ivClose = ivClose;
        this.ivSelectedTemplate = ivSelectedTemplate;
        this.tvDuration = tvDuration;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSelectedTemplateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches, so when attachToParent is true, parent must be non-null for the
     * addView call that follows.
     */
    @NonNull
    public static ItemSelectedTemplateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.quaronia.finevideo.R.layout.item_selected_template, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSelectedTemplateBinding bind(@NonNull View rootView) {
        // On the first missing child, jump out with its id to report it.
        int id;
        missingId: {
            // The root itself is this view, so it is cast rather than looked up, since
            // findChildViewById searches only below the root and would never return it. A root
            // that is not a FrameLayout throws ClassCastException here, before any lookup runs.
            FrameLayout flSelectedTemplate = (FrameLayout) rootView;

            // This id and the next two come from three different R classes, and each lookup
            // succeeds only when that integer equals the id the inflated view carries.
            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = com.quaronia.finevideo.R.id.iv_selected_template;
            ImageView ivSelectedTemplate = ViewBindings.findChildViewById(rootView, id);
            if (ivSelectedTemplate == null) {
                break missingId;
            }

            id = com.flash.show.R.id.tv_duration;
            TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvDuration == null) {
                break missingId;
            }

            // The same object is passed twice, so getRoot and flSelectedTemplate return one view.
            return new ItemSelectedTemplateBinding(flSelectedTemplate, flSelectedTemplate, ivClose,
                    ivSelectedTemplate, tvDuration);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
