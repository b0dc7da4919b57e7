/*
 * Binds the baby prediction result layout: back and home, the result preview with the parents'
 * photos, the girl and boy tabs with their labels, and save. bind throws with the name of the
 * first view that is absent.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaronia.finevideo.R;

/**
 * Unlike the bindings that look up views in bind, this class does its lookups in the private
 * constructor, one field at a time, so a partly built instance never escapes when a view is
 * absent.
 */
public final class ActivityBabyPredictCompletedBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View ivBack;
    @NonNull
    public final View ivBackToHome;
    @NonNull
    public final FrameLayout flGirl;
    @NonNull
    public final FrameLayout flBoy;
    @NonNull
    public final View ivSave;
    @NonNull
    public final ImageView ivPreview;
    @NonNull
    public final ImageView ivFatherPreview;
    @NonNull
    public final ImageView ivMotherPreview;
    @NonNull
    public final TextView tvGirl;
    @NonNull
    public final TextView tvBoy;

    /**
     * Lookups run in field order starting with ivBack, and the first absent view stops
     * construction with its field name in the message.
     */
    private ActivityBabyPredictCompletedBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.ivBack = find(rootView, R.id.iv_back, "ivBack");
        this.ivBackToHome = find(rootView, R.id.iv_back_to_home, "ivBackToHome");
        this.flGirl = find(rootView, R.id.fl_girl, "flGirl");
        this.flBoy = find(rootView, R.id.fl_boy, "flBoy");
        this.ivSave = find(rootView, R.id.iv_save, "ivSave");
        this.ivPreview = find(rootView, R.id.iv_preview, "ivPreview");
        this.ivFatherPreview = find(rootView, R.id.iv_father_preview, "ivFatherPreview");
        this.ivMotherPreview = find(rootView, R.id.iv_mother_preview, "ivMotherPreview");
        this.tvGirl = find(rootView, R.id.tv_girl, "tvGirl");
        this.tvBoy = find(rootView, R.id.tv_boy, "tvBoy");
    }

    /**
     * findViewById also matches the root itself, not only its children. The message carries the
     * name passed in, such as ivSave, rather than the resource name. T is inferred from the
     * receiving field, so a view of another class throws a ClassCastException at the assignment in
     * the constructor, not here.
     */
    private static <T extends View> T find(View rootView, int id, String name) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        return view;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBabyPredictCompletedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBabyPredictCompletedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that the layout's own root reaches bind; a true
        // attachToParent with a null parent throws at the addView call below.
        View root = inflater.inflate(R.layout.activity_baby_predict_completed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBabyPredictCompletedBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a root that is not a LinearLayout throws a
        // ClassCastException before any missing view can be reported.
        return new ActivityBabyPredictCompletedBinding((LinearLayout) rootView);
    }
}
