/*
 * Binds one inflated select-material item layout to typed fields, so callers reach its eleven
 * child views without repeated lookups. Either inflate overload builds the view tree from
 * R.layout.item_select_meterial and hands the root to bind, which can also be used on its own for
 * a view that is already inflated. bind resolves each child id in a fixed order and stops at the
 * first one that is absent, throwing with that id's resource name. Only when every view is found
 * does it call the private constructor. The resulting object holds final references and no other
 * state, so it can be kept and reused for as long as its view is.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaronia.finevideo.R;
import com.noober.background.view.BLConstraintLayout;

public final class ItemSelectMeterialBinding implements ViewBinding {
    /**
     * The layout root, returned by getRoot; the cast in bind requires it to be a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BLConstraintLayout clLoading;

    @NonNull
    public final ConstraintLayout clSelectMaterial;

    @NonNull
    public final FrameLayout flCamera;

    @NonNull
    public final FrameLayout flSelected;

    @NonNull
    public final ImageView ivCamera;

    @NonNull
    public final ImageView ivLoading;

    @NonNull
    public final ImageView ivPic;

    @NonNull
    public final ImageView ivPreview;

    @NonNull
    public final View maskVideoTime;

    @NonNull
    public final TextView tvLoadingProgress;

    @NonNull
    public final TextView tvVideoTime;

    private ItemSelectMeterialBinding(@NonNull ConstraintLayout rootView,
            @NonNull BLConstraintLayout clLoading, @NonNull ConstraintLayout clSelectMaterial,
            @NonNull FrameLayout flCamera, @NonNull FrameLayout flSelected,
            @NonNull ImageView ivCamera, @NonNull ImageView ivLoading, @NonNull ImageView ivPic,
            @NonNull ImageView ivPreview, @NonNull View maskVideoTime,
            @NonNull TextView tvLoadingProgress, @NonNull TextView tvVideoTime) {
        this.rootView = rootView;
        this.clLoading = clLoading;
        this.clSelectMaterial = clSelectMaterial;
        this.flCamera = flCamera;
        this.flSelected = flSelected;
        this.ivCamera = ivCamera;
        this.ivLoading = ivLoading;
        this.ivPic = ivPic;
        this.ivPreview = ivPreview;
        this.maskVideoTime = maskVideoTime;
        this.tvLoadingProgress = tvLoadingProgress;
        this.tvVideoTime = tvVideoTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSelectMeterialBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root gets no layout parameters from a parent and is left
        // unattached.
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, so parent only supplies layout parameters for the
     * root, and attaching is done by addView afterwards. When attachToParent is true, parent must
     * be non-null or the call on it throws NullPointerException.
     */
    @NonNull
    public static ItemSelectMeterialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_select_meterial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSelectMeterialBinding bind(@NonNull View rootView) {
        // On the first missing child, jump out with its id to report it.
        int id;
        missingId: {
            id = R.id.cl_loading;
            // ViewBindings.findChildViewById searches only below the root and returns null when
            // the id is absent. Each id is assigned before its lookup, so the value left in id at
            // a break names the view that failed.
            BLConstraintLayout clLoading = ViewBindings.findChildViewById(rootView, id);
            if (clLoading == null) {
                break missingId;
            }

            id = R.id.cl_select_material;
            ConstraintLayout clSelectMaterial = ViewBindings.findChildViewById(rootView, id);
            if (clSelectMaterial == null) {
                break missingId;
            }

            id = R.id.fl_camera;
            FrameLayout flCamera = ViewBindings.findChildViewById(rootView, id);
            if (flCamera == null) {
                break missingId;
            }

            id = R.id.fl_selected;
            FrameLayout flSelected = ViewBindings.findChildViewById(rootView, id);
            if (flSelected == null) {
                break missingId;
            }

            id = R.id.iv_camera;
            ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
            if (ivCamera == null) {
                break missingId;
            }

            id = R.id.iv_loading;
            ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
            if (ivLoading == null) {
                break missingId;
            }

            id = R.id.iv_pic;
            ImageView ivPic = ViewBindings.findChildViewById(rootView, id);
            if (ivPic == null) {
                break missingId;
            }

            // This id is read from com.flash.show.R rather than the layout's R class, so the
            // lookup succeeds only if that integer equals the id the inflated view carries.
            id = com.flash.show.R.id.iv_preview;
            ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
            if (ivPreview == null) {
                break missingId;
            }

            id = R.id.mask_video_time;
            View maskVideoTime = ViewBindings.findChildViewById(rootView, id);
            if (maskVideoTime == null) {
                break missingId;
            }

            id = R.id.tv_loading_progress;
            TextView tvLoadingProgress = ViewBindings.findChildViewById(rootView, id);
            if (tvLoadingProgress == null) {
                break missingId;
            }

            id = R.id.tv_video_time;
            TextView tvVideoTime = ViewBindings.findChildViewById(rootView, id);
            if (tvVideoTime == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeeded; the cast throws ClassCastException
            // if the root is not a ConstraintLayout.
            return new ItemSelectMeterialBinding((ConstraintLayout) rootView, clLoading,
                    clSelectMaterial, flCamera, flSelected, ivCamera, ivLoading, ivPic, ivPreview,
                    maskVideoTime, tvLoadingProgress, tvVideoTime);
        }
        // Example: if fl_camera is absent, the first two lookups succeed and the third breaks with
        // id set to R.id.fl_camera, so the message ends with a name of the form
        // package:id/fl_camera.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
