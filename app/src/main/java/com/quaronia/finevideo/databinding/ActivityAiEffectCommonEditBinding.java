/*
 * Binds the views of the activity_ai_effect_common_edit layout (toolbar, shown picture, effect
 * list, save button, loading overlay with its progress bar and text) to typed fields, in the
 * inflate-then-bind form of the other binding classes: a missing child raises an exception naming
 * its id. The included toolbar is bound as a LayoutToolbarBinding.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaronia.finevideo.R;

/**
 * Holds one binding over a single inflated tree. Every public field is final and set once by the
 * private constructor, so instances come only from inflate or bind and never point at views from
 * another tree.
 */
public final class ActivityAiEffectCommonEditBinding implements ViewBinding {
  /**
   * The inflated root, kept private and handed out through getRoot typed as ConstraintLayout
   * rather than as a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLoading;

  @NonNull
  public final ImageView ivExhibit;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvTypeList;

  /**
   * A nested binding over the included toolbar rather than a view, so the toolbar's own children
   * are reached through this field.
   */
  @NonNull
  public final LayoutToolbarBinding tbTitle;

  @NonNull
  public final TextView tvLoadingProgress;

  @NonNull
  public final TextView tvSaveBtn;

  private ActivityAiEffectCommonEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLoading, @NonNull ImageView ivExhibit,
      @NonNull ProgressBar pbLoading, @NonNull RecyclerView rvTypeList,
      @NonNull LayoutToolbarBinding tbTitle, @NonNull TextView tvLoadingProgress,
      @NonNull TextView tvSaveBtn) {
    this.rootView = rootView;
    this.clLoading = clLoading;
    this.ivExhibit = ivExhibit;
    this.pbLoading = pbLoading;
    this.rvTypeList = rvTypeList;
    this.tbTitle = tbTitle;
    this.tvLoadingProgress = tvLoadingProgress;
    this.tvSaveBtn = tvSaveBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiEffectCommonEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes are not resolved against any
    // container; use the three-argument form when the root must be sized for a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiEffectCommonEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching is requested, so the parent only
    // supplies layout params and the call returns the layout's own root, which is what bind needs;
    // attaching is done by hand next.
    View root = inflater.inflate(R.layout.activity_ai_effect_common_edit, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiEffectCommonEditBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of this labeled block leaves id
    // naming exactly the absent view. Lookups run in the order written and stop at the first miss.
    missingId: {
      id = R.id.cl_loading;
      ConstraintLayout clLoading = ViewBindings.findChildViewById(rootView, id);
      if (clLoading == null) {
        break missingId;
      }

      id = R.id.iv_exhibit;
      ImageView ivExhibit = ViewBindings.findChildViewById(rootView, id);
      if (ivExhibit == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rv_type_list;
      RecyclerView rvTypeList = ViewBindings.findChildViewById(rootView, id);
      if (rvTypeList == null) {
        break missingId;
      }

      id = R.id.tb_title;
      // Looked up as a plain View because its class comes from the included layout;
      // LayoutToolbarBinding.bind then checks that layout's own children and can throw for them in
      // turn.
      View tbTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbTitle == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_tbTitle = LayoutToolbarBinding.bind(tbTitle);

      id = R.id.tv_loading_progress;
      TextView tvLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingProgress == null) {
        break missingId;
      }

      id = R.id.tv_save_btn;
      TextView tvSaveBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveBtn == null) {
        break missingId;
      }

      // The cast runs only after every child was found, so a root of another class fails here with
      // a ClassCastException rather than with the missing-view message.
      return new ActivityAiEffectCommonEditBinding((ConstraintLayout) rootView, clLoading,
          ivExhibit, pbLoading, rvTypeList, binding_tbTitle, tvLoadingProgress, tvSaveBtn);
    }
    // getResourceName turns the int id into the full resource name; a missing cl_loading, for
    // example, is reported as com.quaronia.finevideo:id/cl_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
