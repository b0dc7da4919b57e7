/*
 * Binds the video-list ad item, whose root CardView is also exposed as cvItemVideoList and holds
 * one required ad container. inflate builds the tree and passes it to bind, which casts the root,
 * looks up fl_ad and throws with that name if it is absent. Otherwise it returns a holder of final
 * references.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flash.show.R;

public final class ItemVideoListAdBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final CardView cvItemVideoList;

    @NonNull
    public final FrameLayout flAd;

    private ItemVideoListAdBinding(@NonNull CardView rootView, @NonNull CardView cvItemVideoList,
            @NonNull FrameLayout flAd) {
        this.rootView = rootView;
        this.cvItemVideoList = cvItemVideoList;
        this.flAd = flAd;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVideoListAdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches, so a true attachToParent needs a non-null parent for the addView
     * call.
     */
    @NonNull
    public static ItemVideoListAdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.quaronia.finevideo.R.layout.item_video_list_ad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVideoListAdBinding bind(@NonNull View rootView) {
        // On the first missing child, jump out with its id to report it.
        int id;
        missingId: {
            // The root is cast rather than looked up because findChildViewById searches only its
            // descendants; a root that is not a CardView throws ClassCastException here.
            CardView cvItemVideoList = (CardView) rootView;

            // fl_ad comes from the imported com.flash.show.R while the layout comes from
            // com.quaronia.finevideo.R, so the lookup needs both to agree on the integer.
            id = R.id.fl_ad;
            FrameLayout flAd = ViewBindings.findChildViewById(rootView, id);
            if (flAd == null) {
                break missingId;
            }

            // rootView and cvItemVideoList receive the same object.
            return new ItemVideoListAdBinding((CardView) rootView, cvItemVideoList, flAd);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
