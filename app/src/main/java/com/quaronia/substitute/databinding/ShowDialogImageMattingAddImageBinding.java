/*
 * Binds the show_dialog_image_matting_add_image popup: the album and camera choices and the close
 * icon. bind throws a NullPointerException naming the first id missing.
 */
package com.quaronia.substitute.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaronia.substitute.R;

/**
 * Holds the popup's LinearLayout root with its album choice, camera choice and close icon; bind is
 * the only way to build one, as the constructor is private.
 */
public final class ShowDialogImageMattingAddImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvChoosePhoto;

  @NonNull
  public final TextView tvTakePicture;

  @NonNull
  public final ImageView ivClose;

  private ShowDialogImageMattingAddImageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvChoosePhoto,
      @NonNull TextView tvTakePicture,
      @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.tvChoosePhoto = tvChoosePhoto;
    this.tvTakePicture = tvTakePicture;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowDialogImageMattingAddImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowDialogImageMattingAddImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The popup root is inflated detached even when attachToParent is true, and added by hand
    // next, which throws a NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.show_dialog_image_matting_add_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowDialogImageMattingAddImageBinding bind(@NonNull View rootView) {
    int id;
    // Three lookups in order, album, camera, close; a missing one jumps out of the block with id
    // naming it, so a layout lacking both tv_take_picture and iv_close reports only
    // tv_take_picture.
    missingId: {
      id = R.id.tv_choose_photo;
      TextView tvChoosePhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvChoosePhoto == null) {
        break missingId;
      }

      id = R.id.tv_take_picture;
      TextView tvTakePicture = ViewBindings.findChildViewById(rootView, id);
      if (tvTakePicture == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root and throws ClassCastException otherwise.
      return new ShowDialogImageMattingAddImageBinding((LinearLayout) rootView, tvChoosePhoto, tvTakePicture, ivClose);
    }
    // Turns the id left by the break into a resource name so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
