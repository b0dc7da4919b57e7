/*
 * Binds the play-way page: the effect-kind tab strip with its more-tabs button and the anchor line of the tab list popup, over the pager of kinds.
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
 * Holds the four views of R.layout.fragment_play_way_show under its LinearLayout root. Only bind
 * creates instances, and it does so after every lookup returns non-null.
 */
public final class FragmentPlayWayShowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivMoreTabList;

    /**
     * Material TabLayout from R.id.play_way_tab_layout. The binding does not tie it to
     * vpPlayWayList, so any link between tabs and pages is made by the owner.
     */
    @NonNull
    public final TabLayout playWayTabLayout;

    /**
     * Declared as a plain View, so the view at R.id.space_tab_line may be of any class; bind
     * checks only that it exists.
     */
    @NonNull
    public final View spaceTabLine;

    /**
     * ViewPager from R.id.vp_play_way_list. The binding sets no adapter, so it shows no pages
     * until the owner sets one.
     */
    @NonNull
    public final ViewPager vpPlayWayList;

    private FragmentPlayWayShowBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMoreTabList, @NonNull TabLayout playWayTabLayout, @NonNull View spaceTabLine, @NonNull ViewPager vpPlayWayList) {
        this.rootView = rootView;
        this.ivMoreTabList = ivMoreTabList;
        this.playWayTabLayout = playWayTabLayout;
        this.spaceTabLine = spaceTabLine;
        this.vpPlayWayList = vpPlayWayList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPlayWayShowBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout attributes give no layout params until it
        // is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPlayWayShowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes attach false so that inflate returns the layout root rather than the parent,
        // which bind needs for its lookups and cast.
        View root = inflater.inflate(R.layout.fragment_play_way_show, parent, false);
        // A true attachToParent requires a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPlayWayShowBinding bind(@NonNull View rootView) {
        // Checks run in field order and throw on the first missing view, with the field name in
        // the message; for example, a missing R.id.space_tab_line gives ID: spaceTabLine.
        ImageView ivMoreTabList = ViewBindings.findChildViewById(rootView, R.id.iv_more_tab_list);
        if (ivMoreTabList == null) {
            throw new NullPointerException("Missing required view with ID: ivMoreTabList");
        }
        TabLayout playWayTabLayout = ViewBindings.findChildViewById(rootView, R.id.play_way_tab_layout);
        if (playWayTabLayout == null) {
            throw new NullPointerException("Missing required view with ID: playWayTabLayout");
        }
        View spaceTabLine = ViewBindings.findChildViewById(rootView, R.id.space_tab_line);
        if (spaceTabLine == null) {
            throw new NullPointerException("Missing required view with ID: spaceTabLine");
        }
        ViewPager vpPlayWayList = ViewBindings.findChildViewById(rootView, R.id.vp_play_way_list);
        if (vpPlayWayList == null) {
            throw new NullPointerException("Missing required view with ID: vpPlayWayList");
        }
        // The root is cast to LinearLayout after all lookups pass, so a layout with another root
        // type still fails here.
        return new FragmentPlayWayShowBinding((LinearLayout) rootView, ivMoreTabList, playWayTabLayout, spaceTabLine, vpPlayWayList);
    }
}
