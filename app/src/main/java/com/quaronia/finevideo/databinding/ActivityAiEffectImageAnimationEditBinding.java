/*
 * Binds the views of the activity_ai_effect_image_animation_edit layout (toolbar, shown picture,
 * the player that shows a video result over it, effect list, save button, loading overlay with its
 * progress bar and text) to typed fields, in the inflate-then-bind form of the other binding
 * classes: a missing child raises an exception naming its id. The included toolbar is bound as a
 * LayoutToolbarBinding, the root as clRoot.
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
import com.quaronia.finevideo.ui.widget.paly.DesPlayView;

/**
 * Holds one binding over a single inflated tree. Every public field is final and set once by the
 * private constructor, so instances come only from inflate or bind.
 */
public final class ActivityAiEffectImageAnimationEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLoading;

  /**
   * Not a child lookup: bind fills it with the root view itself, so clRoot and getRoot() return
   * the same object.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  /**
   * Typed as the app's own player widget. If the layout declares another class under des_player,
   * the generic lookup's result fails with a ClassCastException at the assignment in bind, not
   * with the missing-view message.
   */
  @NonNull
  public final DesPlayView desPlayer;

  @NonNull
  public final ImageView ivExhibit;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvCartoonType;

  /**
   * A nested binding over the included toolbar, through which that layout's children are reached.
   */
  @NonNull
  public final LayoutToolbarBinding tbTitle;

  @NonNull
  public final TextView tvLoadingProgress;

  @NonNull
  public final TextView tvSaveBtn;

  private ActivityAiEffectImageAnimationEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLoading, @NonNull ConstraintLayout clRoot,
      @NonNull DesPlayView desPlayer, @NonNull ImageView ivExhibit,
      @NonNull ProgressBar pbLoading, @NonNull RecyclerView rvCartoonType,
      @NonNull LayoutToolbarBinding tbTitle, @NonNull TextView tvLoadingProgress,
      @NonNull TextView tvSaveBtn) {
    this.rootView = rootView;
    this.clLoading = clLoading;
    this.clRoot = clRoot;
    this.desPlayer = desPlayer;
    this.ivExhibit = ivExhibit;
    this.pbLoading = pbLoading;
    this.rvCartoonType = rvCartoonType;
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
  public static ActivityAiEffectImageAnimationEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiEffectImageAnimationEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout's own root, not the parent, reaches bind; the
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_ai_effect_image_animation_edit, parent, false);
    // A true flag with a null parent makes the next call throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiEffectImageAnimationEditBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so breaking out of this block leaves it naming the first view
    // that is absent; later lookups are skipped.
    missingId: {
      id = R.id.cl_loading;
      ConstraintLayout clLoading = ViewBindings.findChildViewById(rootView, id);
      if (clLoading == null) {
        break missingId;
      }

      // The root is cast here, right after cl_loading is found, so a root that is not a
      // ConstraintLayout throws a ClassCastException before des_player and the other children are
      // checked.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.des_player;
      DesPlayView desPlayer = ViewBindings.findChildViewById(rootView, id);
      if (desPlayer == null) {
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

      id = R.id.rv_cartoon_type;
      RecyclerView rvCartoonType = ViewBindings.findChildViewById(rootView, id);
      if (rvCartoonType == null) {
        break missingId;
      }

      id = R.id.tb_title;
      // Found as a plain View and handed to LayoutToolbarBinding.bind, which checks the included
      // layout's own children and can throw for them.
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

      // rootView is passed twice, once as the private root and once as clRoot, so both fields hold
      // the same reference.
      return new ActivityAiEffectImageAnimationEditBinding((ConstraintLayout) rootView, clLoading,
          clRoot, desPlayer, ivExhibit, pbLoading, rvCartoonType, binding_tbTitle, tvLoadingProgress,
          tvSaveBtn);
    }
    // Turns the int id into the full resource name; a missing des_player, for example, is reported
    // as com.quaronia.finevideo:id/des_player.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
