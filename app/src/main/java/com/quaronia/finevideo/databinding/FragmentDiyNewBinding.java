/*
 * Binds the fragment_diy_new layout, whose root is a RelativeLayout, to fields for an upgrade
 * image, a title, and a SmartRefreshLayout holding a RecyclerView. inflate creates the root and
 * passes it to bind. bind looks up the four children by id and throws a NullPointerException
 * naming the first missing one. Here refreshLayout is a child found by id and not the root, so it
 * and getRoot() are different views. The root is cast only when the binding is built.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaronia.finevideo.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentDiyNewBinding implements ViewBinding {
  /**
   * The RelativeLayout root returned by getRoot; it contains refreshLayout instead of being it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivUpgradeVip;

  /**
   * A child found through com.flash.show.R.id.refresh_layout, so it is a separate view from
   * rootView.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvDiyTitle;

  /**
   * Private, so every instance comes from bind with all four children already found.
   */
  private FragmentDiyNewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivUpgradeVip,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rvList,
      @NonNull TextView tvDiyTitle) {
    this.rootView = rootView;
    this.ivUpgradeVip = ivUpgradeVip;
    this.refreshLayout = refreshLayout;
    this.rvList = rvList;
    this.tvDiyTitle = tvDiyTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiyNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiyNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false so the root comes back itself; parent only shapes
    // its layout params.
    View root = inflater.inflate(R.layout.fragment_diy_new, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiyNewBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id that was not found; checks run in
    // the order iv_upgrade_vip, refresh_layout, rv_list, tv_diy_title.
    int id;
    missingId: {
      id = R.id.iv_upgrade_vip;
      ImageView ivUpgradeVip = ViewBindings.findChildViewById(rootView, id);
      if (ivUpgradeVip == null) {
        break missingId;
      }

      id = com.flash.show.R.id.refresh_layout;
      // The generic lookup casts on assignment, so a view with this id that is not a
      // SmartRefreshLayout throws ClassCastException here.
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = com.flash.show.R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tv_diy_title;
      TextView tvDiyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDiyTitle == null) {
        break missingId;
      }

      // The root is cast only here, after all four lookups pass, so a root that is not a
      // RelativeLayout throws ClassCastException and not the missing-view error.
      return new FragmentDiyNewBinding((RelativeLayout) rootView, ivUpgradeVip, refreshLayout,
          rvList, tvDiyTitle);
    }
    // Example: if iv_upgrade_vip and refresh_layout are found but rv_list is not, id still holds
    // com.flash.show.R.id.rv_list and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
