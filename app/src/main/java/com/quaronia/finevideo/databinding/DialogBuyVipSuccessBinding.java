/*
 * Binds the VIP purchase success popup: title, VIP validity line and the confirm button.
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
 * Holds one binding over a single inflated tree. Every field is final and set once by the private
 * constructor, so instances come only from inflate or bind.
 */
public final class DialogBuyVipSuccessBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvVipValidity;

    @NonNull
    public final TextView tvConfirm;

    private DialogBuyVipSuccessBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvTitle,
            @NonNull TextView tvVipValidity,
            @NonNull TextView tvConfirm) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.tvVipValidity = tvVipValidity;
        this.tvConfirm = tvConfirm;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBuyVipSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root's layout_ attributes are not resolved against any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBuyVipSuccessBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that bind receives the layout's own root rather than the
        // parent.
        View root = inflater.inflate(R.layout.dialog_buy_vip_success, parent, false);
        // A true attachToParent with a null parent throws a NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBuyVipSuccessBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each of the three searches, so breaking out of this labeled block
        // leaves it naming the first absent view, and later lookups are skipped.
        missingId: {
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_vip_validity;
            TextView tvVipValidity = ViewBindings.findChildViewById(rootView, id);
            if (tvVipValidity == null) {
                break missingId;
            }

            id = R.id.tv_confirm;
            TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirm == null) {
                break missingId;
            }

            // The LinearLayout cast happens only after all three text views were found, so a root
            // of another class throws a ClassCastException here.
            return new DialogBuyVipSuccessBinding((LinearLayout) rootView, tvTitle, tvVipValidity, tvConfirm);
        }
        // Turns the int id into the full resource name; a missing tv_vip_validity, for example, is
        // reported as com.quaronia.finevideo:id/tv_vip_validity.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
