/*
 * Builds and shows the app's popup menus and dialogs through one shared instance: the material
 * edit bar, share sheets, the copied-password card, the template preview carousel, the picture
 * picker, a guide bubble, the completed-video menu, the payment choosers and a configurable share
 * list. Each show method inflates a layout and wires its clicks to private handlers or caller
 * listeners. It then creates a PopupWindow, stores it in the single popupWindow field and displays
 * it, so a new popup replaces the reference to the previous one. Most dialogs fade the hosting
 * Activity window to 0.7 alpha, and their dismiss listeners restore it to 1 and clear the field.
 * Click handlers mostly call dismissCurrent before notifying the caller, and the instrumented ones
 * end by reporting the click to Sensors Data.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flash.show.R;
import com.quaronia.finevideo.mvp.model.bean.DiyTemplateItem;
import com.quaronia.finevideo.ui.adapter.ConfigShareAdapter;
import com.quaronia.finevideo.ui.widget.SeekBarView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Lazily created singleton. It keeps only one popupWindow reference, so only the most recently
 * shown popup can be closed through dismissCurrent or dismissPopup.
 */
public class PopupWindowHelper {

    /**
     * The popup most recently built by a show method, or null once a dismiss handler or
     * dismissCurrent has cleared it. dismissCurrent and dismissPopup act only on this reference.
     */
    private PopupWindow popupWindow;

    /**
     * Private so that getInstance is the only way to obtain the helper.
     */
    private PopupWindowHelper() {
    }

