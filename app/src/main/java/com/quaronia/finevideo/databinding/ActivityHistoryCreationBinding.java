/*
 * Binds the activity_history_creation layout, with a LinearLayout root, to six typed view fields
 * for a creation-history list. inflate inflates the layout unattached, optionally adds it to the
 * parent, and passes the root to bind, which looks up each child by ID and throws naming the first
 * one missing. The unqualified R here is com.flash.show.R, so layout and some IDs must be
 * qualified with com.quaronia.finevideo.R or com.quaronia.base.R.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flash.show.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ActivityHistoryCreationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivUpload;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvMyCreation;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUploadProgress;

  private ActivityHistoryCreationBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivUpload, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rvMyCreation, @NonNull TextView tvTitle,
      @NonNull TextView tvUploadProgress) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivUpload = ivUpload;
    this.refreshLayout = refreshLayout;
    this.rvMyCreation = rvMyCreation;
    this.tvTitle = tvTitle;
    this.tvUploadProgress = tvUploadProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryCreationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no generated layout params; the caller adds getRoot() to its
    // view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Qualified because the imported R is com.flash.show.R; false keeps the inflater returning the
    // layout root for bind.
    View root = inflater.inflate(com.quaronia.finevideo.R.layout.activity_history_creation, parent, false);
    // Precondition: attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryCreationBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below.
    int id;
    // id is set before each lookup so a break leaves it naming the failed view for the message
    // below.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = com.quaronia.finevideo.R.id.iv_upload;
      ImageView ivUpload = ViewBindings.findChildViewById(rootView, id);
      if (ivUpload == null) {
        break missingId;
      }

      // Unlike the result binding, refreshLayout here is a child found by ID, not the root.
      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_my_creation;
      RecyclerView rvMyCreation = ViewBindings.findChildViewById(rootView, id);
      if (rvMyCreation == null) {
        break missingId;
      }

      id = com.quaronia.base.R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = com.quaronia.finevideo.R.id.tv_upload_progress;
      TextView tvUploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadProgress == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityHistoryCreationBinding((LinearLayout) rootView, ivBack, ivUpload,
          refreshLayout, rvMyCreation, tvTitle, tvUploadProgress);
    }
    // getResourceName gives the full name of the failed ID, e.g. a missing tv_upload_progress is
    // reported by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
