/*
 * Holds direct references to the views of the fragment_add_template layout so callers can reach
 * them without their own lookups. A caller either inflates the layout through one of the inflate
 * methods, which both end in bind, or passes an already inflated root to bind. bind finds each
 * required child by id and throws a NullPointerException naming the first id it cannot find. Only
 * when every lookup succeeds does it call the private constructor, so every field of a returned
 * object is non-null. The ids come from three R classes, so the layout uses resources declared
 * outside this package too.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaronia.finevideo.R;
import com.quaronia.finevideo.ui.widget.tablayout.TabLayout;

public final class FragmentAddTemplateBinding implements ViewBinding {
  /**
   * The view bind received, cast to RelativeLayout; getRoot returns it, and it is also stored as
   * rlAddTemplate, so both fields hold the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etTest;

  @NonNull
  public final FrameLayout flAdContainer;

  @NonNull
  public final FrameLayout flFragment;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final View maskDisable;

  /**
   * Not found by id: bind fills it from the root itself, so it is always the same object getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout rlAddTemplate;

  @NonNull
  public final RelativeLayout rlBottom;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final RecyclerView rvSelectedTemplate;

  @NonNull
  public final TabLayout tlAddTemplate;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvSelectedFolder;

  @NonNull
  public final TextView tvTemplateTips;

  @NonNull
  public final TextView tvToastTips;

  /**
   * Private, so instances only come from bind after every view has been found; it only stores the
   * references it is given.
   */
  private FragmentAddTemplateBinding(@NonNull RelativeLayout rootView, @NonNull EditText etTest,
      @NonNull FrameLayout flAdContainer, @NonNull FrameLayout flFragment,
      @NonNull ImageView ivCamera, @NonNull ImageView ivClose, @NonNull View maskDisable,
      @NonNull RelativeLayout rlAddTemplate, @NonNull RelativeLayout rlBottom,
      @NonNull RelativeLayout rlTitle, @NonNull RecyclerView rvList,
      @NonNull RecyclerView rvSelectedTemplate, @NonNull TabLayout tlAddTemplate,
      @NonNull TextView tvNext, @NonNull TextView tvSelectedFolder, @NonNull TextView tvTemplateTips,
      @NonNull TextView tvToastTips) {
    this.rootView = rootView;
    this.etTest = etTest;
    this.flAdContainer = flAdContainer;
    this.flFragment = flFragment;
    this.ivCamera = ivCamera;
    this.ivClose = ivClose;
    this.maskDisable = maskDisable;
    this.rlAddTemplate = rlAddTemplate;
    this.rlBottom = rlBottom;
    this.rlTitle = rlTitle;
    this.rvList = rvList;
    this.rvSelectedTemplate = rvSelectedTemplate;
    this.tlAddTemplate = tlAddTemplate;
    this.tvNext = tvNext;
    this.tvSelectedFolder = tvSelectedFolder;
    this.tvTemplateTips = tvTemplateTips;
    this.tvToastTips = tvToastTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false here; passing parent still lets the inflater build
    // layout params for the root, and attaching is done by hand below, so bind always gets the
    // inflated root itself.
    View root = inflater.inflate(R.layout.fragment_add_template, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws a
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddTemplateBinding bind(@NonNull View rootView) {
    // id is set just before each lookup and left alone on failure, so after a break it holds the
    // id of the first missing view; the order of the checks below decides which id is reported
    // when several are missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path, and reaching the
    // return means all views were found. Example: if et_test is found but fl_ad_container is not,
    // the break leaves id at R.id.fl_ad_container and the exception names that resource.
    missingId: {
      id = R.id.et_test;
      // findChildViewById is generic, so the assignment casts the result; a view of another type
      // carrying this id throws ClassCastException here rather than failing the null check.
      EditText etTest = ViewBindings.findChildViewById(rootView, id);
      if (etTest == null) {
        break missingId;
      }

      id = R.id.fl_ad_container;
      FrameLayout flAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (flAdContainer == null) {
        break missingId;
      }

      id = R.id.fl_fragment;
      FrameLayout flFragment = ViewBindings.findChildViewById(rootView, id);
      if (flFragment == null) {
        break missingId;
      }

      id = R.id.iv_camera;
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      // iv_close comes from com.quaronia.base.R instead of this package's R; the lookup is otherwise
      // the same.
      id = com.quaronia.base.R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.mask_disable;
      View maskDisable = ViewBindings.findChildViewById(rootView, id);
      if (maskDisable == null) {
        break missingId;
      }

      // No search is done for this field; the cast throws ClassCastException if rootView is not a
      // RelativeLayout, and no id check covers that case.
      RelativeLayout rlAddTemplate = (RelativeLayout) rootView;

      id = com.flash.show.R.id.rl_bottom;
      RelativeLayout rlBottom = ViewBindings.findChildViewById(rootView, id);
      if (rlBottom == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = com.flash.show.R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.rv_selected_template;
      RecyclerView rvSelectedTemplate = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectedTemplate == null) {
        break missingId;
      }

      id = R.id.tl_add_template;
      TabLayout tlAddTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tlAddTemplate == null) {
        break missingId;
      }

      id = com.flash.show.R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_selected_folder;
      TextView tvSelectedFolder = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedFolder == null) {
        break missingId;
      }

      id = R.id.tv_template_tips;
      TextView tvTemplateTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateTips == null) {
        break missingId;
      }

      id = R.id.tv_toast_tips;
      TextView tvToastTips = ViewBindings.findChildViewById(rootView, id);
      if (tvToastTips == null) {
        break missingId;
      }

      return new FragmentAddTemplateBinding((RelativeLayout) rootView, etTest, flAdContainer,
          flFragment, ivCamera, ivClose, maskDisable, rlAddTemplate, rlBottom, rlTitle, rvList,
          rvSelectedTemplate, tlAddTemplate, tvNext, tvSelectedFolder, tvTemplateTips, tvToastTips);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message; it
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
