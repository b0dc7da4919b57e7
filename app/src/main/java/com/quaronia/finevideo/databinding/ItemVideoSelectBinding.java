/*
 * Binds the video-select item, a FrameLayout holding an album cover image and a duration label.
 * inflate builds the tree from R.layout.item_video_select and calls bind, which checks
 * iv_album_cover and then tv_duration, throwing with the name of the first one absent. When both
 * are present, bind returns a holder of final references.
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

public final class ItemVideoSelectBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivAlbumCover;

    @NonNull
    public final TextView tvDuration;

    private ItemVideoSelectBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivAlbumCover,
            @NonNull TextView tvDuration) {
        this.rootView = rootView;
        this.ivAlbumCover = ivAlbumCover;
        this.tvDuration = tvDuration;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVideoSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches, so when attachToParent is true, parent must be non-null for the
     * addView call.
     */
    @NonNull
    public static ItemVideoSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_video_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVideoSelectBinding bind(@NonNull View rootView) {
        // On the first missing child, jump out with its id to report it.
        int id;
        missingId: {
            id = R.id.iv_album_cover;
            ImageView ivAlbumCover = ViewBindings.findChildViewById(rootView, id);
            if (ivAlbumCover == null) {
                break missingId;
            }

            // tv_duration is taken from com.flash.show.R rather than the layout's R class, so the
            // lookup succeeds only if the integers match.
            id = com.flash.show.R.id.tv_duration;
            TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvDuration == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a FrameLayout.
            return new ItemVideoSelectBinding((FrameLayout) rootView, ivAlbumCover, tvDuration);
        }
        // Example: if the cover is found but the label is not, id still holds the tv_duration
        // value and the message names tv_duration.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
