/*
 * Holds typed references to the views of the activity_image_edit layout so callers need not look
 * each one up again. Both inflate methods end in bind, and bind can also be called directly on a
 * view that is already inflated. bind checks every required child before the private constructor
 * runs, so a returned binding never holds a null view. The root RelativeLayout is returned by
 * getRoot and is also exposed as rlVideoEdit.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flash.show.R;

public final class ActivityImageEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnMake;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final FrameLayout flMaterial;

  /**
   * This is the same object as rootView, because bind assigns it from the root itself and not from
   * a child lookup.
   */
  @NonNull
  public final RelativeLayout rlVideoEdit;

  @NonNull
  public final RecyclerView rvMaterials;

  @NonNull
  public final NestedScrollView scrollview;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvReplaceTips;

  private ActivityImageEditBinding(@NonNull RelativeLayout rootView, @NonNull Button btnMake,
      @NonNull FrameLayout flContainer, @NonNull FrameLayout flMaterial,
      @NonNull RelativeLayout rlVideoEdit, @NonNull RecyclerView rvMaterials,
      @NonNull NestedScrollView scrollview, @NonNull TextView tvAuthor,
      @NonNull TextView tvReplaceTips) {
    this.rootView = rootView;
    this.btnMake = btnMake;
    this.flContainer = flContainer;
    this.flMaterial = flMaterial;
    this.rlVideoEdit = rlVideoEdit;
    this.rvMaterials = rvMaterials;
    this.scrollview = scrollview;
    this.tvAuthor = tvAuthor;
    this.tvReplaceTips = tvReplaceTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageEditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no parent layout params apply, and the returned root is not attached
    // to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout params from it, while
    // attaching is left to the addView below. When attachToParent is true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(com.quaronia.finevideo.R.layout.activity_image_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // The labeled block is left at the first null lookup, and the lookups run in a fixed order, so
    // only one missing view is ever reported. For example, if both fl_material and tv_author are
    // absent, the message names fl_material.
    missingId: {
      id = R.id.btn_make;
      Button btnMake = ViewBindings.findChildViewById(rootView, id);
      if (btnMake == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.fl_material;
      FrameLayout flMaterial = ViewBindings.findChildViewById(rootView, id);
      if (flMaterial == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, before any later
      // lookup runs.
      RelativeLayout rlVideoEdit = (RelativeLayout) rootView;

      id = R.id.rv_materials;
      RecyclerView rvMaterials = ViewBindings.findChildViewById(rootView, id);
      if (rvMaterials == null) {
        break missingId;
      }

      id = R.id.scrollview;
      NestedScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.tv_author;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tv_replace_tips;
      TextView tvReplaceTips = ViewBindings.findChildViewById(rootView, id);
      if (tvReplaceTips == null) {
        break missingId;
      }

      return new ActivityImageEditBinding((RelativeLayout) rootView, btnMake, flContainer,
          flMaterial, rlVideoEdit, rvMaterials, scrollview, tvAuthor, tvReplaceTips);
    }
    // This line is reached only through a break, and id still holds the lookup that failed.
    // getResourceName gives the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
