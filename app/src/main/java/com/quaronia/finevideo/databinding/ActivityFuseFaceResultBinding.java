/*
 * Binds the activity_fuse_face_result layout, whose root is a SmartRefreshLayout, to typed, final
 * view fields for the result screen. inflate inflates the layout unattached, optionally adds it to
 * the parent, and passes the root to bind. bind runs twenty-two child lookups in a fixed order and
 * builds the binding only if all of them succeed; otherwise it throws with the first missing ID.
 * The root view is exposed twice, through getRoot() and through refreshLayout, so both refer to
 * one object. IDs are drawn from both com.quaronia.finevideo.R and com.flash.show.R, but only their
 * int values matter to the lookups.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaronia.finevideo.R;
import com.polestar.core.adcore.ad.view.RoundImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ActivityFuseFaceResultBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final CardView cvMakeCompleted;

  @NonNull
  public final HorizontalScrollView hsvShare;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCallHome;

  @NonNull
  public final ImageView ivCantFindCreation2;

  @NonNull
  public final ImageView ivExportSaveTip;

  @NonNull
  public final RoundImageView ivResultCanvas;

  /**
   * Declared and looked up as TextView, like the other six share fields, so callers get TextView
   * methods on all seven share targets.
   */
  @NonNull
  public final TextView ivShareDouyin;

  @NonNull
  public final TextView ivShareKuaishou;

  @NonNull
  public final TextView ivShareMore;

  @NonNull
  public final TextView ivSharePyq;

  @NonNull
  public final TextView ivShareQq;

  @NonNull
  public final TextView ivShareWechat;

  @NonNull
  public final TextView ivShareWeibo;

  /**
   * Typed as plain View, so lookup only needs a view with this ID to exist, whatever its class.
   */
  @NonNull
  public final View lineUnderResult;

  /**
   * Same object as rootView; bind casts the root rather than searching for a child with this ID.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvBottom;

  @NonNull
  public final TextView tvExportSaveTip;

  @NonNull
  public final TextView tvRecommendTitle;

  @NonNull
  public final TextView tvTitleTip;

  @NonNull
  public final View viewBlackGap;

  @NonNull
  public final View viewLine;

  private ActivityFuseFaceResultBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull ConstraintLayout clContainer, @NonNull CardView cvMakeCompleted,
      @NonNull HorizontalScrollView hsvShare, @NonNull ImageView ivBack,
      @NonNull ImageView ivCallHome, @NonNull ImageView ivCantFindCreation2,
      @NonNull ImageView ivExportSaveTip, @NonNull RoundImageView ivResultCanvas,
      @NonNull TextView ivShareDouyin, @NonNull TextView ivShareKuaishou,
      @NonNull TextView ivShareMore, @NonNull TextView ivSharePyq, @NonNull TextView ivShareQq,
      @NonNull TextView ivShareWechat, @NonNull TextView ivShareWeibo, @NonNull View lineUnderResult,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rvBottom,
      @NonNull TextView tvExportSaveTip, @NonNull TextView tvRecommendTitle,
      @NonNull TextView tvTitleTip, @NonNull View viewBlackGap, @NonNull View viewLine) {
    this.rootView = rootView;
    this.clContainer = clContainer;
    this.cvMakeCompleted = cvMakeCompleted;
    this.hsvShare = hsvShare;
    this.ivBack = ivBack;
    this.ivCallHome = ivCallHome;
    this.ivCantFindCreation2 = ivCantFindCreation2;
    this.ivExportSaveTip = ivExportSaveTip;
    this.ivResultCanvas = ivResultCanvas;
    this.ivShareDouyin = ivShareDouyin;
    this.ivShareKuaishou = ivShareKuaishou;
    this.ivShareMore = ivShareMore;
    this.ivSharePyq = ivSharePyq;
    this.ivShareQq = ivShareQq;
    this.ivShareWechat = ivShareWechat;
    this.ivShareWeibo = ivShareWeibo;
    this.lineUnderResult = lineUnderResult;
    this.refreshLayout = refreshLayout;
    this.rvBottom = rvBottom;
    this.tvExportSaveTip = tvExportSaveTip;
    this.tvRecommendTitle = tvRecommendTitle;
    this.tvTitleTip = tvTitleTip;
    this.viewBlackGap = viewBlackGap;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFuseFaceResultBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params are generated for the root; the caller attaches getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFuseFaceResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is passed false so it returns the layout root itself; attaching, when asked
    // for, happens on the next lines.
    View root = inflater.inflate(R.layout.activity_fuse_face_result, parent, false);
    // Precondition: a true attachToParent needs a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFuseFaceResultBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below.
    int id;
    // Every step writes its ID into id before the lookup, so after any break the message below can
    // name exactly the view that was missing.
    missingId: {
      id = R.id.cl_container;
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      // cv_make_completed is resolved through com.flash.show.R; the lookup succeeds only if the
      // inflated layout holds a view with this same int ID.
      id = com.flash.show.R.id.cv_make_completed;
      CardView cvMakeCompleted = ViewBindings.findChildViewById(rootView, id);
      if (cvMakeCompleted == null) {
        break missingId;
      }

      id = R.id.hsv_share;
      HorizontalScrollView hsvShare = ViewBindings.findChildViewById(rootView, id);
      if (hsvShare == null) {
        break missingId;
      }

      // Uses the same com.flash.show.R.id.iv_back constant as the face-edit binding, so both
      // layouts must use that ID for their back button.
      id = com.flash.show.R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = com.flash.show.R.id.iv_call_home;
      ImageView ivCallHome = ViewBindings.findChildViewById(rootView, id);
      if (ivCallHome == null) {
        break missingId;
      }

      id = com.flash.show.R.id.iv_cant_find_creation2;
      ImageView ivCantFindCreation2 = ViewBindings.findChildViewById(rootView, id);
      if (ivCantFindCreation2 == null) {
        break missingId;
      }

      id = R.id.iv_export_save_tip;
      ImageView ivExportSaveTip = ViewBindings.findChildViewById(rootView, id);
      if (ivExportSaveTip == null) {
        break missingId;
      }

      id = R.id.iv_result_canvas;
      RoundImageView ivResultCanvas = ViewBindings.findChildViewById(rootView, id);
      if (ivResultCanvas == null) {
        break missingId;
      }

      // The share lookups run one after another; if, say, iv_share_qq is absent, the loop stops
      // there and the later share views are never searched.
      id = com.flash.show.R.id.iv_share_douyin;
      TextView ivShareDouyin = ViewBindings.findChildViewById(rootView, id);
      if (ivShareDouyin == null) {
        break missingId;
      }

      id = com.flash.show.R.id.iv_share_kuaishou;
      TextView ivShareKuaishou = ViewBindings.findChildViewById(rootView, id);
      if (ivShareKuaishou == null) {
        break missingId;
      }

      id = com.flash.show.R.id.iv_share_more;
      TextView ivShareMore = ViewBindings.findChildViewById(rootView, id);
      if (ivShareMore == null) {
        break missingId;
      }

      id = com.flash.show.R.id.iv_share_pyq;
      TextView ivSharePyq = ViewBindings.findChildViewById(rootView, id);
      if (ivSharePyq == null) {
        break missingId;
      }

      id = com.flash.show.R.id.iv_share_qq;
      TextView ivShareQq = ViewBindings.findChildViewById(rootView, id);
      if (ivShareQq == null) {
        break missingId;
      }

      id = com.flash.show.R.id.iv_share_wechat;
      TextView ivShareWechat = ViewBindings.findChildViewById(rootView, id);
      if (ivShareWechat == null) {
        break missingId;
      }

      id = com.flash.show.R.id.iv_share_weibo;
      TextView ivShareWeibo = ViewBindings.findChildViewById(rootView, id);
      if (ivShareWeibo == null) {
        break missingId;
      }

      id = R.id.line_under_result;
      View lineUnderResult = ViewBindings.findChildViewById(rootView, id);
      if (lineUnderResult == null) {
        break missingId;
      }

      // If the root is not a SmartRefreshLayout this cast throws ClassCastException before the
      // remaining lookups run, rather than the missing-view error.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      id = com.flash.show.R.id.rv_bottom;
      RecyclerView rvBottom = ViewBindings.findChildViewById(rootView, id);
      if (rvBottom == null) {
        break missingId;
      }

      id = com.flash.show.R.id.tv_export_save_tip;
      TextView tvExportSaveTip = ViewBindings.findChildViewById(rootView, id);
      if (tvExportSaveTip == null) {
        break missingId;
      }

      id = R.id.tv_recommend_title;
      TextView tvRecommendTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_tip;
      TextView tvTitleTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleTip == null) {
        break missingId;
      }

      id = R.id.view_black_gap;
      View viewBlackGap = ViewBindings.findChildViewById(rootView, id);
      if (viewBlackGap == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The root is cast again here and passed as both rootView and refreshLayout, so getRoot()
      // and refreshLayout are the same object.
      return new ActivityFuseFaceResultBinding((SmartRefreshLayout) rootView, clContainer,
          cvMakeCompleted, hsvShare, ivBack, ivCallHome, ivCantFindCreation2, ivExportSaveTip,
          ivResultCanvas, ivShareDouyin, ivShareKuaishou, ivShareMore, ivSharePyq, ivShareQq,
          ivShareWechat, ivShareWeibo, lineUnderResult, refreshLayout, rvBottom, tvExportSaveTip,
          tvRecommendTitle, tvTitleTip, viewBlackGap, viewLine);
    }
    // getResourceName resolves the failed int ID to its full resource name; an ID unknown to the
    // resources throws Resources.NotFoundException instead of the error below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
