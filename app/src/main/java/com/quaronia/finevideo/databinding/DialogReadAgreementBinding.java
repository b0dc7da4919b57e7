/*
 * Binds the login agreement popup: the two agreement links and the cancel and agree buttons.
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
 * Groups a LinearLayout root with four TextView children; bind fills every field, so callers can
 * set text or listeners on any of them without null checks.
 */
public final class DialogReadAgreementBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvServiceProtocol;

    @NonNull
    public final TextView tvPrivacyProtocol;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvAgree;

    /**
     * Assigns the four views bind found; no lookup or validation happens here.
     */
    private DialogReadAgreementBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvServiceProtocol,
            @NonNull TextView tvPrivacyProtocol,
            @NonNull TextView tvCancel,
            @NonNull TextView tvAgree) {
        this.rootView = rootView;
        this.tvServiceProtocol = tvServiceProtocol;
        this.tvPrivacyProtocol = tvPrivacyProtocol;
        this.tvCancel = tvCancel;
        this.tvAgree = tvAgree;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogReadAgreementBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the returned root is detached and carries no parent-built
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogReadAgreementBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, shapes layout params only; attaching is left to the explicit addView
        // below.
        View root = inflater.inflate(R.layout.dialog_read_agreement, parent, false);
        if (attachToParent) {
            // Requires a non-null parent, since this call is made whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogReadAgreementBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup sets id first and breaks on null, so leaving the block early always leaves
        // id on the missing view.
        missingId: {
            id = R.id.tv_service_protocol;
            // Searches rootView's descendants rather than rootView itself.
            TextView tvServiceProtocol = ViewBindings.findChildViewById(rootView, id);
            if (tvServiceProtocol == null) {
                break missingId;
            }

            id = R.id.tv_privacy_protocol;
            TextView tvPrivacyProtocol = ViewBindings.findChildViewById(rootView, id);
            if (tvPrivacyProtocol == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_agree;
            TextView tvAgree = ViewBindings.findChildViewById(rootView, id);
            if (tvAgree == null) {
                break missingId;
            }

            // Reached only after tv_service_protocol, tv_privacy_protocol, tv_cancel and tv_agree
            // were all found; the root must be a LinearLayout.
            return new DialogReadAgreementBinding((LinearLayout) rootView, tvServiceProtocol, tvPrivacyProtocol, tvCancel, tvAgree);
        }
        // getResourceName gives the readable name of the missing ID for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
