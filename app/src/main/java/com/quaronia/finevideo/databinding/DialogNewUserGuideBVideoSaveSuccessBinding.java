/*
 * Binds the new-user guide save-success popup: the preview of the saved video.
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
 * A FrameLayout root and one ImageView, ivPreview, which bind guarantees is present before
 * construction.
 */
public final class DialogNewUserGuideBVideoSaveSuccessBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivPreview;

    /**
     * Stores the two references; private so only bind can create an instance.
     */
    private DialogNewUserGuideBVideoSaveSuccessBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView ivPreview) {
        this.rootView = rootView;
        this.ivPreview = ivPreview;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogNewUserGuideBVideoSaveSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent to derive layout params from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogNewUserGuideBVideoSaveSuccessBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is left false so the optional addView below is the only attach.
        View root = inflater.inflate(R.layout.dialog_new_user_guide_b_video_save_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogNewUserGuideBVideoSaveSuccessBinding bind(@NonNull View rootView) {
        int id;
        // With a single lookup, id can only hold iv_preview when the error path runs.
        missingId: {
            id = R.id.iv_preview;
            ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
            if (ivPreview == null) {
                break missingId;
            }

            // rootView must itself be a FrameLayout; any other type makes the cast throw.
            return new DialogNewUserGuideBVideoSaveSuccessBinding((FrameLayout) rootView, ivPreview);
        }
        // Looks up the resource name for the message, so a missing preview is reported by that
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