    /**
     * Marked volatile so that the double-checked locking in getInstance never gives another thread
     * a reference to a partly built object.
     */
    private static volatile PopupWindowHelper instance;

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating their own helper.
     */
    public static PopupWindowHelper getInstance() {
        if (instance == null) {
            synchronized (PopupWindowHelper.class) {
                if (instance == null) {
                    instance = new PopupWindowHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the alpha of the activity window.
     * @param alpha window alpha, 1 restores full opacity
     */
    private void setWindowAlpha(Activity mContext, float alpha) {
        // Changes the alpha of the whole Activity window, not the popup, which lives in a window
        // of its own. Reading the current attributes and writing them back leaves every other
        // layout parameter unchanged.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * Sets the alpha of the activity window and toggles the dim-behind flag.
     * @param alpha window alpha, below 1 adds the dim-behind flag
     */
    private void applyWindowAlphaWithDim(Activity mContext, float alpha) {
        // Compares against exactly 1.0f, so any other value, such as 0.99f, lowers alpha and also
        // adds FLAG_DIM_BEHIND. Only a full restore to 1 clears the flag.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1.0f) {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * Dismiss callback of the picture selector. It restores the alpha lowered by dimWindow and
     * drops the stored reference, so a later dismiss call finds nothing to close.
     */
    private void onPickerDismiss(Context mContext) {
        restoreWindowAlpha(mContext);
        popupWindow = null;
    }

    
    /**
     * Callbacks from the material edit bar. onEditMaterialClick and onSeekBarProgress route each
     * control to one of these and keep the reset button's enabled state in step.
     */
    public interface EditMaterialListener {

        /** Reset */
        void onResetClick();

        /** Confirm */
        void onConfirmClick();

        /** Change material */
        void onChangeClick();

        /** Enlarge material */
        void onBiggerClick();

        /** Shrink material */
        void onSmallerClick();

        /** Rotate material horizontally */
        void onRotateClick();

        /**
         * progress value
         *
         * @param progress progress value
         */
        void onProgressChanged(int progress);
    }

    /**
     * Shows the edit bar as a full-width sheet, 205dp tall, at the bottom of parent's window, and
     * hides parent while it is open; onMaterialDismiss makes parent visible again. Unlike most
     * dialogs here, it never dims the Activity window, so its dismiss path does not call
     * restoreWindowAlpha.
     */
    public void showEditMaterial(final Context context, final RecyclerView parent,
                                 final boolean isVideoMaterial, final EditMaterialListener editMaterialListener) {
        View menuView = LayoutInflater.from(context).inflate(R.layout.layout_edit_material, null);
        TextView tvReset = menuView.findViewById(R.id.tv_reset);
        TextView tvConfirm = menuView.findViewById(com.quaronia.base.R.id.tv_confirm);
        SeekBarView sbView = menuView.findViewById(R.id.seekbar);
        TextView tvChange = menuView.findViewById(R.id.tv_material_change);
        TextView tvChangeVideo = menuView.findViewById(R.id.tv_material_change_video);
        TextView tvBigger = menuView.findViewById(R.id.tv_material_bigger);
        TextView tvSmaller = menuView.findViewById(R.id.tv_material_smaller);
        TextView tvHorizontalRotation = menuView.findViewById(R.id.tv_horizontal_rotation);
        // The seek bar spans the screen width less 80dp. For example, if dp2px(80) is 240px on a
        // 1080px-wide screen, the bar gets 840px.
        sbView.setWidth(DensityUtils.getScreenWidth() - DensityUtils.dp2px(80.0F));
        // One listener serves every button, and onEditMaterialClick tells them apart by view id.
        // tvReset and sbView are passed in because that static handler holds no state of its own.
        View.OnClickListener onClickListener = v -> {
            onEditMaterialClick(editMaterialListener, tvReset, sbView, v);
        };
        SeekBarView.OnProgressChangedListener onProgressListener =
                progress -> onSeekBarProgress(editMaterialListener, tvReset, progress);
        tvReset.setOnClickListener(onClickListener);
        tvConfirm.setOnClickListener(onClickListener);
        tvConfirm.setOnClickListener(onClickListener);
        sbView.setOnProgressChangedListener(onProgressListener);
        tvChange.setOnClickListener(onClickListener);
        tvChangeVideo.setOnClickListener(onClickListener);
        tvBigger.setOnClickListener(onClickListener);
        tvSmaller.setOnClickListener(onClickListener);
        tvHorizontalRotation.setOnClickListener(onClickListener);
        // Video materials keep only the change-video action. The top bar, bottom row and seek bar
        // are set to GONE, so they take no space in the 205dp sheet.
        if (isVideoMaterial) {
            menuView.findViewById(R.id.fl_top).setVisibility(View.GONE);
            menuView.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            sbView.setVisibility(View.GONE);
            tvChangeVideo.setVisibility(View.VISIBLE);
        }
        this.popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(205.0F));
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setAnimationStyle(R.style.SharePopupWindowStyle);
        // The sheet is shown first and parent is then made INVISIBLE rather than GONE, so parent
        // keeps its place in the layout while the bar covers it.
        this.popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        this.popupWindow.setOnDismissListener(() -> onMaterialDismiss(parent));
        parent.setVisibility(View.INVISIBLE);
    }

    /**
     * Password copied
     *
     * @param context  Page environment
     * @param anchor   Anchor view
     * @param password Copied password content
     * @param listener Share callback interface
     */
    public void showPasswordCopied(final Context context, View anchor, String password, ShareListener listener) {
        // All four share icons use this listener. onShareIconClick closes the card before mapping
        // the icon id to a share target.
        View.OnClickListener clickListener = v -> onShareIconClick(listener, v);
        View popupView = LayoutInflater.from(context).inflate(R.layout.dialog_password_copy_success, null);
        TextView tvContent = popupView.findViewById(com.quaronia.base.R.id.tv_content);
        ImageView ivWechatShare = popupView.findViewById(R.id.iv_wechat);
        ImageView ivWeiboShare = popupView.findViewById(R.id.iv_weibo);
        ImageView ivQqShare = popupView.findViewById(R.id.iv_qq);
        ImageView ivQzoneShare = popupView.findViewById(R.id.iv_qzone);
        tvContent.setText(password);
        ivWechatShare.setOnClickListener(clickListener);
        ivWeiboShare.setOnClickListener(clickListener);
        ivQqShare.setOnClickListener(clickListener);
        ivQzoneShare.setOnClickListener(clickListener);
        // A fixed 276 by 164 dp card, centred on anchor's window.
        this.popupWindow = new PopupWindow(popupView, DensityUtils.dp2px(276.0F), DensityUtils.dp2px(164.0F));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Shown only when context is an Activity that is not finishing, so no popup window is
        // attached to a page that is going away.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            this.popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
        //SetBackground
        dimWindow(context);
        // onCopyDialogDismiss undoes the 0.7 alpha applied by dimWindow just above and clears the
        // field.
        this.popupWindow.setOnDismissListener(() -> onCopyDialogDismiss(context));
    }

    /**
     * Shows a custom view as a centered dialog.
     *
     * @param context      Page environment
     * @param anchor       Anchor view
     * @param dialogView   Content view of the dialog
     * @param dialogWidth  Width in dp
     * @param dialogHeight Height in dp
     * @param offsetX      Horizontal offset
     * @param offsetY      Vertical offset
     */
    private void showCenterDialog(final Context context, View anchor, View dialogView, int dialogWidth,
                                  int dialogHeight, int offsetX, int offsetY) {
        // Width and height go through dp2px, but offsetX and offsetY reach showAtLocation
        // unchanged, so the offsets are raw pixels, not dp.
        this.popupWindow = new PopupWindow(dialogView, DensityUtils.dp2px(dialogWidth),
                DensityUtils.dp2px(dialogHeight));
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            this.popupWindow.showAtLocation(anchor, Gravity.CENTER, offsetX, offsetY);
        }
        //SetBackground
        dimWindow(context);
        this.popupWindow.setOnDismissListener(() -> onDialogDismiss(context));
    }

    /**
     * Show diy preview
     *
     * @param context  Page environment
     * @param anchor   Anchor view
     * @param dataList Material list collection
     * @param index    Initial select index
     * @param listener Material processing interface
     */
    public void showDiyPreview(final Context context, View anchor, final List<DiyTemplateItem> dataList,
                               int index, final DiyPreviewListener listener) {
        // Nothing is shown for a null or empty list, or for an index outside 0 to size - 1. For
        // example, index 3 with 3 items returns at once.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        if (index < 0 || index >= dataList.size()) {
            return;
        }
        View menuView = LayoutInflater.from(context).inflate(R.layout.layout_diy_preview, null);
        ImageView ivPrevious = menuView.findViewById(R.id.iv_previous);
        ImageView ivNext = menuView.findViewById(R.id.iv_next);
        ImageView ivContent = menuView.findViewById(R.id.iv_content);
        ImageView ivExport = menuView.findViewById(R.id.iv_export);
        ImageView ivShareWechat = menuView.findViewById(R.id.iv_share_wechat);
        ImageView ivShareQq = menuView.findViewById(R.id.iv_share_qq);
        Button btnMake = menuView.findViewById(R.id.btn_make);
        View loading = menuView.findViewById(R.id.gv_dialog_process);
        // anim_loading runs with a LinearInterpolator, so it plays at constant speed without
        // easing. onPreviewNavClick restarts this same Animation object on each page change.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_loading);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        loading.startAnimation(animation);
        // One click listener handles paging, export, both shares and make. It receives this helper
        // and every view and value that onPreviewNavClick needs.
        DiyPreviewClickListener previewClickListener =
                new DiyPreviewClickListener(this, ivContent, dataList, loading, animation, context, ivPrevious, ivNext, listener);
        ivPrevious.setOnClickListener(previewClickListener);
        ivNext.setOnClickListener(previewClickListener);
        ivExport.setOnClickListener(previewClickListener);
        ivShareWechat.setOnClickListener(previewClickListener);
        ivShareQq.setOnClickListener(previewClickListener);
        btnMake.setOnClickListener(previewClickListener);
        // A cover is loaded only for a non-empty URL. Otherwise neither callback runs, and the
        // spinner keeps turning until onPreviewDismiss clears its animation.
        if (!TextUtils.isEmpty(dataList.get(index).getCoverUrl())) {
            // Both a successful and a failed load stop and hide the spinner, so it never stays
            // over a finished image.
            ImageLoader.INSTANCE.loadRoundedImage(context,
                    dataList.get(index).getCoverUrl(), ivContent, DensityUtils.dp2px(5.0F),
                    0, R.drawable.bg_diy_preview_placeholder,
                    R.drawable.bg_diy_preview_placeholder,
                    RoundedCornersTransformation.CornerType.ALL,
                    new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            loading.clearAnimation();
                            loading.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            loading.clearAnimation();
                            loading.setVisibility(View.GONE);
                            return false;
                        }
                    });
        }
        // The tag on ivContent is the only record of the current position. onPreviewNavClick reads
        // it, moves it and writes it back, and it picks the item for export, share and make.
        ivContent.setTag(R.id.tag_material_ui_index, index);
        // Arrows that would point past either end start hidden. For example, index 0 of a one-item
        // list hides both previous and next.
        if (index == 0) {
            ivPrevious.setVisibility(View.INVISIBLE);
        }
        if (index == dataList.size() - 1) {
            ivNext.setVisibility(View.INVISIBLE);
        }
        // A 400dp-tall, full-width sheet that slides in with the share animation style at the
        // bottom of anchor's window.
        this.popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(400.0F));
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setAnimationStyle(R.style.SharePopupWindowStyle);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            this.popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
        //SetBackground
        dimWindow(context);
        // Besides restoring alpha and clearing the field, onPreviewDismiss stops the spinner
        // animation.
        this.popupWindow.setOnDismissListener(() -> onPreviewDismiss(loading, context));
    }

