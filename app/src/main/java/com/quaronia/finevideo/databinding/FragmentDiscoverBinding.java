/*
 * Binds the fragment_discover layout, whose SmartRefreshLayout root holds a FrameLayout named
 * flCommonH5 and a view named viewBarTop. inflate creates the root and passes it to bind. bind
 * looks up the two children by id, using ids from two R classes, and throws a NullPointerException
 * naming the first missing one. When both are found, it returns a binding in which rootView and
 * refreshLayout are the same object.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flash.show.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentDiscoverBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final FrameLayout flCommonH5;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final View viewBarTop;

  private FragmentDiscoverBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull FrameLayout flCommonH5, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull View viewBarTop) {
    this.rootView = rootView;
    this.flCommonH5 = flCommonH5;
    this.refreshLayout = refreshLayout;
    this.viewBarTop = viewBarTop;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is named through com.quaronia.finevideo.R because the imported R here is
    // com.flash.show.R.
    View root = inflater.inflate(com.quaronia.finevideo.R.layout.fragment_discover, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent; the inflater itself never attaches.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscoverBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // fl_common_h5 uses the imported com.flash.show.R; id stays at this value if the lookup
      // fails.
      id = R.id.fl_common_h5;
      FrameLayout flCommonH5 = ViewBindings.findChildViewById(rootView, id);
      if (flCommonH5 == null) {
        break missingId;
      }

      // The root is cast here, after the first lookup, so a missing fl_common_h5 is reported
      // before a wrong root type would raise ClassCastException.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      // view_bar_top comes from com.quaronia.finevideo.R, written out in full because the imported R
      // is the other package's.
      id = com.quaronia.finevideo.R.id.view_bar_top;
      View viewBarTop = ViewBindings.findChildViewById(rootView, id);
      if (viewBarTop == null) {
        break missingId;
      }

      return new FragmentDiscoverBinding((SmartRefreshLayout) rootView, flCommonH5, refreshLayout,
          viewBarTop);
    }
    // Names the id of whichever lookup failed last before the break, either fl_common_h5 or
    // view_bar_top.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
