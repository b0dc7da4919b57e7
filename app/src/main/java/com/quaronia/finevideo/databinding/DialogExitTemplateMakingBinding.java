/*
 * Binds the popup asking to leave template making: the message and the leave and stay buttons.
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
 * Instances exist only after bind has found all three child views, so tvContent, tvExit and
 * tvDismiss are never null.
 */
public final class DialogExitTemplateMakingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvExit;

    @NonNull
    public final TextView tvDismiss;

    /**
     * Stores the root and the three views exactly as bind passes them; private so no other path
     * can skip the lookups.
     */
    private DialogExitTemplateMakingBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvContent,
            @NonNull TextView tvExit,
            @NonNull TextView tvDismiss) {
        this.rootView = rootView;
        this.tvContent = tvContent;
        this.tvExit = tvExit;
        this.tvDismiss = tvDismiss;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogExitTemplateMakingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ attributes have no parent to turn into
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogExitTemplateMakingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here; the parent, when given, lends its layout params type, and
        // the adding is done by hand just below, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.dialog_exit_template_making, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogExitTemplateMakingBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before its lookup and breaks out on null, leaving id on the first
        // missing view in the order content, exit, dismiss.
        missingId: {
            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_exit;
            TextView tvExit = ViewBindings.findChildViewById(rootView, id);
            if (tvExit == null) {
                break missingId;
            }

            id = R.id.tv_dismiss;
            TextView tvDismiss = ViewBindings.findChildViewById(rootView, id);
            if (tvDismiss == null) {
                break missingId;
            }

            // The cast requires rootView itself to be a LinearLayout; otherwise a
            // ClassCastException is thrown.
            return new DialogExitTemplateMakingBinding((LinearLayout) rootView, tvContent, tvExit, tvDismiss);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