    /**
     * Handles every click in the preview. The arrows page through dataSource, and the other
     * buttons pass the current item to listener and close the popup. Every click, matched or not,
     * is reported by trackViewOnClick at the end.
     */
    @SensorsDataInstrumented
    private void onPreviewNavClick(ImageView contentView, List<DiyTemplateItem> dataSource, View loading,
                                   Animation animation, Context context,
                                   ImageView previousView, ImageView nextView,
                                   DiyPreviewListener listener, View v) {
        // Without an index tag, nothing happens except the tracking call.
        if (contentView.getTag(R.id.tag_material_ui_index) != null) {
            int index = (int) contentView.getTag(R.id.tag_material_ui_index);
            if (v.getId() == R.id.iv_previous || v.getId() == R.id.iv_next) {
                if (v.getId() == R.id.iv_previous) {
                    index--;
                } else if (v.getId() == R.id.iv_next) {
                    index++;
                }
                // A moved index is applied only when it stays inside the list. The spinner then
                // restarts, the new cover loads, the tag is updated and the share-result event is
                // sent with the 1-based position index + 1.
                if (index >= 0 && index < dataSource.size()) {
                    DiyTemplateItem item = dataSource.get(index);
                    loading.setVisibility(View.VISIBLE);
                    loading.startAnimation(animation);
                    ImageLoader.INSTANCE.loadRoundedImage(context,
                            item.getCoverUrl(), contentView,
                            DensityUtils.dp2px(5.0F), 0,
                            R.drawable.bg_diy_preview_placeholder,
                            R.drawable.bg_diy_preview_placeholder,
                            RoundedCornersTransformation.CornerType.ALL,
                            new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    loading.setVisibility(View.GONE);
                                    loading.clearAnimation();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    loading.setVisibility(View.GONE);
                                    loading.clearAnimation();
                                    return false;
                                }
                            });
                    contentView.setTag(R.id.tag_material_ui_index, index);
                    AppEventTracker.INSTANCE.trackShareResult(item.getId(), item.getName(),
                            "", 4, index + 1, 5, 15, false);
                }
                // Arrow visibility is recomputed from the moved index. For example, with 3 items,
                // moving to index 2 hides next; since 2 is not below size - 1, the final check
                // leaves next hidden.
                if (index <= 0) {
                    previousView.setVisibility(View.INVISIBLE);
                }
                if (index >= dataSource.size() - 1) {
                    nextView.setVisibility(View.INVISIBLE);
                }
                // An arrow with an item left in its direction is made visible again.
                if (index > 0) {
                    previousView.setVisibility(View.VISIBLE);
                }
                if (index < dataSource.size() - 1) {
                    nextView.setVisibility(View.VISIBLE);
                }
            } else {
                // Action buttons need a listener; with a null listener, the popup stays open. The
                // item comes from the unchanged tagged index, and the popup is closed only after
                // the callback returns.
                if (listener != null) {
                    DiyTemplateItem item = dataSource.get(index);
                    if (v.getId() == R.id.iv_export) {
                        listener.onExport(item);
                    } else if (v.getId() == R.id.iv_share_wechat) {
                        listener.onShareWechat(item);
                    } else if (v.getId() == R.id.iv_share_qq) {
                        listener.onShareQq(item);
                    } else if (v.getId() == R.id.btn_make) {
                        listener.onMake(item);
                    }
                    dismissCurrent();
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Makes the RecyclerView hidden by showEditMaterial visible again and forgets the popup. No
     * alpha was changed, so none is restored.
     */
    private void onMaterialDismiss(RecyclerView parent) {
        parent.setVisibility(View.VISIBLE);
        popupWindow = null;
    }

    
    /**
     * Static bridge that forwards to the private onPreviewNavClick of the given helper. Code
     * holding only the helper and the views can route preview clicks through it.
     */
    public static void dispatchPreviewClick(PopupWindowHelper helper, ImageView contentView, List<DiyTemplateItem> dataSource, View loading, Animation animation, Context context, ImageView previousView, ImageView nextView, DiyPreviewListener listener, View v) {
        helper.onPreviewNavClick(contentView, dataSource, loading, animation, context, previousView, nextView, listener, v);
    }

    /**
     * Password copied dialog dismissed
     */
    private void onCopyDialogDismiss(Context context) {
        // Undoes the dimWindow call in showPasswordCopied. The field is cleared so that
        // dismissCurrent finds nothing left to close.
        restoreWindowAlpha(context);
        this.popupWindow = null;
    }

    

    /**
     * Share bottom menu
     *
     * @param context     Page environment
     * @param anchor      The view associated with the click
     * @param hasKou      Whether the "kou" share item is shown
     * @param listener    Callback for sharing with other platforms
     */
    public void showShareDialog(final Context context, View anchor, boolean hasKou, ShareListener listener) {
        // All items share onShareMenuClick, which closes the sheet and then maps the item id to a
        // share target. Cancel matches no id, so it only closes the sheet.
        View.OnClickListener clickListener = v -> onShareMenuClick(listener, v);
        View menuView = LayoutInflater.from(context).inflate(R.layout.layout_share, null);
        View tvKou = menuView.findViewById(R.id.tv_share_kou);
        // The kou item gets a listener only while visible. When set to GONE, it also gives up its
        // space in the sheet.
        if (hasKou) {
            tvKou.setVisibility(View.VISIBLE);
            tvKou.setOnClickListener(clickListener);
        } else {
            tvKou.setVisibility(View.GONE);
        }
        TextView tvWechat = menuView.findViewById(R.id.tv_share_wechat);
        TextView tvPyq = menuView.findViewById(R.id.tv_share_pyq);
        View tvCancel = menuView.findViewById(com.quaronia.base.R.id.tv_cancel);
        tvWechat.setOnClickListener(clickListener);
        tvPyq.setOnClickListener(clickListener);
        tvCancel.setOnClickListener(clickListener);
        // A 168dp-tall bottom sheet across the full width, using the same slide animation as the
        // other bottom menus.
        this.popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(168.0F));
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setAnimationStyle(R.style.SharePopupWindowStyle);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
        //SetBackground
        dimWindow(context);
        // onShareDismiss restores the alpha lowered by dimWindow, whether the sheet closed by a
        // click, an outside touch or back.
        this.popupWindow.setOnDismissListener(() -> onShareDismiss(context));
    }

    @SensorsDataInstrumented
    private void onShareMenuClick(ShareListener listener, View v) {
        // Closing before the callback means that if the listener opens another popup through this
        // helper, that new popup is not affected by this click's dismiss.
        dismissCurrent();
        if (listener != null) {
            if (v.getId() == R.id.tv_share_wechat) {
                listener.onShareTarget(SHARE_MEDIA.WEIXIN);
            } else if (v.getId() == R.id.tv_share_pyq) {
                listener.onShareTarget(SHARE_MEDIA.WEIXIN_CIRCLE);
            } else if (v.getId() == R.id.tv_share_kou) {
                listener.onShareTarget(SHARE_MEDIA.MORE);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    
    /**
     * Take-photo, album and cancel clicks go straight to the caller's listener. Nothing in this
     * method closes the popup on those clicks, so the listener has to, for example through
     * dismissCurrent.
     */
    public void showPictureSelector(final Context context, View anchor, View.OnClickListener listener) {
        View menuView = LayoutInflater.from(context).inflate(R.layout.layout_picture_selector, null);
        TextView tvTakePhoto = menuView.findViewById(R.id.tv_take_photo);
        TextView tvSelectAlbum = menuView.findViewById(R.id.tv_select_album);
        TextView tvCancel = menuView.findViewById(com.quaronia.base.R.id.tv_cancel);
        tvTakePhoto.setOnClickListener(listener);
        tvSelectAlbum.setOnClickListener(listener);
        tvCancel.setOnClickListener(listener);
        // The height wraps the inflated content instead of using a fixed dp value.
        this.popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setAnimationStyle(R.style.SharePopupWindowStyle);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            this.popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
        //SetBackground
        dimWindow(context);
        this.popupWindow.setOnDismissListener(() -> onPickerDismiss(context));
    }

    
    /**
     * Guide bubble placed relative to anchor, with no dimming. Its dismiss listener only clears
     * the field.
     */
    public void showImageEditGuide(final Context context, View anchor, Rect rect) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.layout_image_edit_guide, null);
        this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        int x = rect.left;
        // x is rect.left, and the vertical offset is minus (rect.top + rect.width() / 2). For
        // example, left 40, top 100 and width 60 give x 40 and a y offset of -130, lifting the
        // bubble above the drop-down position.
        int y = rect.top + rect.width() / 2;
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            popupWindow.showAsDropDown(anchor, x, -y);
        }
        this.popupWindow.setOnDismissListener(() -> onMenuDismiss());
    }

    private void onMenuDismiss() {
        this.popupWindow = null;
    }

    /**
     * Completed video menu with the "can't find creation" item shown
     *
     * @param context       Page environment
     * @param anchor        Anchor view
     * @param creation      Whether the "make again" item is shown
     * @param createSimilar Click listener of the "make again" item
     * @param deleteMy      Click listener of the delete item
     * @param cantFindMy    Click listener of the "can't find creation" item
     */
    public void showCompletedMenu(final Context context, final View anchor, boolean creation,
                                  View.OnClickListener createSimilar, View.OnClickListener deleteMy,
                                  View.OnClickListener cantFindMy) {
        // Always passes true for showModifyPath, so the can't-find item shows whenever cantFindMy
        // is non-null.
        showCompletedMenuWindow(context, anchor, creation, true,
                createSimilar, deleteMy, cantFindMy);
    }

    /**
     * completedMenu
     *
     * @param context         Page environment
     * @param anchor          Anchor view
     * @param showMakeAgain   Whether the "make again" item is shown
     * @param showModifyPath  Whether the "can't find creation" item is shown
     */
    public void showCompletedMenuWindow(final Context context, final View anchor, boolean showMakeAgain
            , boolean showModifyPath, View.OnClickListener createSimilar, View.OnClickListener deleteMy,
                                        View.OnClickListener cantFindMy) {
        View menuView = LayoutInflater.from(context).inflate(R.layout.pw_video_completed_menu, null);
        View rlMakeAgain = menuView.findViewById(R.id.rl_make_again);
        View lineDelete = menuView.findViewById(R.id.line_delete);
        View rlCantFindWork = menuView.findViewById(R.id.rl_cant_find_creation);
        // All three rows get their listeners before visibility is decided. A null listener just
        // leaves that row without click handling.
        rlMakeAgain.setOnClickListener(createSimilar);
        menuView.findViewById(R.id.rl_delete).setOnClickListener(deleteMy);
        menuView.findViewById(R.id.rl_cant_find_creation).setOnClickListener(cantFindMy);
        // Height in dp is 160 with the can't-find item and 120 without it. Hiding make again or
        // the modify-path item sets 120, and hiding both sets 60. For example, showMakeAgain false
        // with cantFindMy set goes from 160 to 120.
        int menuHeight = cantFindMy != null ? 160 : 120;
        if (cantFindMy == null) {
            menuView.findViewById(R.id.line_delete).setVisibility(View.GONE);
            menuView.findViewById(R.id.rl_cant_find_creation).setVisibility(View.GONE);
        }
        if (!showMakeAgain) {
            rlMakeAgain.setVisibility(View.GONE);
            menuHeight = 120;
        }
        if (!showModifyPath) {
            rlCantFindWork.setVisibility(View.GONE);
            lineDelete.setVisibility(View.GONE);
            menuHeight = 120;
        }
        if (!showMakeAgain && !showModifyPath) {
            menuHeight = 60;
        }
        // The menu is a fixed 160dp wide, dropped below anchor and raised by 15dp through the
        // negative y offset.
        this.popupWindow = new PopupWindow(menuView, DensityUtils.dp2px(160.0F), DensityUtils.dp2px(menuHeight));
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            this.popupWindow.showAsDropDown(anchor, 0, DensityUtils.dp2px(-15.0F));
        }
        this.popupWindow.setOnDismissListener(() -> onMenuDismiss());
    }

    
    /**
     * Full-screen chooser with no window dimming. The background image and the close icon both
     * dismiss it, and each payment row closes it before forwarding the click.
     */
    public void showPayDialog(final Context context, View anchor, int mode, View.OnClickListener clickListener
            , View.OnClickListener payClickListener) {
        View.OnClickListener payDialogCancel = v -> onPayBgClick(v);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_pay_method, null);
        ImageView ivPayBg = contentView.findViewById(R.id.iv_bg);
        FrameLayout flWechatPay = contentView.findViewById(R.id.fl_wechat_pay);
        FrameLayout flAliPay = contentView.findViewById(R.id.fl_alipay);
        ImageView ivClose = contentView.findViewById(com.quaronia.base.R.id.iv_close);
        ImageView ivWechatPay = contentView.findViewById(R.id.iv_wechat_pay);
        ImageView ivAliPay = contentView.findViewById(R.id.iv_alipay);
        // mode > 0 marks WeChat Pay as selected, otherwise Alipay
        ivWechatPay.setVisibility(mode > 0 ? View.VISIBLE : View.GONE);
        ivAliPay.setVisibility(mode > 0 ? View.GONE : View.VISIBLE);
        // The WeChat row forwards to clickListener and the Alipay row to payClickListener, each
        // with the clicked row as the view.
        flWechatPay.setOnClickListener(v -> onWechatPayClick(clickListener, v));
        flAliPay.setOnClickListener(v -> onAlipayClick(payClickListener, v));
        ivClose.setOnClickListener(payDialogCancel);
        ivPayBg.setOnClickListener(payDialogCancel);
        this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            this.popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
        // onPayDismiss only clears the field, because this dialog never lowered the window alpha.
        this.popupWindow.setOnDismissListener(() -> onPayDismiss());
    }

    private void onPayDismiss() {
        this.popupWindow = null;
    }

    
    /**
     * Same flow as showPayDialog, using the second layout and without the selection marks. Its
     * click handlers are separate methods with the same behaviour.
     */
    public void showPayDialogV2(final Context context, View anchor, View.OnClickListener clickListener
            , View.OnClickListener payClickListener) {
        View.OnClickListener payDialogCancel = v -> onPayDialogCancel(v);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_pay_method_2, null);
        ImageView ivPayBg = contentView.findViewById(R.id.iv_bg);
        FrameLayout flWechatPay = contentView.findViewById(R.id.fl_wechat_pay);
        FrameLayout flAliPay = contentView.findViewById(R.id.fl_alipay);
        ImageView ivClose = contentView.findViewById(com.quaronia.base.R.id.iv_close);
        flWechatPay.setOnClickListener(v -> onPayWechatItemClick(clickListener, v));
        flAliPay.setOnClickListener(v -> onPayAlipayItemClick(payClickListener, v));
        ivClose.setOnClickListener(payDialogCancel);
        ivPayBg.setOnClickListener(payDialogCancel);
        this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            this.popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
        this.popupWindow.setOnDismissListener(() -> onPayMethodDismiss());
    }

    private void onPayMethodDismiss() {
        this.popupWindow = null;
    }

    /**
     * Closes the dialog first and then forwards the original view, so the listener can still read
     * v's id.
     */
    @SensorsDataInstrumented
    private void onPayWechatItemClick(View.OnClickListener listener, View v) {
        dismissCurrent();
        if (listener != null) {
            listener.onClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onPayAlipayItemClick(View.OnClickListener listener, View v) {
        dismissCurrent();
        if (listener != null) {
            listener.onClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Background or close tap of the second pay dialog. The dialog's dismiss listener clears the
     * field as well.
     */
    @SensorsDataInstrumented
    private void onPayDialogCancel(View v) {
        dismissCurrent();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Cancel of the config share sheet. Dismissing runs onConfigDismiss, which restores alpha and
     * notifies the caller's dismiss listener.
     */
    @SensorsDataInstrumented
    private void onConfigCancelClick(View v) {
        dismissCurrent();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    
    /**
     * Returns without showing anything for a null or empty types list. Each string becomes one
     * item in a horizontal list, and picking one closes the sheet and hands that string to
     * listener.
     */
    public void showConfigShare(final Context context, View anchor, List<String> types,
                                final ConfigShareListener listener,
                                final PopupWindow.OnDismissListener dismissListener) {
        if (types == null || types.size() == 0) {
            return;
        }
        View menuView = LayoutInflater.from(context).inflate(R.layout.layout_config_share, null);
        View tvCancel = menuView.findViewById(com.quaronia.base.R.id.tv_cancel);
        ConfigShareAdapter configShareAdapter = new ConfigShareAdapter(types);
        configShareAdapter.setOnItemClickListener((adapter, view, position) ->
                onConfigItemClick(listener, types, adapter, view, position));
        RecyclerView rvConfigShare = menuView.findViewById(R.id.rv_config_share);
        // Horizontal and not reversed, so the items run left to right in the order of types.
        rvConfigShare.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rvConfigShare.setAdapter(configShareAdapter);
        tvCancel.setOnClickListener(v -> onConfigCancelClick(v));
        this.popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(168.0F));
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setAnimationStyle(R.style.SharePopupWindowStyle);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            this.popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
        //SetBackground
        dimWindow(context);
        // onConfigDismiss also runs the caller's dismissListener, so the caller hears about every
        // way the sheet closes: cancel, item pick, outside touch or back.
        this.popupWindow.setOnDismissListener(() -> onConfigDismiss(context, dismissListener));
    }

    /**
     * Alpha is restored before the external callback runs, and the field is cleared last.
     */
    private void onConfigDismiss(Context context, PopupWindow.OnDismissListener dismissListener) {
        restoreWindowAlpha(context);
        //external dismiss callback
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        popupWindow = null;
    }

    /**
     * position is checked against types.size(), so a position past the end only closes the sheet.
     * The selection is delivered after the sheet has closed.
     */
    private void onConfigItemClick(ConfigShareListener listener, List<String> types,
                                   BaseQuickAdapter baseQuickAdapter, View view, int position) {
        dismissCurrent();
        if (listener != null && position < types.size()) {
            String value = types.get(position);
            listener.onItemSelected(value);
        }
    }

    /**
     * Receives the share target chosen in the share sheet or the copied-password card. It is
     * always called after the popup has been closed.
     */
    public interface ShareListener {
        /**
         * SelectShareTo {@link SHARE_MEDIA}
         *
         * @param shareMedia SelectShareTo
         */
        void onShareTarget(SHARE_MEDIA shareMedia);
    }

    /**
     * Called with the exact string from types at the clicked position, after the sheet has closed.
     */
    public interface ConfigShareListener {
        /**
         * Pass selected value after selection
         *
         * @param result selected value
         */
        void onItemSelected(String result);
    }

    /**
     * Closes the tracked popup if it is showing, but skips it when its content view's Activity is
     * finishing. Unlike dismissCurrent, it leaves clearing the field to the popup's own dismiss
     * listener.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            View contentView = popupWindow.getContentView();
            if (contentView != null && contentView.getContext() != null
                    && contentView.getContext() instanceof Activity
                    && ((Activity) contentView.getContext()).isFinishing()) {
                return;
            }
            this.popupWindow.dismiss();
        }
    }

    /**
     * Same checks as dismissPopup, but it also clears the field itself. Nothing happens when no
     * popup is showing or its Activity is finishing.
     */
    public void dismissCurrent() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            View contentView = this.popupWindow.getContentView();
            if (contentView != null && contentView.getContext() != null
                    && contentView.getContext() instanceof Activity
                    && ((Activity) contentView.getContext()).isFinishing()) {
                return;
            }
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
    }

    /**
     * Background or close tap of the first pay dialog. It closes the dialog without calling either
     * payment listener.
     */
    @SensorsDataInstrumented
    private void onPayBgClick(View v) {
        dismissCurrent();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Closes the dialog, then forwards the WeChat row click to the caller with the original view.
     */
    @SensorsDataInstrumented
    private void onWechatPayClick(View.OnClickListener listener, View v) {
        dismissCurrent();
        if (listener != null) {
            listener.onClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onAlipayClick(View.OnClickListener listener, View v) {
        dismissCurrent();
        if (listener != null) {
            listener.onClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Undoes dimWindow from showShareDialog and forgets the sheet.
     */
    private void onShareDismiss(Context context) {
        restoreWindowAlpha(context);
        this.popupWindow = null;
    }

    /**
     * Clearing the animation stops the spinner even when the cover never finished loading or was
     * never requested.
     */
    private void onPreviewDismiss(View loading, Context context) {
        loading.clearAnimation();
        restoreWindowAlpha(context);
        this.popupWindow = null;
    }

    /**
     * After closing the card, maps the four icons to the WeChat, Weibo, QQ and QZone targets. An
     * unknown id only closes the card.
     */
    @SensorsDataInstrumented
    private void onShareIconClick(ShareListener listener, View v) {
        dismissCurrent();
        if (listener != null) {
            if (v.getId() == R.id.iv_wechat) {
                listener.onShareTarget(SHARE_MEDIA.WEIXIN);
            } else if (v.getId() == R.id.iv_weibo) {
                listener.onShareTarget(SHARE_MEDIA.SINA);
            } else if (v.getId() == R.id.iv_qq) {
                listener.onShareTarget(SHARE_MEDIA.QQ);
            } else if (v.getId() == R.id.iv_qzone) {
                listener.onShareTarget(SHARE_MEDIA.QZONE);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Static because it reads no helper state. Any progress change re-enables reset, but only when
     * a listener exists.
     */
    private static void onSeekBarProgress(EditMaterialListener editMaterialListener, TextView tvReset, int progress) {
        if (editMaterialListener != null) {
            editMaterialListener.onProgressChanged(progress);
            if (!tvReset.isEnabled()) {
                tvReset.setEnabled(true);
            }
        }
    }

    /**
     * Reset notifies the listener, disables reset and moves the seek bar back to 0. Confirm and
     * change only notify. Bigger, smaller and rotate notify and enable reset, so reset becomes
     * available after any size or rotation change. With a null listener, a click is only tracked.
     */
    @SensorsDataInstrumented
    private static void onEditMaterialClick(EditMaterialListener editMaterialListener, TextView tvReset,
                                            SeekBarView sbView, View v) {
        if (editMaterialListener != null) {
            if (v.getId() == R.id.tv_reset) {
                editMaterialListener.onResetClick();
                tvReset.setEnabled(false);
                sbView.setProgress(0);
            } else if (v.getId() == com.quaronia.base.R.id.tv_confirm) {
                editMaterialListener.onConfirmClick();
            } else if (v.getId() == R.id.tv_material_change || v.getId() == R.id.tv_material_change_video) {
                editMaterialListener.onChangeClick();
            } else if (v.getId() == R.id.tv_material_bigger) {
                editMaterialListener.onBiggerClick();
                if (!tvReset.isEnabled()) {
                    tvReset.setEnabled(true);
                }
            } else if (v.getId() == R.id.tv_material_smaller) {
                editMaterialListener.onSmallerClick();
                if (!tvReset.isEnabled()) {
                    tvReset.setEnabled(true);
                }
            } else if (v.getId() == R.id.tv_horizontal_rotation) {
                editMaterialListener.onRotateClick();
                if (!tvReset.isEnabled()) {
                    tvReset.setEnabled(true);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Restores the window background to full opacity
     */
    private void restoreWindowAlpha(Context context) {
        // Casts context to Activity, so a Context that is not an Activity throws
        // ClassCastException here. Each dismiss handler passes the same context that its show
        // method dimmed.
        setWindowAlpha((Activity) context, 1f);
    }

    /**
     * Dims the window background
     */
    private void dimWindow(Context context) {
        // Alpha 0.7 fades the page behind the popup. The matching dismiss handler has to call
        // restoreWindowAlpha, or the page stays faded after the popup closes.
        setWindowAlpha((Activity) context, 0.7f);
    }

    /**
     * Centered dialog dismissed
     */
    private void onDialogDismiss(Context context) {
        // Dismiss handler of showCenterDialog. It undoes that method's dimWindow call and forgets
        // the dialog.
        restoreWindowAlpha(context);
        this.popupWindow = null;
    }

}
