/*
 * Binds the new-user guide photo prompt: the sample picture, the album and camera buttons and
 * the close icon.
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

import com.quaronia.finevideo.R;

/**
 * Pairs a LinearLayout root with two ImageView and two TextView children; because only bind
 * constructs it, every field refers to a view that exists in the inflated tree.
 */
public final class DialogNewUserGuideBPhotoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivPhoto;

    @NonNull
    public final TextView tvChoosePhoto;

    @NonNull
    public final TextView tvCamera;

    /**
     * Free of logic: the four views arrive already checked by bind.
     */
    private DialogNewUserGuideBPhotoBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivClose,
            @NonNull ImageView ivPhoto,
            @NonNull TextView tvChoosePhoto,
            @NonNull TextView tvCamera) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.ivPhoto = ivPhoto;
        this.tvChoosePhoto = tvChoosePhoto;
        this.tvCamera = tvCamera;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogNewUserGuideBPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the root is returned detached and without layout params from
        // a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogNewUserGuideBPhotoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument stays false so the view is never attached twice; the addView below is
        // the single attach, made only when attachToParent is true, which requires parent to be
        // non-null.
        View root = inflater.inflate(R.layout.dialog_new_user_guide_b_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogNewUserGuideBPhotoBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the error code after it while
        // id still records which lookup failed.
        missingId: {
            // Lookups run in the order close, photo, choose photo, camera, and this order decides
            // which missing ID is reported when several are absent.
            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_photo;
            ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
            if (ivPhoto == null) {
                break missingId;
            }

            id = R.id.tv_choose_photo;
            TextView tvChoosePhoto = ViewBindings.findChildViewById(rootView, id);
            if (tvChoosePhoto == null) {
                break missingId;
            }

            id = R.id.tv_camera;
            TextView tvCamera = ViewBindings.findChildViewById(rootView, id);
            if (tvCamera == null) {
                break missingId;
            }

            // Only reached with all four views found; rootView must be a LinearLayout for the cast
            // to succeed.
            return new DialogNewUserGuideBPhotoBinding((LinearLayout) rootView, ivClose, ivPhoto, tvChoosePhoto, tvCamera);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
