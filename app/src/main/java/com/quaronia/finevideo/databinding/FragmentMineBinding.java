/*
 * Binds the Mine page: the profile row (head, nickname, VIP tag, customer service, settings), the VIP card with its tips, button and feature line, and the works/drafts/collections tabs over their pager.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.ui.widget.tablayout.MineTabLayout;

/**
 * Holds direct references to twelve views of R.layout.fragment_mine plus the root. Instances come
 * only from bind, which throws on the first missing view, so no public field is ever null.
 */
public final class FragmentMineBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the given root to LinearLayout, so any other root type ends
     * bind with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivMineHead;

    @NonNull
    public final TextView tvMineNickname;

    @NonNull
    public final ImageView ivMineVipTag;

    @NonNull
    public final ImageView ivMineCustomService;

    @NonNull
    public final ImageView ivMineSetting;

    /**
     * The binding changes no visibility, text or listener on any view, including this card. It
     * only hands out references, and all behaviour is set by the owner.
     */
    @NonNull
    public final ConstraintLayout clUpgradeVip;

    @NonNull
    public final TextView tvUpgradeVipTips;

    @NonNull
    public final TextView tvUpgradeVip;

    @NonNull
    public final ConstraintLayout clUpgradeVipDetail;

    /**
     * Bound from R.id.tv_upgrade_vip_detail3. It is the only text under the detail card that the
     * binding exposes as a field.
     */
    @NonNull
    public final TextView tvUpgradeVipDetail3;

    /**
     * Typed as the app's MineTabLayout, so the view at R.id.tl_mine must be that class or a
     * subclass. The binding does not link it to vpCreation; any linking is done by the owner.
     */
    @NonNull
    public final MineTabLayout tlMine;

    /**
     * ViewPager from R.id.vp_creation. The binding sets no adapter, so no pages appear until the
     * owner sets one.
     */
    @NonNull
    public final ViewPager vpCreation;

    /**
     * Private, so only bind, after all twelve lookups succeed, can create an instance.
     */
    private FragmentMineBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivMineHead,
            @NonNull TextView tvMineNickname,
            @NonNull ImageView ivMineVipTag,
            @NonNull ImageView ivMineCustomService,
            @NonNull ImageView ivMineSetting,
            @NonNull ConstraintLayout clUpgradeVip,
            @NonNull TextView tvUpgradeVipTips,
            @NonNull TextView tvUpgradeVip,
            @NonNull ConstraintLayout clUpgradeVipDetail,
            @NonNull TextView tvUpgradeVipDetail3,
            @NonNull MineTabLayout tlMine,
            @NonNull ViewPager vpCreation) {
        this.rootView = rootView;
        this.ivMineHead = ivMineHead;
        this.tvMineNickname = tvMineNickname;
        this.ivMineVipTag = ivMineVipTag;
        this.ivMineCustomService = ivMineCustomService;
        this.ivMineSetting = ivMineSetting;
        this.clUpgradeVip = clUpgradeVip;
        this.tvUpgradeVipTips = tvUpgradeVipTips;
        this.tvUpgradeVip = tvUpgradeVip;
        this.clUpgradeVipDetail = clUpgradeVipDetail;
        this.tvUpgradeVipDetail3 = tvUpgradeVipDetail3;
        this.tlMine = tlMine;
        this.vpCreation = vpCreation;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout attributes yield no layout params until the
        // view is attached elsewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes attach false so the returned view is the layout root, not the parent. Attaching
        // is done by hand below so that bind always receives the right view.
        View root = inflater.inflate(R.layout.fragment_mine, parent, false);
        // attachToParent true needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMineBinding bind(@NonNull View rootView) {
        // Checks run in field order and throw on the first missing view, naming it by field name.
        // For example, with no R.id.iv_mine_vip_tag, the message ends ivMineVipTag, and the two
        // views before it were found.
        ImageView ivMineHead = ViewBindings.findChildViewById(rootView, R.id.iv_mine_head);
        if (ivMineHead == null) {
            throw new NullPointerException("Missing required view with ID: ivMineHead");
        }
        TextView tvMineNickname = ViewBindings.findChildViewById(rootView, R.id.tv_mine_nickname);
        if (tvMineNickname == null) {
            throw new NullPointerException("Missing required view with ID: tvMineNickname");
        }
        ImageView ivMineVipTag = ViewBindings.findChildViewById(rootView, R.id.iv_mine_vip_tag);
        if (ivMineVipTag == null) {
            throw new NullPointerException("Missing required view with ID: ivMineVipTag");
        }
        ImageView ivMineCustomService = ViewBindings.findChildViewById(rootView, R.id.iv_mine_custom_service);
        if (ivMineCustomService == null) {
            throw new NullPointerException("Missing required view with ID: ivMineCustomService");
        }
        ImageView ivMineSetting = ViewBindings.findChildViewById(rootView, R.id.iv_mine_setting);
        if (ivMineSetting == null) {
            throw new NullPointerException("Missing required view with ID: ivMineSetting");
        }
        ConstraintLayout clUpgradeVip = ViewBindings.findChildViewById(rootView, R.id.cl_upgrade_vip);
        if (clUpgradeVip == null) {
            throw new NullPointerException("Missing required view with ID: clUpgradeVip");
        }
        TextView tvUpgradeVipTips = ViewBindings.findChildViewById(rootView, R.id.tv_upgrade_vip_tips);
        if (tvUpgradeVipTips == null) {
            throw new NullPointerException("Missing required view with ID: tvUpgradeVipTips");
        }
        TextView tvUpgradeVip = ViewBindings.findChildViewById(rootView, R.id.tv_upgrade_vip);
        if (tvUpgradeVip == null) {
            throw new NullPointerException("Missing required view with ID: tvUpgradeVip");
        }
        ConstraintLayout clUpgradeVipDetail = ViewBindings.findChildViewById(rootView, R.id.cl_upgrade_vip_detail);
        if (clUpgradeVipDetail == null) {
            throw new NullPointerException("Missing required view with ID: clUpgradeVipDetail");
        }
        TextView tvUpgradeVipDetail3 = ViewBindings.findChildViewById(rootView, R.id.tv_upgrade_vip_detail3);
        if (tvUpgradeVipDetail3 == null) {
            throw new NullPointerException("Missing required view with ID: tvUpgradeVipDetail3");
        }
        MineTabLayout tlMine = ViewBindings.findChildViewById(rootView, R.id.tl_mine);
        if (tlMine == null) {
            throw new NullPointerException("Missing required view with ID: tlMine");
        }
        ViewPager vpCreation = ViewBindings.findChildViewById(rootView, R.id.vp_creation);
        if (vpCreation == null) {
            throw new NullPointerException("Missing required view with ID: vpCreation");
        }
        // Reached only after all twelve views were found. The LinearLayout cast on the root is the
        // last step that can fail.
        return new FragmentMineBinding((LinearLayout) rootView, ivMineHead, tvMineNickname, ivMineVipTag, ivMineCustomService, ivMineSetting, clUpgradeVip, tvUpgradeVipTips, tvUpgradeVip, clUpgradeVipDetail, tvUpgradeVipDetail3, tlMine, vpCreation);
    }
}
