/*
 * Binds an AI effect template page: its staggered list.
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
 * Holds the single list of R.layout.fragment_template_list under its FrameLayout root. bind builds
 * an instance only after finding it, so rvList is never null.
 */
public final class FragmentTemplateListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * The binding sets no adapter or layout manager on this RecyclerView, so the owner must supply
     * both before it can lay out items.
     */
    @NonNull
    public final RecyclerView rvList;

    private FragmentTemplateListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvList) {
        this.rootView = rootView;
        this.rvList = rvList;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTemplateListBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout attributes yield no layout params until it is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTemplateListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes attach false so that inflate returns the FrameLayout root that bind casts;
        // attaching, if asked for, follows by hand and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_template_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTemplateListBinding bind(@NonNull View rootView) {
        // A missing R.id.rv_list throws at once with the field name rvList in the message.
        RecyclerView rvList = ViewBindings.findChildViewById(rootView, R.id.rv_list);
        if (rvList == null) {
            throw new NullPointerException("Missing required view with ID: rvList");
        }
        // The root is cast to FrameLayout, so a layout with another root type fails here with
        // ClassCastException.
        return new FragmentTemplateListBinding((FrameLayout) rootView, rvList);
    }
}
