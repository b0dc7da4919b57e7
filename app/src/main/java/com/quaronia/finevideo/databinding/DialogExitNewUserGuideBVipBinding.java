/*
 * Binds the new-user guide retention popup: the video or image preview, the description and
 * the open-VIP and give-up buttons.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaronia.finevideo.ui.widget.TemplatePreviewVideoView;
import com.quaronia.finevideo.R;

/**
 * Built only through bind, which checks every child lookup first, so each public view field is
 * non-null for the life of an instance and is never reassigned.
 */
public final class DialogExitNewUserGuideBVipBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TemplatePreviewVideoView videoView;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvConfirm;

    @NonNull
    public final TextView tvCancel;

    /**
     * Private, so bind is the only way to build an instance; it stores the views exactly as bind
     * found them.
     */
    private DialogExitNewUserGuideBVipBinding(@NonNull LinearLayout rootView,
            @NonNull TemplatePreviewVideoView videoView,
            @NonNull ImageView ivCover,
            @NonNull TextView tvDesc,
            @NonNull TextView tvConfirm,
            @NonNull TextView tvCancel) {
        this.rootView = rootView;
        this.videoView = videoView;
        this.ivCover = ivCover;
        this.tvDesc = tvDesc;
        this.tvConfirm = tvConfirm;
        this.tvCancel = tvCancel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogExitNewUserGuideBVipBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has nothing to build layout params from, so layout_
        // attributes on the root are ignored until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogExitNewUserGuideBVipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false even when attachToParent is true, so parent only supplies
        // layout params here and the add happens just below; a true flag needs a non-null parent,
        // since addView is called on it.
        View root = inflater.inflate(R.layout.dialog_exit_new_user_guide_b_vip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogExitNewUserGuideBVipBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after any break, it still holds the ID whose
        // lookup failed.
        int id;
        missingId: {
            id = R.id.video_view;
            // A null result means no view with this ID lies under rootView; the break skips the
            // remaining lookups, so only the first missing view in this order is reported.
            TemplatePreviewVideoView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            id = R.id.iv_cover;
            ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_confirm;
            TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirm == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            // Reached only when all five views were found; the cast throws ClassCastException if
            // rootView is not a LinearLayout.
            return new DialogExitNewUserGuideBVipBinding((LinearLayout) rootView, videoView, ivCover, tvDesc, tvConfirm, tvCancel);
        }
        // Turns the numeric ID back into its resource name, so a missing tv_desc shows up in the
        // message by name rather than as a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
