/*
 * Binds the template-list ad item, a ConstraintLayout holding a CardView and an ad FrameLayout
 * container. inflate creates the tree and passes it to bind, which checks cv_item_video_list and
 * then fl_ad, throwing with the name of whichever is missing first. When both exist, bind returns
 * a holder of final references.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaronia.finevideo.R;

public final class ItemTemplateListAdBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView cvItemVideoList;

    @NonNull
    public final FrameLayout flAd;

    private ItemTemplateListAdBinding(@NonNull ConstraintLayout rootView,
            @NonNull CardView cvItemVideoList, @NonNull FrameLayout flAd) {
        this.rootView = rootView;
        this.cvItemVideoList = cvItemVideoList;
        this.flAd = flAd;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTemplateListAdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches, so a true attachToParent requires a non-null parent for the
     * addView call.
     */
    @NonNull
    public static ItemTemplateListAdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_template_list_ad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTemplateListAdBinding bind(@NonNull View rootView) {
        // On the first missing child, jump out with its id to report it.
        int id;
        missingId: {
            id = R.id.cv_item_video_list;
            CardView cvItemVideoList = ViewBindings.findChildViewById(rootView, id);
            if (cvItemVideoList == null) {
                break missingId;
            }

            // fl_ad is read from com.flash.show.R while the layout comes from
            // com.quaronia.finevideo.R, so this lookup depends on both resolving to the same integer.
            id = com.flash.show.R.id.fl_ad;
            FrameLayout flAd = ViewBindings.findChildViewById(rootView, id);
            if (flAd == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout, even after
            // both children were found.
            return new ItemTemplateListAdBinding((ConstraintLayout) rootView, cvItemVideoList, flAd);
        }
        // Example: if the card is present but fl_ad is not, id still holds the fl_ad value and the
        // message names fl_ad.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
