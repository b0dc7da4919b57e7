/*
 * Binds the fragment_create layout, whose root is a SmartRefreshLayout, to typed fields for its
 * toolbar, app bar, tab layout, pager, list and other children. Both inflate methods create the
 * root and pass it to bind. bind looks up ten children by id from three R classes and throws a
 * NullPointerException naming the first one it cannot find. Otherwise it builds the object through
 * the private constructor, so all fields are non-null. The root is stored twice, as rootView and
 * as refreshLayout.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.ui.widget.tablayout.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentCreateBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as refreshLayout because bind casts the root for
   * both.
   */
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final View alListener;

  @NonNull
  public final AppBarLayout appLayout;

  @NonNull
  public final ImageView ivUpdateVip;

  @NonNull
  public final LinearLayout llLayout;

  /**
   * Filled by casting the root, not by an id lookup, so it is never a separate child view.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvCreate;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final View viewBg;

  @NonNull
  public final ViewPager vpVideoList;

  /**
   * Reached only from bind once every lookup has passed; it stores the references without checking
   * them again.
   */
  private FragmentCreateBinding(@NonNull SmartRefreshLayout rootView, @NonNull View alListener,
      @NonNull AppBarLayout appLayout, @NonNull ImageView ivUpdateVip,
      @NonNull LinearLayout llLayout, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rvCreate, @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView tvTitle, @NonNull View viewBg, @NonNull ViewPager vpVideoList) {
    this.rootView = rootView;
    this.alListener = alListener;
    this.appLayout = appLayout;
    this.ivUpdateVip = ivUpdateVip;
    this.llLayout = llLayout;
    this.refreshLayout = refreshLayout;
    this.rvCreate = rvCreate;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
    this.viewBg = viewBg;
    this.vpVideoList = vpVideoList;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root is left detached and has no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false so the inflater returns the root itself; parent,
    // when given, still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_create, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException here, before any
      // binding is made.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the first missing view, in
    // the order the checks run.
    int id;
    missingId: {
      id = R.id.al_listener;
      View alListener = ViewBindings.findChildViewById(rootView, id);
      if (alListener == null) {
        break missingId;
      }

      // app_layout, tab_layout and vp_video_list come from com.flash.show.R and tv_title from
      // com.quaronia.base.R; the rest come from this package's R.
      id = com.flash.show.R.id.app_layout;
      // The generic lookup casts on assignment, so a view with this id that is not an AppBarLayout
      // throws ClassCastException instead of reaching the null check.
      AppBarLayout appLayout = ViewBindings.findChildViewById(rootView, id);
      if (appLayout == null) {
        break missingId;
      }

      id = R.id.iv_update_vip;
      ImageView ivUpdateVip = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdateVip == null) {
        break missingId;
      }

      id = R.id.ll_layout;
      LinearLayout llLayout = ViewBindings.findChildViewById(rootView, id);
      if (llLayout == null) {
        break missingId;
      }

      // Cast without a lookup, between the ll_layout and rv_create checks; a root of the wrong
      // type throws ClassCastException only after the first four children were found.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      id = R.id.rv_create;
      RecyclerView rvCreate = ViewBindings.findChildViewById(rootView, id);
      if (rvCreate == null) {
        break missingId;
      }

      id = com.flash.show.R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = com.quaronia.base.R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      id = com.flash.show.R.id.vp_video_list;
      ViewPager vpVideoList = ViewBindings.findChildViewById(rootView, id);
      if (vpVideoList == null) {
        break missingId;
      }

      return new FragmentCreateBinding((SmartRefreshLayout) rootView, alListener, appLayout,
          ivUpdateVip, llLayout, refreshLayout, rvCreate, tabLayout, toolbar, tvTitle, viewBg,
          vpVideoList);
    }
    // Builds the error message from the resource name of the id left over from the failed lookup,
    // e.g. the toolbar id if only toolbar was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
