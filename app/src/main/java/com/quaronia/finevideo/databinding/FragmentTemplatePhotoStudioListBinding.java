/*
 * Binds a photo studio category page: its staggered list.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quaronia.finevideo.R;

/**
 * Holds the single list of R.layout.fragment_template_photo_studio_list under its FrameLayout
 * root. The private constructor and the check in bind guarantee that rvPhotoStudioList is
 * non-null.
 */
public final class FragmentTemplatePhotoStudioListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Bound from R.id.rv_photo_studio_list, with no adapter or layout manager set by the binding,
     * so the owner supplies both before items can appear.
     */
    @NonNull
    public final RecyclerView rvPhotoStudioList;

    private FragmentTemplatePhotoStudioListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvPhotoStudioList) {
        this.rootView = rootView;
        this.rvPhotoStudioList = rvPhotoStudioList;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTemplatePhotoStudioListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout attributes are not turned into layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTemplatePhotoStudioListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes attach false so that inflate returns the layout root itself. attachToParent true
        // then adds it by hand and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_template_photo_studio_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTemplatePhotoStudioListBinding bind(@NonNull View rootView) {
        // If R.id.rv_photo_studio_list is absent, bind throws at once, naming the field
        // rvPhotoStudioList rather than the resource ID.
        RecyclerView rvPhotoStudioList = ViewBindings.findChildViewById(rootView, R.id.rv_photo_studio_list);
        if (rvPhotoStudioList == null) {
            throw new NullPointerException("Missing required view with ID: rvPhotoStudioList");
        }
        // Reached only after the list is found. The root must be a FrameLayout, or this cast
        // throws ClassCastException.
        return new FragmentTemplatePhotoStudioListBinding((FrameLayout) rootView, rvPhotoStudioList);
    }
}
