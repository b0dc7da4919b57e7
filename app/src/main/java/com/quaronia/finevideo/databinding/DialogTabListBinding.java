/*
 * Binds the tab list popup: the grid of tab names and the close button.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quaronia.finevideo.R;

/**
 * Holds a LinearLayout root, a RecyclerView and a TextView; bind fills both children, so neither
 * field is null.
 */
public final class DialogTabListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView rvTabList;

    @NonNull
    public final TextView tvClose;

    /**
     * Private; bind is the only caller.
     */
    private DialogTabListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvTabList, @NonNull TextView tvClose) {
        this.rootView = rootView;
        this.rvTabList = rvTabList;
        this.tvClose = tvClose;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTabListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTabListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so the explicit addView below is the single attach; a true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_tab_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTabListBinding bind(@NonNull View rootView) {
        // Each lookup throws at once rather than breaking out of a labeled block, so no id
        // variable is needed.
        RecyclerView rvTabList = ViewBindings.findChildViewById(rootView, R.id.rv_tab_list);
        if (rvTabList == null) {
            // The message names the Java field, rvTabList, not the resource name rv_tab_list, and
            // needs no Resources lookup.
            throw new NullPointerException("Missing required view with ID: rvTabList");
        }
        TextView tvClose = ViewBindings.findChildViewById(rootView, R.id.tv_close);
        if (tvClose == null) {
            throw new NullPointerException("Missing required view with ID: tvClose");
        }
        // Both views found; the cast requires rootView to be a LinearLayout.
        return new DialogTabListBinding((LinearLayout) rootView, rvTabList, tvClose);
    }
}
