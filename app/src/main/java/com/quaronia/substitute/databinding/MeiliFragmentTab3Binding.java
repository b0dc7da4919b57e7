/*
 * Binds the meili_fragment_tab3 layout (the emoji maker's layout under the meili product's name):
 * the preview picture with its caption, the picture/text tab row with the caption field, the save
 * button and the picture grid. bind throws a NullPointerException naming the first id missing.
 */
package com.quaronia.substitute.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaronia.substitute.R;

/**
 * Holds the meili_fragment_tab3 root and its seven required children, each looked up by id once in
 * bind; the private constructor leaves bind as the only way in.
 */
public final class MeiliFragmentTab3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView diyEmojiImg;

  @NonNull
  public final TextView diyText;

  @NonNull
  public final RadioButton diyImgBtn;

  /**
   * Unlike diyImgBtn, the text tab is a FrameLayout, so it has no checked state of its own.
   */
  @NonNull
  public final FrameLayout diyTextBtn;

  @NonNull
  public final EditText diyTextHint;

  @NonNull
  public final TextView saveBtn;

  @NonNull
  public final RecyclerView diyEmojiList;

  /**
   * Every argument is already non-null, since bind throws before construction if any lookup
   * failed.
   */
  private MeiliFragmentTab3Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView diyEmojiImg,
      @NonNull TextView diyText,
      @NonNull RadioButton diyImgBtn,
      @NonNull FrameLayout diyTextBtn,
      @NonNull EditText diyTextHint,
      @NonNull TextView saveBtn,
      @NonNull RecyclerView diyEmojiList) {
    this.rootView = rootView;
    this.diyEmojiImg = diyEmojiImg;
    this.diyText = diyText;
    this.diyImgBtn = diyImgBtn;
    this.diyTextBtn = diyTextBtn;
    this.diyTextHint = diyTextHint;
    this.saveBtn = saveBtn;
    this.diyEmojiList = diyEmojiList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeiliFragmentTab3Binding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form has no parent, so the root gets no layout params from a container and
    // is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeiliFragmentTab3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false whatever the caller asks, so the parent only provides layout
    // params; the manual addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.meili_fragment_tab3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeiliFragmentTab3Binding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order and the first null breaks out: if diy_text_hint is missing, the
    // image, caption and both tabs are found, id is left at R.id.diy_text_hint and only that name
    // reaches the message.
    missingId: {
      id = R.id.diy_emoji_img;
      ImageView diyEmojiImg = ViewBindings.findChildViewById(rootView, id);
      if (diyEmojiImg == null) {
        break missingId;
      }

      id = R.id.diy_text;
      TextView diyText = ViewBindings.findChildViewById(rootView, id);
      if (diyText == null) {
        break missingId;
      }

      id = R.id.diy_img_btn;
      RadioButton diyImgBtn = ViewBindings.findChildViewById(rootView, id);
      if (diyImgBtn == null) {
        break missingId;
      }

      id = R.id.diy_text_btn;
      FrameLayout diyTextBtn = ViewBindings.findChildViewById(rootView, id);
      if (diyTextBtn == null) {
        break missingId;
      }

      id = R.id.diy_text_hint;
      EditText diyTextHint = ViewBindings.findChildViewById(rootView, id);
      if (diyTextHint == null) {
        break missingId;
      }

      id = R.id.save_btn;
      TextView saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.diy_emoji_list;
      RecyclerView diyEmojiList = ViewBindings.findChildViewById(rootView, id);
      if (diyEmojiList == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; any other root type fails this cast with
      // ClassCastException.
      return new MeiliFragmentTab3Binding((LinearLayout) rootView, diyEmojiImg, diyText, diyImgBtn, diyTextBtn, diyTextHint, saveBtn, diyEmojiList);
    }
    // Reached only through a break, so id is always the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
