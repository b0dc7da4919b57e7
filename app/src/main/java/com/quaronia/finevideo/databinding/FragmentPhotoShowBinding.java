/*
 * Binds the photo show page: the category tab strip with its more-tabs button and the anchor line of the tab list popup, over the pager of categories.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.quaronia.finevideo.R;

/**
 * Holds the four views of R.layout.fragment_photo_show under its LinearLayout root. bind builds an
 * instance only after all four lookups succeed, so every field is non-null.
 */
public final class FragmentPhotoShowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivMoreTabList;

    /**
     * Material TabLayout from R.id.photo_tab_layout. The binding does not connect it to
     * vpPhotoList, so tabs and pages stay independent until the owner links them.
     */
    @NonNull
    public final TabLayout photoTabLayout;

    /**
     * Typed as a plain View, so any view class at R.id.space_tab_line passes the cast; only its
     * presence is checked.
     */
    @NonNull
    public final View spaceTabLine;

    @NonNull
    public final ViewPager vpPhotoList;

    private FragmentPhotoShowBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMoreTabList, @NonNull TabLayout photoTabLayout, @NonNull View spaceTabLine, @NonNull ViewPager vpPhotoList) {
        this.rootView = rootView;
        this.ivMoreTabList = ivMoreTabList;
        this.photoTabLayout = photoTabLayout;
        this.spaceTabLine = spaceTabLine;
        this.vpPhotoList = vpPhotoList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPhotoShowBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout attributes are not turned into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPhotoShowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes attach false so that inflate returns the layout root; attaching, when asked for,
        // is done just below.
        View root = inflater.inflate(R.layout.fragment_photo_show, parent, false);
        // Requires a non-null parent whenever attachToParent is true, since addView is called on
        // it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPhotoShowBinding bind(@NonNull View rootView) {
        // The IDs iv_more_tab_list and space_tab_line are also looked up by
        // FragmentPlayWayShowBinding. Each binding searches only under its own root, so the shared
        // IDs do not clash.
        ImageView ivMoreTabList = ViewBindings.findChildViewById(rootView, R.id.iv_more_tab_list);
        if (ivMoreTabList == null) {
            throw new NullPointerException("Missing required view with ID: ivMoreTabList");
        }
        TabLayout photoTabLayout = ViewBindings.findChildViewById(rootView, R.id.photo_tab_layout);
        if (photoTabLayout == null) {
            throw new NullPointerException("Missing required view with ID: photoTabLayout");
        }
        View spaceTabLine = ViewBindings.findChildViewById(rootView, R.id.space_tab_line);
        if (spaceTabLine == null) {
            throw new NullPointerException("Missing required view with ID: spaceTabLine");
        }
        ViewPager vpPhotoList = ViewBindings.findChildViewById(rootView, R.id.vp_photo_list);
        if (vpPhotoList == null) {
            throw new NullPointerException("Missing required view with ID: vpPhotoList");
        }
        // Reached only when all four views were found. The root must be a LinearLayout, or the
        // cast throws ClassCastException.
        return new FragmentPhotoShowBinding((LinearLayout) rootView, ivMoreTabList, photoTabLayout, spaceTabLine, vpPhotoList);
    }
}
