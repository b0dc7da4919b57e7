/*
 * Binds the new-version popup: version name, description, download size and the cancel and
 * update buttons.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaronia.finevideo.R;

/**
 * Binds a LinearLayout root to five TextView children; instances come only from bind, after all
 * five lookups succeed.
 */
public final class DialogNewVersionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvUpdateVersion;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvFilesize;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvConfirm;

    /**
     * Parameters follow bind's lookup order: version, content, file size, cancel, confirm.
     */
    private DialogNewVersionBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvUpdateVersion,
            @NonNull TextView tvContent,
            @NonNull TextView tvFilesize,
            @NonNull TextView tvCancel,
            @NonNull TextView tvConfirm) {
        this.rootView = rootView;
        this.tvUpdateVersion = tvUpdateVersion;
        this.tvContent = tvContent;
        this.tvFilesize = tvFilesize;
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogNewVersionBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form that inflates with neither parent nor attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogNewVersionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false; when parent is given it only provides layout params, and the add
        // happens below.
        View root = inflater.inflate(R.layout.dialog_new_version, parent, false);
        if (attachToParent) {
            // Only runs when attachToParent is true, which makes parent required despite its
            // Nullable mark.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogNewVersionBinding bind(@NonNull View rootView) {
        // Tracks the ID under lookup so the failure message can name it after a break.
        int id;
        missingId: {
            id = R.id.tv_update_version;
            // Returns null when no descendant of rootView carries this ID; a view of another class
            // with this ID is not caught by the null check and surfaces as a ClassCastException at
            // this assignment.
            TextView tvUpdateVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvUpdateVersion == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_filesize;
            TextView tvFilesize = ViewBindings.findChildViewById(rootView, id);
            if (tvFilesize == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_confirm;
            TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirm == null) {
                break missingId;
            }

            // All five found; the root cast expects a LinearLayout.
            return new DialogNewVersionBinding((LinearLayout) rootView, tvUpdateVersion, tvContent, tvFilesize, tvCancel, tvConfirm);
        }
        // Builds the message from the missing ID's resource name; for example, a layout without
        // tv_filesize fails here after the version and content lookups have passed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
