/*
 * Binds the subscription rule popup: close icon, agreement names, the agreement page container,
 * the trial rules and the agree button.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaronia.finevideo.R;

/**
 * Holds a LinearLayout root, an ImageView, a ScrollView and three TextView children; since only
 * bind builds it, all five are non-null.
 */
public final class DialogSubscribeRuleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivBtnClose;

    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final ScrollView svPaymentAgreement;

    @NonNull
    public final TextView tvRule;

    @NonNull
    public final TextView tvBtnAgree;

    /**
     * Keeps the views in final fields in lookup order; private so instances always come from bind.
     */
    private DialogSubscribeRuleBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivBtnClose,
            @NonNull TextView tvDescription,
            @NonNull ScrollView svPaymentAgreement,
            @NonNull TextView tvRule,
            @NonNull TextView tvBtnAgree) {
        this.rootView = rootView;
        this.ivBtnClose = ivBtnClose;
        this.tvDescription = tvDescription;
        this.svPaymentAgreement = svPaymentAgreement;
        this.tvRule = tvRule;
        this.tvBtnAgree = tvBtnAgree;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSubscribeRuleBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attach false, so the root comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSubscribeRuleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets parent supply layout params for the root while the
        // adding stays under this method's control.
        View root = inflater.inflate(R.layout.dialog_subscribe_rule, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, which therefore needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSubscribeRuleBinding bind(@NonNull View rootView) {
        // After a break, id names the view whose lookup returned null, for the message below.
        int id;
        missingId: {
            id = R.id.iv_btn_close;
            ImageView ivBtnClose = ViewBindings.findChildViewById(rootView, id);
            if (ivBtnClose == null) {
                break missingId;
            }

            id = R.id.tv_description;
            TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.sv_payment_agreement;
            // The ScrollView is looked up like any other child; findChildViewById casts to the
            // declared type, so a view of another class with this ID throws ClassCastException
            // here.
            ScrollView svPaymentAgreement = ViewBindings.findChildViewById(rootView, id);
            if (svPaymentAgreement == null) {
                break missingId;
            }

            id = R.id.tv_rule;
            TextView tvRule = ViewBindings.findChildViewById(rootView, id);
            if (tvRule == null) {
                break missingId;
            }

            id = R.id.tv_btn_agree;
            TextView tvBtnAgree = ViewBindings.findChildViewById(rootView, id);
            if (tvBtnAgree == null) {
                break missingId;
            }

            // All five lookups passed; rootView must be a LinearLayout for this cast.
            return new DialogSubscribeRuleBinding((LinearLayout) rootView, ivBtnClose, tvDescription, svPaymentAgreement, tvRule, tvBtnAgree);
        }
        // For example, a layout lacking sv_payment_agreement stops at the third lookup, and its
        // resource name ends up in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
