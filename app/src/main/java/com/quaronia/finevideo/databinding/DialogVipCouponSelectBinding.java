/*
 * Binds the VIP coupon sheet: close icon, the coupon card with its tick box, amount, condition,
 * introduction and validity.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaronia.finevideo.R;

/**
 * Holds direct references to the views of R.layout.dialog_vip_coupon_select. Only bind creates
 * instances, and bind returns one only after all seven lookups succeed, so every public field is
 * non-null and callers need no further lookups or null checks.
 */
public final class DialogVipCouponSelectBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the given root to LinearLayout, so a layout whose root is
     * any other type fails there with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivBtnClose;

    @NonNull
    public final ConstraintLayout clCouponContainer;

    /**
     * The tick box inside the coupon card. The binding keeps no selection state of its own, so its
     * checked state is read and set only through this view.
     */
    @NonNull
    public final CheckBox cbSelect;

    @NonNull
    public final TextView tvCouponDenomination;

    @NonNull
    public final TextView tvCouponUseCondition;

    @NonNull
    public final TextView tvCouponIntroduction;

    @NonNull
    public final TextView tvValidityPeriod;

    /**
     * Private, so every instance passes through the checks in bind first. It stores each reference
     * as given, with no checks of its own.
     */
    private DialogVipCouponSelectBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivBtnClose,
            @NonNull ConstraintLayout clCouponContainer,
            @NonNull CheckBox cbSelect,
            @NonNull TextView tvCouponDenomination,
            @NonNull TextView tvCouponUseCondition,
            @NonNull TextView tvCouponIntroduction,
            @NonNull TextView tvValidityPeriod) {
        this.rootView = rootView;
        this.ivBtnClose = ivBtnClose;
        this.clCouponContainer = clCouponContainer;
        this.cbSelect = cbSelect;
        this.tvCouponDenomination = tvCouponDenomination;
        this.tvCouponUseCondition = tvCouponUseCondition;
        this.tvCouponIntroduction = tvCouponIntroduction;
        this.tvValidityPeriod = tvValidityPeriod;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogVipCouponSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach. The root's layout attributes are then not turned
        // into layout params, so the caller must attach it with explicit params or use the
        // three-argument form.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogVipCouponSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes attach false even when attachToParent is true. The parent serves only to build
        // the root's layout params, and attaching happens below. This keeps root as the layout's
        // own root, since inflate would return the parent when attaching.
        View root = inflater.inflate(R.layout.dialog_vip_coupon_select, parent, false);
        // attachToParent true requires a non-null parent, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogVipCouponSelectBinding bind(@NonNull View rootView) {
        // Holds the ID tried last, so after a break it names the first view that was not found.
        int id;
        // Each lookup breaks out of this labeled block on the first null and skips the rest. The
        // block returns a binding only when all seven views exist.
        missingId: {
            id = R.id.iv_btn_close;
            // The lookup is generic and cast on assignment. A view with this ID but a different
            // type throws ClassCastException rather than yielding null.
            ImageView ivBtnClose = ViewBindings.findChildViewById(rootView, id);
            if (ivBtnClose == null) {
                break missingId;
            }

            id = R.id.cl_coupon_container;
            ConstraintLayout clCouponContainer = ViewBindings.findChildViewById(rootView, id);
            if (clCouponContainer == null) {
                break missingId;
            }

            id = R.id.cb_select;
            CheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
            if (cbSelect == null) {
                break missingId;
            }

            id = R.id.tv_coupon_denomination;
            TextView tvCouponDenomination = ViewBindings.findChildViewById(rootView, id);
            if (tvCouponDenomination == null) {
                break missingId;
            }

            id = R.id.tv_coupon_use_condition;
            TextView tvCouponUseCondition = ViewBindings.findChildViewById(rootView, id);
            if (tvCouponUseCondition == null) {
                break missingId;
            }

            id = R.id.tv_coupon_introduction;
            TextView tvCouponIntroduction = ViewBindings.findChildViewById(rootView, id);
            if (tvCouponIntroduction == null) {
                break missingId;
            }

            id = R.id.tv_validity_period;
            TextView tvValidityPeriod = ViewBindings.findChildViewById(rootView, id);
            if (tvValidityPeriod == null) {
                break missingId;
            }

            return new DialogVipCouponSelectBinding((LinearLayout) rootView, ivBtnClose, clCouponContainer, cbSelect, tvCouponDenomination, tvCouponUseCondition, tvCouponIntroduction, tvValidityPeriod);
        }
        // Reached only through a break. For example, if cb_select is absent, id is still
        // R.id.cb_select, and the message ends with that ID's full resource name in
        // package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
