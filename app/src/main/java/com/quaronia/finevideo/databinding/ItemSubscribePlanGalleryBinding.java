/*
 * Wraps a layout whose root is a lone ImageView, exposing it both through getRoot and as ivImage.
 * There are no children to check, so bind does no id lookups and cannot fail on a missing view.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaronia.finevideo.R;

import java.util.Objects;

public final class ItemSubscribePlanGalleryBinding implements ViewBinding {
    @NonNull
    private final ImageView rootView;

    @NonNull
    public final ImageView ivImage;

    private ItemSubscribePlanGalleryBinding(@NonNull ImageView rootView,
            @NonNull ImageView ivImage) {
        this.rootView = rootView;
        this.ivImage = ivImage;
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSubscribePlanGalleryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSubscribePlanGalleryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_subscribe_plan_gallery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSubscribePlanGalleryBinding bind(@NonNull View rootView) {
        // A null rootView throws NullPointerException with the message rootView here, rather than
        // failing later at the cast.
        Objects.requireNonNull(rootView, "rootView");

        // A root that is not an ImageView throws ClassCastException, and ivImage and rootView end
        // up as the same object.
        ImageView ivImage = (ImageView) rootView;

        return new ItemSubscribePlanGalleryBinding((ImageView) rootView, ivImage);
    }
}
