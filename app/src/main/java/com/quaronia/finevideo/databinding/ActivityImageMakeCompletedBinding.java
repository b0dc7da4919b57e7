/*
 * Holds typed references to the title bar, the image and the share buttons of the
 * activity_image_make_completed layout. Callers get an instance from inflate, which inflates the
 * layout and then delegates to bind, or from bind on an existing view. bind finds all twelve child
 * views in a fixed order and fails with a NullPointerException naming the first one that is
 * absent. Only after every lookup succeeds are the views handed to the private constructor, so
 * every public field is non-null from then on. Unlike some bindings, the root is reachable only
 * through getRoot.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaronia.finevideo.R;

public final class ActivityImageMakeCompletedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flTitle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivExport;

  @NonNull
  public final ImageView ivMakeCompleted;

  @NonNull
  public final ImageView ivShareMore;

  @NonNull
  public final ImageView ivSharePyq;

  @NonNull
  public final ImageView ivShareQq;

  @NonNull
  public final ImageView ivShareWechat;

  @NonNull
  public final ImageView ivShareWeibo;

  @NonNull
  public final ImageView ivToolbarMore;

  @NonNull
  public final HorizontalScrollView svShare;

  @NonNull
  public final TextView tvToolbarTitle;

  /**
   * Only bind calls this, and only once all twelve views have been found, so each final field is
   * set once and never null.
   */
  private ActivityImageMakeCompletedBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flTitle, @NonNull ImageView ivBack, @NonNull ImageView ivExport,
      @NonNull ImageView ivMakeCompleted, @NonNull ImageView ivShareMore,
      @NonNull ImageView ivSharePyq, @NonNull ImageView ivShareQq, @NonNull ImageView ivShareWechat,
      @NonNull ImageView ivShareWeibo, @NonNull ImageView ivToolbarMore,
      @NonNull HorizontalScrollView svShare, @NonNull TextView tvToolbarTitle) {
    this.rootView = rootView;
    this.flTitle = flTitle;
    this.ivBack = ivBack;
    this.ivExport = ivExport;
    this.ivMakeCompleted = ivMakeCompleted;
    this.ivShareMore = ivShareMore;
    this.ivSharePyq = ivSharePyq;
    this.ivShareQq = ivShareQq;
    this.ivShareWechat = ivShareWechat;
    this.ivShareWeibo = ivShareWeibo;
    this.ivToolbarMore = ivToolbarMore;
    this.svShare = svShare;
    this.tvToolbarTitle = tvToolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // This is the same view passed to bind, already cast to RelativeLayout there.
    return rootView;
  }

  @NonNull
  public static ActivityImageMakeCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root keeps only its own layout attributes and the
    // caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageMakeCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only to build layout params during inflation. Attaching happens
    // through addView, and that call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_image_make_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageMakeCompletedBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Twelve lookups run in the order below, and the first null one ends the block. For example,
    // if iv_share_qq is absent, it is the seventh lookup to fail, the five after it are skipped,
    // and the exception names iv_share_qq even if later views are missing too.
    missingId: {
      id = R.id.fl_title;
      // findChildViewById returns the view cast to the declared type, so a view that has this id
      // but a different class fails with ClassCastException, not with the missing-view message.
      FrameLayout flTitle = ViewBindings.findChildViewById(rootView, id);
      if (flTitle == null) {
        break missingId;
      }

      id = com.flash.show.R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = com.flash.show.R.id.iv_export;
      ImageView ivExport = ViewBindings.findChildViewById(rootView, id);
      if (ivExport == null) {
        break missingId;
      }

      id = com.flash.show.R.id.iv_make_completed;
      ImageView ivMakeCompleted = ViewBindings.findChildViewById(rootView, id);
      if (ivMakeCompleted == null) {
        break missingId;
      }

      id = com.flash.show.R.id.iv_share_more;
      ImageView ivShareMore = ViewBindings.findChildViewById(rootView, id);
      if (ivShareMore == null) {
        break missingId;
      }

      id = com.flash.show.R.id.iv_share_pyq;
      ImageView ivSharePyq = ViewBindings.findChildViewById(rootView, id);
      if (ivSharePyq == null) {
        break missingId;
      }

      id = com.flash.show.R.id.iv_share_qq;
      ImageView ivShareQq = ViewBindings.findChildViewById(rootView, id);
      if (ivShareQq == null) {
        break missingId;
      }

      id = com.flash.show.R.id.iv_share_wechat;
      ImageView ivShareWechat = ViewBindings.findChildViewById(rootView, id);
      if (ivShareWechat == null) {
        break missingId;
      }

      id = com.flash.show.R.id.iv_share_weibo;
      ImageView ivShareWeibo = ViewBindings.findChildViewById(rootView, id);
      if (ivShareWeibo == null) {
        break missingId;
      }

      id = com.flash.show.R.id.iv_toolbar_more;
      ImageView ivToolbarMore = ViewBindings.findChildViewById(rootView, id);
      if (ivToolbarMore == null) {
        break missingId;
      }

      id = R.id.sv_share;
      HorizontalScrollView svShare = ViewBindings.findChildViewById(rootView, id);
      if (svShare == null) {
        break missingId;
      }

      id = com.flash.show.R.id.tv_toolbar_title;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException even though
      // every child was found.
      return new ActivityImageMakeCompletedBinding((RelativeLayout) rootView, flTitle, ivBack,
          ivExport, ivMakeCompleted, ivShareMore, ivSharePyq, ivShareQq, ivShareWechat, ivShareWeibo,
          ivToolbarMore, svShare, tvToolbarTitle);
    }
    // Only the break paths reach here, with id still set to the failed lookup. The resource name
    // is the full package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
