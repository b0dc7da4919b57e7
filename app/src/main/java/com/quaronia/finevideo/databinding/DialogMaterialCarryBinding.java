/*
 * Binds the material guide popup: the material image, its title and the make and close buttons.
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
 * Each instance pairs a LinearLayout root with three ImageView children and one TextView, all
 * found by bind before construction, so none is null.
 */
public final class DialogMaterialCarryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivMaterialCarry;

    @NonNull
    public final TextView tvDialogTitle;

    @NonNull
    public final ImageView ivDialogConfirm;

    @NonNull
    public final ImageView ivDialogClose;

    /**
     * Takes the views in the same order bind looks them up and keeps them in final fields.
     */
    private DialogMaterialCarryBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivMaterialCarry,
            @NonNull TextView tvDialogTitle,
            @NonNull ImageView ivDialogConfirm,
            @NonNull ImageView ivDialogClose) {
        this.rootView = rootView;
        this.ivMaterialCarry = ivMaterialCarry;
        this.tvDialogTitle = tvDialogTitle;
        this.ivDialogConfirm = ivDialogConfirm;
        this.ivDialogClose = ivDialogClose;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Gives callers the root to hand to a dialog or container; it is the same object that was
        // passed to bind.
        return rootView;
    }

    @NonNull
    public static DialogMaterialCarryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogMaterialCarryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; when parent is non-null it only shapes the root's layout
        // params, and the next lines do the attach when asked.
        View root = inflater.inflate(R.layout.dialog_material_carry, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent reaches this call, so callers asking to
            // attach must pass a parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogMaterialCarryBinding bind(@NonNull View rootView) {
        // Updated before each lookup so the code after the block knows which ID was missing.
        int id;
        missingId: {
            id = R.id.iv_material_carry;
            ImageView ivMaterialCarry = ViewBindings.findChildViewById(rootView, id);
            // On null, break skips the three later lookups; a layout lacking both
            // iv_material_carry and iv_dialog_close reports only iv_material_carry.
            if (ivMaterialCarry == null) {
                break missingId;
            }

            id = R.id.tv_dialog_title;
            TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogTitle == null) {
                break missingId;
            }

            id = R.id.iv_dialog_confirm;
            ImageView ivDialogConfirm = ViewBindings.findChildViewById(rootView, id);
            if (ivDialogConfirm == null) {
                break missingId;
            }

            id = R.id.iv_dialog_close;
            ImageView ivDialogClose = ViewBindings.findChildViewById(rootView, id);
            if (ivDialogClose == null) {
                break missingId;
            }

            return new DialogMaterialCarryBinding((LinearLayout) rootView, ivMaterialCarry, tvDialogTitle, ivDialogConfirm, ivDialogClose);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the full resource name from getResourceName, not the field name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
