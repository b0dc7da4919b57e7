/*
 * Binds a face-swap template page: its player and cover, back and collect, author, face list, dual-face
 * slots and the make button.
 */
package com.quaronia.finevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.ui.widget.paly.CustomVideoView;

/**
 * Holds direct references to the twenty-one views of R.layout.fragment_face_detail. Only bind
 * builds an instance, and it throws before construction if any view is absent, so every public
 * field is non-null.
 */
public final class FragmentFaceDetailBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the given root to FrameLayout, so a layout with another root
     * type passes every lookup and then fails at that cast with ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Typed as the app's CustomVideoView. The view at R.id.cvv_video must be that class or a
     * subclass, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final CustomVideoView cvvVideo;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivCollect;

    @NonNull
    public final LinearLayout llUserInfo;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final TextView tvNickname;

    /**
     * RecyclerView bound from R.id.rv_selected_material. The binding sets no adapter or layout
     * manager, so the owner must attach both before any items are laid out.
     */
    @NonNull
    public final RecyclerView rvSelectedMaterial;

    /**
     * Lottie view bound from R.id.lav_select_material. The binding neither starts nor stops its
     * animation, so that is left to whoever holds the binding.
     */
    @NonNull
    public final LottieAnimationView lavSelectMaterial;

    /**
     * Declared as a TextView, so the view at R.id.iv_select_material_tips must be a TextView or a
     * subclass for bind to succeed.
     */
    @NonNull
    public final TextView ivSelectMaterialTips;

    @NonNull
    public final LinearLayout llFaceListManage;

    /**
     * Container for the two dual-face slots. Each slot has an example image, a user image, a
     * Lottie view and a replace icon, told apart only by the suffix 0 or 1 on the field names.
     */
    @NonNull
    public final ConstraintLayout clDualFaceContainer;

    @NonNull
    public final ImageView ivDualFaceExample0;

    @NonNull
    public final ImageView ivDualFaceUser0;

    @NonNull
    public final LottieAnimationView lavDualFaceUser0;

    @NonNull
    public final ImageView ivDualFaceReplaceIcon0;

    /**
     * Start of the slot 1 group, which mirrors the slot 0 group one for one in view types and in
     * the order bind checks them.
     */
    @NonNull
    public final ImageView ivDualFaceExample1;

    @NonNull
    public final ImageView ivDualFaceUser1;

    @NonNull
    public final LottieAnimationView lavDualFaceUser1;

    @NonNull
    public final ImageView ivDualFaceReplaceIcon1;

    /**
     * Typed TextView, so any view at R.id.btn_make that is a TextView or a subclass such as Button
     * passes the cast in bind.
     */
    @NonNull
    public final TextView btnMake;

    /**
     * Private, so the null checks in bind are the only way to build an instance. Each argument is
     * assigned to the field of the same name with no further checks.
     */
    private FragmentFaceDetailBinding(@NonNull FrameLayout rootView, @NonNull CustomVideoView cvvVideo, @NonNull ImageView ivCover, @NonNull ImageView ivBack, @NonNull ImageView ivCollect, @NonNull LinearLayout llUserInfo, @NonNull ImageView ivAvatar, @NonNull TextView tvNickname, @NonNull RecyclerView rvSelectedMaterial, @NonNull LottieAnimationView lavSelectMaterial, @NonNull TextView ivSelectMaterialTips, @NonNull LinearLayout llFaceListManage, @NonNull ConstraintLayout clDualFaceContainer, @NonNull ImageView ivDualFaceExample0, @NonNull ImageView ivDualFaceUser0, @NonNull LottieAnimationView lavDualFaceUser0, @NonNull ImageView ivDualFaceReplaceIcon0, @NonNull ImageView ivDualFaceExample1, @NonNull ImageView ivDualFaceUser1, @NonNull LottieAnimationView lavDualFaceUser1, @NonNull ImageView ivDualFaceReplaceIcon1, @NonNull TextView btnMake) {
        this.rootView = rootView;
        this.cvvVideo = cvvVideo;
        this.ivCover = ivCover;
        this.ivBack = ivBack;
        this.ivCollect = ivCollect;
        this.llUserInfo = llUserInfo;
        this.ivAvatar = ivAvatar;
        this.tvNickname = tvNickname;
        this.rvSelectedMaterial = rvSelectedMaterial;
        this.lavSelectMaterial = lavSelectMaterial;
        this.ivSelectMaterialTips = ivSelectMaterialTips;
        this.llFaceListManage = llFaceListManage;
        this.clDualFaceContainer = clDualFaceContainer;
        this.ivDualFaceExample0 = ivDualFaceExample0;
        this.ivDualFaceUser0 = ivDualFaceUser0;
        this.lavDualFaceUser0 = lavDualFaceUser0;
        this.ivDualFaceReplaceIcon0 = ivDualFaceReplaceIcon0;
        this.ivDualFaceExample1 = ivDualFaceExample1;
        this.ivDualFaceUser1 = ivDualFaceUser1;
        this.lavDualFaceUser1 = lavDualFaceUser1;
        this.ivDualFaceReplaceIcon1 = ivDualFaceReplaceIcon1;
        this.btnMake = btnMake;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFaceDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with no parent. The root's layout attributes are not turned into
        // layout params, so attach it with explicit params or use the three-argument form.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFaceDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes attach false so that inflate returns the layout root itself. When attaching,
        // inflate would return the parent, and bind would then search under the wrong view and
        // cast the parent.
        View root = inflater.inflate(R.layout.fragment_face_detail, parent, false);
        // With attachToParent true, parent must be non-null, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFaceDetailBinding bind(@NonNull View rootView) {

        // Each lookup throws as soon as its view is missing, so later views are never checked. The
        // message gives the field name rather than the resource name; for example, a missing
        // R.id.iv_cover throws ending with ID: ivCover.
        CustomVideoView cvvVideo = ViewBindings.findChildViewById(rootView, R.id.cvv_video);
        if (cvvVideo == null) {
            throw new NullPointerException("Missing required view with ID: cvvVideo");
        }

        ImageView ivCover = ViewBindings.findChildViewById(rootView, R.id.iv_cover);
        if (ivCover == null) {
            throw new NullPointerException("Missing required view with ID: ivCover");
        }

        ImageView ivBack = ViewBindings.findChildViewById(rootView, R.id.iv_back);
        if (ivBack == null) {
            throw new NullPointerException("Missing required view with ID: ivBack");
        }

        ImageView ivCollect = ViewBindings.findChildViewById(rootView, R.id.iv_collect);
        if (ivCollect == null) {
            throw new NullPointerException("Missing required view with ID: ivCollect");
        }

        LinearLayout llUserInfo = ViewBindings.findChildViewById(rootView, R.id.ll_user_info);
        if (llUserInfo == null) {
            throw new NullPointerException("Missing required view with ID: llUserInfo");
        }

        ImageView ivAvatar = ViewBindings.findChildViewById(rootView, R.id.iv_avatar);
        if (ivAvatar == null) {
            throw new NullPointerException("Missing required view with ID: ivAvatar");
        }

        TextView tvNickname = ViewBindings.findChildViewById(rootView, R.id.tv_nickname);
        if (tvNickname == null) {
            throw new NullPointerException("Missing required view with ID: tvNickname");
        }

        RecyclerView rvSelectedMaterial = ViewBindings.findChildViewById(rootView, R.id.rv_selected_material);
        if (rvSelectedMaterial == null) {
            throw new NullPointerException("Missing required view with ID: rvSelectedMaterial");
        }

        LottieAnimationView lavSelectMaterial = ViewBindings.findChildViewById(rootView, R.id.lav_select_material);
        if (lavSelectMaterial == null) {
            throw new NullPointerException("Missing required view with ID: lavSelectMaterial");
        }

        // The message here names the field ivSelectMaterialTips, while the lookup uses the
        // resource ID iv_select_material_tips.
        TextView ivSelectMaterialTips = ViewBindings.findChildViewById(rootView, R.id.iv_select_material_tips);
        if (ivSelectMaterialTips == null) {
            throw new NullPointerException("Missing required view with ID: ivSelectMaterialTips");
        }

        LinearLayout llFaceListManage = ViewBindings.findChildViewById(rootView, R.id.ll_face_list_manage);
        if (llFaceListManage == null) {
            throw new NullPointerException("Missing required view with ID: llFaceListManage");
        }

        ConstraintLayout clDualFaceContainer = ViewBindings.findChildViewById(rootView, R.id.cl_dual_face_container);
        if (clDualFaceContainer == null) {
            throw new NullPointerException("Missing required view with ID: clDualFaceContainer");
        }

        // Slot 0 group: the example image, user image, user Lottie view and replace icon are
        // checked in that order before the same four kinds of view for slot 1.
        ImageView ivDualFaceExample0 = ViewBindings.findChildViewById(rootView, R.id.iv_dual_face_example0);
        if (ivDualFaceExample0 == null) {
            throw new NullPointerException("Missing required view with ID: ivDualFaceExample0");
        }

        ImageView ivDualFaceUser0 = ViewBindings.findChildViewById(rootView, R.id.iv_dual_face_user0);
        if (ivDualFaceUser0 == null) {
            throw new NullPointerException("Missing required view with ID: ivDualFaceUser0");
        }

        LottieAnimationView lavDualFaceUser0 = ViewBindings.findChildViewById(rootView, R.id.lav_dual_face_user0);
        if (lavDualFaceUser0 == null) {
            throw new NullPointerException("Missing required view with ID: lavDualFaceUser0");
        }

        ImageView ivDualFaceReplaceIcon0 = ViewBindings.findChildViewById(rootView, R.id.iv_dual_face_replace_icon0);
        if (ivDualFaceReplaceIcon0 == null) {
            throw new NullPointerException("Missing required view with ID: ivDualFaceReplaceIcon0");
        }

        ImageView ivDualFaceExample1 = ViewBindings.findChildViewById(rootView, R.id.iv_dual_face_example1);
        if (ivDualFaceExample1 == null) {
            throw new NullPointerException("Missing required view with ID: ivDualFaceExample1");
        }

        ImageView ivDualFaceUser1 = ViewBindings.findChildViewById(rootView, R.id.iv_dual_face_user1);
        if (ivDualFaceUser1 == null) {
            throw new NullPointerException("Missing required view with ID: ivDualFaceUser1");
        }

        LottieAnimationView lavDualFaceUser1 = ViewBindings.findChildViewById(rootView, R.id.lav_dual_face_user1);
        if (lavDualFaceUser1 == null) {
            throw new NullPointerException("Missing required view with ID: lavDualFaceUser1");
        }

        ImageView ivDualFaceReplaceIcon1 = ViewBindings.findChildViewById(rootView, R.id.iv_dual_face_replace_icon1);
        if (ivDualFaceReplaceIcon1 == null) {
            throw new NullPointerException("Missing required view with ID: ivDualFaceReplaceIcon1");
        }

        TextView btnMake = ViewBindings.findChildViewById(rootView, R.id.btn_make);
        if (btnMake == null) {
            throw new NullPointerException("Missing required view with ID: btnMake");
        }

        // Reached only when all twenty-one lookups returned non-null. The FrameLayout cast is the
        // last step here that can still fail.
        return new FragmentFaceDetailBinding((FrameLayout) rootView, cvvVideo, ivCover, ivBack, ivCollect, llUserInfo, ivAvatar, tvNickname, rvSelectedMaterial, lavSelectMaterial, ivSelectMaterialTips, llFaceListManage, clDualFaceContainer, ivDualFaceExample0, ivDualFaceUser0, lavDualFaceUser0, ivDualFaceReplaceIcon0, ivDualFaceExample1, ivDualFaceUser1, lavDualFaceUser1, ivDualFaceReplaceIcon1, btnMake);
    }
}
