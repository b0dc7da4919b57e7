/*
 * Binds the views of the activity_vip_center layout to typed fields using the same
 * inflate-then-bind flow: inflate loads the layout, bind finds eight required children by id in
 * order, and the private constructor stores them with the root. A missing child stops bind at the
 * first failed lookup and raises an exception naming that id.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaronia.finevideo.R;
import com.noober.background.view.BLTextView;

public final class ActivityVipCenterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clVipCenterHead;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final TextView tvBindAccount;

  @NonNull
  public final BLTextView tvNickname;

  @NonNull
  public final TextView tvUpgradeVip;

  @NonNull
  public final TextView tvVipExpireTime;

  private ActivityVipCenterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clVipCenterHead, @NonNull ImageView ivBack,
      @NonNull ImageView ivBackground, @NonNull ImageView ivHead, @NonNull TextView tvBindAccount,
      @NonNull BLTextView tvNickname, @NonNull TextView tvUpgradeVip,
      @NonNull TextView tvVipExpireTime) {
    this.rootView = rootView;
    this.clVipCenterHead = clVipCenterHead;
    this.ivBack = ivBack;
    this.ivBackground = ivBackground;
    this.ivHead = ivHead;
    this.tvBindAccount = tvBindAccount;
    this.tvNickname = tvNickname;
    this.tvUpgradeVip = tvUpgradeVip;
    this.tvVipExpireTime = tvVipExpireTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params. Attaching is done separately, so the
    // layout root rather than the parent is what bind receives.
    View root = inflater.inflate(R.layout.activity_vip_center, parent, false);
    // attachToParent set to true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipCenterBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Failed lookups break out of this block; the constructor call inside it is reached only when
    // all eight views were found.
    missingId: {
      id = R.id.cl_vip_center_head;
      ConstraintLayout clVipCenterHead = ViewBindings.findChildViewById(rootView, id);
      if (clVipCenterHead == null) {
        break missingId;
      }

      // This id comes from com.flash.show.R, not the module's own R class, so renaming or removing
      // it there breaks this line at compile time.
      id = com.flash.show.R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_background;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.iv_head;
      ImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.tv_bind_account;
      TextView tvBindAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvBindAccount == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      BLTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_vip;
      TextView tvUpgradeVip = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeVip == null) {
        break missingId;
      }

      id = R.id.tv_vip_expire_time;
      TextView tvVipExpireTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVipExpireTime == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a ConstraintLayout throws
      // ClassCastException here, after all children were found.
      return new ActivityVipCenterBinding((ConstraintLayout) rootView, clVipCenterHead, ivBack,
          ivBackground, ivHead, tvBindAccount, tvNickname, tvUpgradeVip, tvVipExpireTime);
    }
    // Runs only after a break, with id still holding the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
