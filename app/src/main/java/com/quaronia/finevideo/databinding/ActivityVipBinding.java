/*
 * Binds the views of the activity_vip layout to typed fields, so callers reach them without
 * repeated lookups. Callers either inflate the layout through one of the inflate overloads, both
 * of which end in bind, or pass an already inflated tree straight to bind. bind finds every
 * required child by id in a fixed order and hands them all to the private constructor, so an
 * instance exists only when every view was found. The root must be a ConstraintLayout and is
 * stored twice: as the private root returned by getRoot and as the public clVip field.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaronia.finevideo.R;
import com.quaronia.finevideo.ui.widget.AutoPollRecyclerView;
import com.noober.background.view.BLConstraintLayout;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLTextView;

/**
 * All fields are final and set once, so each binding stays tied to the single view tree that was
 * passed to bind and never looks a view up again.
 */
public final class ActivityVipBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as clVip, because bind casts the root view into
   * both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbPaymentAgreement;

  @NonNull
  public final CheckBox cbPaymentAlipay;

  @NonNull
  public final CheckBox cbPaymentWechat;

  @NonNull
  public final BLConstraintLayout clBuyVip;

  @NonNull
  public final ConstraintLayout clPaymentAgreement;

  @NonNull
  public final BLConstraintLayout clPaymentAlipay;

  @NonNull
  public final BLConstraintLayout clPaymentWechat;

  @NonNull
  public final ConstraintLayout clRecentVipRecord;

  @NonNull
  public final ConstraintLayout clScrollContainer;

  @NonNull
  public final ConstraintLayout clSubscribePlan;

  /**
   * Not found by id: bind casts the root view itself into this field, because the child search
   * never returns the root.
   */
  @NonNull
  public final ConstraintLayout clVip;

  @NonNull
  public final ConstraintLayout clVipOnly;

  /**
   * Found by id like any other child, so the layout must declare a Constraints view under this id
   * or bind fails.
   */
  @NonNull
  public final Constraints constraintGalleryCenterLine;

  @NonNull
  public final Constraints constraintVvCenterLine;

  @NonNull
  public final Space constraintsCloseBtnCenterVertical;

  @NonNull
  public final FrameLayout flOutOfTrialContainer;

  @NonNull
  public final ImageView ivCloseBtn;

  @NonNull
  public final ImageView ivPaymentAlipayIcon;

  @NonNull
  public final ImageView ivPaymentWechatIcon;

  @NonNull
  public final ImageView ivRecentVipRecordHead;

  @NonNull
  public final ImageView ivVipCompare;

  @NonNull
  public final ImageView ivVipOnlyTag;

  @NonNull
  public final BLLinearLayout llPaymentContainer;

  @NonNull
  public final NestedScrollView nsView;

  @NonNull
  public final RecyclerView rvEvaluation;

  @NonNull
  public final RecyclerView rvSubscribePlan;

  @NonNull
  public final AutoPollRecyclerView rvSubscribePlanGallery;

  @NonNull
  public final TextView tvFeatureIntroSubtitle;

  @NonNull
  public final TextView tvJoinVipImmediately;

  @NonNull
  public final BLTextView tvOutOfTrial;

  @NonNull
  public final TextView tvPaymentAgreement;

  @NonNull
  public final TextView tvRecentVipRecordContent;

  @NonNull
  public final TextView tvRecentVipRecordRight;

  @NonNull
  public final TextView tvVipOnly;

  @NonNull
  public final View viewMultiPaymentGap;

  @NonNull
  public final View viewVideoBottomShadow;

  @NonNull
  public final VideoView vvBg;

  /**
   * Private, so instances come only from bind, which has already confirmed that every argument was
   * found.
   */
  private ActivityVipBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbPaymentAgreement, @NonNull CheckBox cbPaymentAlipay,
      @NonNull CheckBox cbPaymentWechat, @NonNull BLConstraintLayout clBuyVip,
      @NonNull ConstraintLayout clPaymentAgreement, @NonNull BLConstraintLayout clPaymentAlipay,
      @NonNull BLConstraintLayout clPaymentWechat, @NonNull ConstraintLayout clRecentVipRecord,
      @NonNull ConstraintLayout clScrollContainer, @NonNull ConstraintLayout clSubscribePlan,
      @NonNull ConstraintLayout clVip, @NonNull ConstraintLayout clVipOnly,
      @NonNull Constraints constraintGalleryCenterLine, @NonNull Constraints constraintVvCenterLine,
      @NonNull Space constraintsCloseBtnCenterVertical,
      @NonNull FrameLayout flOutOfTrialContainer, @NonNull ImageView ivCloseBtn,
      @NonNull ImageView ivPaymentAlipayIcon, @NonNull ImageView ivPaymentWechatIcon,
      @NonNull ImageView ivRecentVipRecordHead, @NonNull ImageView ivVipCompare,
      @NonNull ImageView ivVipOnlyTag, @NonNull BLLinearLayout llPaymentContainer,
      @NonNull NestedScrollView nsView, @NonNull RecyclerView rvEvaluation,
      @NonNull RecyclerView rvSubscribePlan, @NonNull AutoPollRecyclerView rvSubscribePlanGallery,
      @NonNull TextView tvFeatureIntroSubtitle, @NonNull TextView tvJoinVipImmediately,
      @NonNull BLTextView tvOutOfTrial, @NonNull TextView tvPaymentAgreement,
      @NonNull TextView tvRecentVipRecordContent, @NonNull TextView tvRecentVipRecordRight,
      @NonNull TextView tvVipOnly, @NonNull View viewMultiPaymentGap,
      @NonNull View viewVideoBottomShadow, @NonNull VideoView vvBg) {
    this.rootView = rootView;
    this.cbPaymentAgreement = cbPaymentAgreement;
    this.cbPaymentAlipay = cbPaymentAlipay;
    this.cbPaymentWechat = cbPaymentWechat;
    this.clBuyVip = clBuyVip;
    this.clPaymentAgreement = clPaymentAgreement;
    this.clPaymentAlipay = clPaymentAlipay;
    this.clPaymentWechat = clPaymentWechat;
    this.clRecentVipRecord = clRecentVipRecord;
    this.clScrollContainer = clScrollContainer;
    this.clSubscribePlan = clSubscribePlan;
    this.clVip = clVip;
    this.clVipOnly = clVipOnly;
    this.constraintGalleryCenterLine = constraintGalleryCenterLine;
    this.constraintVvCenterLine = constraintVvCenterLine;
    this.constraintsCloseBtnCenterVertical = constraintsCloseBtnCenterVertical;
    this.flOutOfTrialContainer = flOutOfTrialContainer;
    this.ivCloseBtn = ivCloseBtn;
    this.ivPaymentAlipayIcon = ivPaymentAlipayIcon;
    this.ivPaymentWechatIcon = ivPaymentWechatIcon;
    this.ivRecentVipRecordHead = ivRecentVipRecordHead;
    this.ivVipCompare = ivVipCompare;
    this.ivVipOnlyTag = ivVipOnlyTag;
    this.llPaymentContainer = llPaymentContainer;
    this.nsView = nsView;
    this.rvEvaluation = rvEvaluation;
    this.rvSubscribePlan = rvSubscribePlan;
    this.rvSubscribePlanGallery = rvSubscribePlanGallery;
    this.tvFeatureIntroSubtitle = tvFeatureIntroSubtitle;
    this.tvJoinVipImmediately = tvJoinVipImmediately;
    this.tvOutOfTrial = tvOutOfTrial;
    this.tvPaymentAgreement = tvPaymentAgreement;
    this.tvRecentVipRecordContent = tvRecentVipRecordContent;
    this.tvRecentVipRecordRight = tvRecentVipRecordRight;
    this.tvVipOnly = tvVipOnly;
    this.viewMultiPaymentGap = viewMultiPaymentGap;
    this.viewVideoBottomShadow = viewVideoBottomShadow;
    this.vvBg = vvBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // This is the view bind received; when inflate did not attach it, the caller is responsible
    // for adding it to a window or container.
    return rootView;
  }

  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent set to true, parent must not be null, because the view is added to it
   * directly.
   */
  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout params. This
    // way the inflater returns the layout root rather than the parent, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view throws while the root is already added to the
    // parent.
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id. A view of the wrong class under an
   * id, or a root that is not a ConstraintLayout, throws ClassCastException instead.
   */
  @NonNull
  public static ActivityVipBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Every failed lookup breaks out of this labeled block and only the success path returns from
    // inside it, so the code after the block runs only on failure.
    missingId: {
      // Example: if cb_payment_agreement is found but cb_payment_alipay is not, id already holds
      // R.id.cb_payment_alipay when the second check breaks. The message then names that id, and
      // later ids are never tried.
      id = R.id.cb_payment_agreement;
      // findChildViewById searches the root's descendants, not the root itself. It returns null
      // when no descendant has the id or when the root is not a ViewGroup. The result is cast to
      // the declared type on assignment.
      CheckBox cbPaymentAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbPaymentAgreement == null) {
        break missingId;
      }

      id = R.id.cb_payment_alipay;
      CheckBox cbPaymentAlipay = ViewBindings.findChildViewById(rootView, id);
      if (cbPaymentAlipay == null) {
        break missingId;
      }

      id = R.id.cb_payment_wechat;
      CheckBox cbPaymentWechat = ViewBindings.findChildViewById(rootView, id);
      if (cbPaymentWechat == null) {
        break missingId;
      }

      id = R.id.cl_buy_vip;
      BLConstraintLayout clBuyVip = ViewBindings.findChildViewById(rootView, id);
      if (clBuyVip == null) {
        break missingId;
      }

      id = R.id.cl_payment_agreement;
      ConstraintLayout clPaymentAgreement = ViewBindings.findChildViewById(rootView, id);
      if (clPaymentAgreement == null) {
        break missingId;
      }

      id = R.id.cl_payment_alipay;
      BLConstraintLayout clPaymentAlipay = ViewBindings.findChildViewById(rootView, id);
      if (clPaymentAlipay == null) {
        break missingId;
      }

      id = R.id.cl_payment_wechat;
      BLConstraintLayout clPaymentWechat = ViewBindings.findChildViewById(rootView, id);
      if (clPaymentWechat == null) {
        break missingId;
      }

      id = R.id.cl_recent_vip_record;
      ConstraintLayout clRecentVipRecord = ViewBindings.findChildViewById(rootView, id);
      if (clRecentVipRecord == null) {
        break missingId;
      }

      id = R.id.cl_scroll_container;
      ConstraintLayout clScrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (clScrollContainer == null) {
        break missingId;
      }

      id = R.id.cl_subscribe_plan;
      ConstraintLayout clSubscribePlan = ViewBindings.findChildViewById(rootView, id);
      if (clSubscribePlan == null) {
        break missingId;
      }

      // No lookup here, and id keeps its previous value. The root itself becomes clVip, so this
      // cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      ConstraintLayout clVip = (ConstraintLayout) rootView;

      id = R.id.cl_vip_only;
      ConstraintLayout clVipOnly = ViewBindings.findChildViewById(rootView, id);
      if (clVipOnly == null) {
        break missingId;
      }

      id = R.id.constraint_gallery_center_line;
      Constraints constraintGalleryCenterLine = ViewBindings.findChildViewById(rootView, id);
      if (constraintGalleryCenterLine == null) {
        break missingId;
      }

      id = R.id.constraint_vv_center_line;
      Constraints constraintVvCenterLine = ViewBindings.findChildViewById(rootView, id);
      if (constraintVvCenterLine == null) {
        break missingId;
      }

      id = R.id.constraints_close_btn_center_vertical;
      // Typed as Space, so the layout must put a Space under this id; any other class throws on
      // this assignment rather than taking the missing-view path.
      Space constraintsCloseBtnCenterVertical = ViewBindings.findChildViewById(rootView, id);
      if (constraintsCloseBtnCenterVertical == null) {
        break missingId;
      }

      id = R.id.fl_out_of_trial_container;
      FrameLayout flOutOfTrialContainer = ViewBindings.findChildViewById(rootView, id);
      if (flOutOfTrialContainer == null) {
        break missingId;
      }

      id = R.id.iv_close_btn;
      ImageView ivCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseBtn == null) {
        break missingId;
      }

      id = R.id.iv_payment_alipay_icon;
      ImageView ivPaymentAlipayIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPaymentAlipayIcon == null) {
        break missingId;
      }

      id = R.id.iv_payment_wechat_icon;
      ImageView ivPaymentWechatIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPaymentWechatIcon == null) {
        break missingId;
      }

      id = R.id.iv_recent_vip_record_head;
      ImageView ivRecentVipRecordHead = ViewBindings.findChildViewById(rootView, id);
      if (ivRecentVipRecordHead == null) {
        break missingId;
      }

      id = R.id.iv_vip_compare;
      ImageView ivVipCompare = ViewBindings.findChildViewById(rootView, id);
      if (ivVipCompare == null) {
        break missingId;
      }

      id = R.id.iv_vip_only_tag;
      ImageView ivVipOnlyTag = ViewBindings.findChildViewById(rootView, id);
      if (ivVipOnlyTag == null) {
        break missingId;
      }

      id = R.id.ll_payment_container;
      BLLinearLayout llPaymentContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPaymentContainer == null) {
        break missingId;
      }

      id = R.id.ns_view;
      NestedScrollView nsView = ViewBindings.findChildViewById(rootView, id);
      if (nsView == null) {
        break missingId;
      }

      id = R.id.rv_evaluation;
      RecyclerView rvEvaluation = ViewBindings.findChildViewById(rootView, id);
      if (rvEvaluation == null) {
        break missingId;
      }

      id = R.id.rv_subscribe_plan;
      RecyclerView rvSubscribePlan = ViewBindings.findChildViewById(rootView, id);
      if (rvSubscribePlan == null) {
        break missingId;
      }

      id = R.id.rv_subscribe_plan_gallery;
      // Typed as AutoPollRecyclerView, so a plain RecyclerView under this id throws
      // ClassCastException here rather than breaking out of the block.
      AutoPollRecyclerView rvSubscribePlanGallery = ViewBindings.findChildViewById(rootView, id);
      if (rvSubscribePlanGallery == null) {
        break missingId;
      }

      id = R.id.tv_feature_intro_subtitle;
      TextView tvFeatureIntroSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatureIntroSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_join_vip_immediately;
      TextView tvJoinVipImmediately = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinVipImmediately == null) {
        break missingId;
      }

      id = R.id.tv_out_of_trial;
      BLTextView tvOutOfTrial = ViewBindings.findChildViewById(rootView, id);
      if (tvOutOfTrial == null) {
        break missingId;
      }

      id = R.id.tv_payment_agreement;
      TextView tvPaymentAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentAgreement == null) {
        break missingId;
      }

      id = R.id.tv_recent_vip_record_content;
      TextView tvRecentVipRecordContent = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentVipRecordContent == null) {
        break missingId;
      }

      id = R.id.tv_recent_vip_record_right;
      TextView tvRecentVipRecordRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentVipRecordRight == null) {
        break missingId;
      }

      id = R.id.tv_vip_only;
      TextView tvVipOnly = ViewBindings.findChildViewById(rootView, id);
      if (tvVipOnly == null) {
        break missingId;
      }

      id = R.id.view_multi_payment_gap;
      // Typed as plain View, so any view class under this id is accepted.
      View viewMultiPaymentGap = ViewBindings.findChildViewById(rootView, id);
      if (viewMultiPaymentGap == null) {
        break missingId;
      }

      id = R.id.view_video_bottom_shadow;
      View viewVideoBottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (viewVideoBottomShadow == null) {
        break missingId;
      }

      id = R.id.vv_bg;
      // Last required lookup; reaching the return below means every id resolved to a non-null
      // view.
      VideoView vvBg = ViewBindings.findChildViewById(rootView, id);
      if (vvBg == null) {
        break missingId;
      }

      // The root is cast again for the private root field, giving the same object that was already
      // cast into clVip.
      return new ActivityVipBinding((ConstraintLayout) rootView, cbPaymentAgreement, cbPaymentAlipay,
          cbPaymentWechat, clBuyVip, clPaymentAgreement, clPaymentAlipay, clPaymentWechat,
          clRecentVipRecord, clScrollContainer, clSubscribePlan, clVip, clVipOnly,
          constraintGalleryCenterLine, constraintVvCenterLine, constraintsCloseBtnCenterVertical,
          flOutOfTrialContainer, ivCloseBtn, ivPaymentAlipayIcon, ivPaymentWechatIcon,
          ivRecentVipRecordHead, ivVipCompare, ivVipOnlyTag, llPaymentContainer, nsView,
          rvEvaluation, rvSubscribePlan, rvSubscribePlanGallery, tvFeatureIntroSubtitle,
          tvJoinVipImmediately, tvOutOfTrial, tvPaymentAgreement, tvRecentVipRecordContent,
          tvRecentVipRecordRight, tvVipOnly, viewMultiPaymentGap, viewVideoBottomShadow, vvBg);
    }
    // Reached only after a break. getResourceName turns the numeric id held in id into its
    // package-qualified resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see this NullPointerException for a layout that lacks any required view; a partly
    // built binding is never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
