/*
 * Shows the result of a baby prediction and lets the user switch between a girl and a boy result,
 * run a new prediction, or save one. Data comes from the view model: initData has it parse the
 * launch intent, and initListener subscribes to its LiveData for preview info, loading state,
 * failure messages and new result paths. The view model holds the shared state: which gender is
 * selected and the cached result path for each gender. Clicks on the gender tabs either show a
 * result file that already exists or start a prediction. Non-VIP users must first pass the
 * subscription dialog. Saving ends the page with RESULT_OK.
 */
package com.quaronia.finevideo.module.completed

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.gyf.barlibrary.ImmersionBar
import com.quaronia.finevideo.AppContext
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseVBActivity
import com.quaronia.finevideo.databinding.ActivityBabyPredictCompletedBinding
import com.quaronia.finevideo.module.completed.vm.BabyPredictCompletedVM
import com.quaronia.finevideo.module.making.bean.BabyPredictInfo
import com.quaronia.finevideo.module.user.vip.ui.VipSubscribePlanDialog
import com.quaronia.finevideo.ui.activity.LoginActivity
import com.quaronia.finevideo.ui.activity.MainActivity
import com.quaronia.finevideo.ui.widget.BabyPredictToast
import com.quaronia.finevideo.ui.widget.dialog.BabyPredictLoadingDialog
import com.quaronia.finevideo.utils.FileUtils
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import unnamed.AnalyticsTracker
import unnamed.EventBus as AppEventBus
import unnamed.DensityUtils as DimenUtils
import unnamed.EventMessage
import unnamed.EventPayload
import unnamed.ImageLoader
import unnamed.StringUtils
import unnamed.ToastUtils2
import unnamed.UserManager

/**
 * 宝宝预测模板生成完成页
 */
class BabyPredictCompletedActivity :
    BaseVBActivity<ActivityBabyPredictCompletedBinding, BabyPredictCompletedVM>(),
    View.OnClickListener {

    /**
     *  加载loading
     */
    private val loadingDialog by lazy { BabyPredictLoadingDialog(this) }
    /**
     * Used only when the parsed preview info is null, to tell the user the template could not be
     * read.
     */
    private val babyPredictToast by lazy { BabyPredictToast(this) }
    private val mViewBinding get() = binding
    private val mViewModel get() = viewModel

    /**
     * parseIntent runs first so that updateGenderSelection and pageName read state already filled
     * from the intent.
     */
    override fun initData() {
        mViewModel.parseIntent(intent)
        updateGenderSelection()
        AnalyticsTracker.trackPageShow(mViewModel.pageName(), "", AnalyticsTracker.currentTrackInfo())
    }

    /**
     * Every clickable view routes to onClick. The four observers are bound to this activity's
     * lifecycle, so the callbacks only run while it is active.
     */
    override fun initListener() {
        mViewBinding.ivBack.setOnClickListener(this)
        mViewBinding.ivBackToHome.setOnClickListener(this)
        mViewBinding.flGirl.setOnClickListener(this)
        mViewBinding.flBoy.setOnClickListener(this)
        mViewBinding.ivSave.setOnClickListener(this)

        mViewModel.babyPredictInfoLiveData().observe(this, Observer {
            updateCompletedPreview(it)
        })
        mViewModel.loadingLiveData().observe(this, Observer {
            onLoadingChanged(it)
        })
        mViewModel.failMsgLiveData().observe(this, Observer {
            onFailMessage(it)
        })
        // Fires after a prediction started by startPredict produces a new image path.
        mViewModel.resultPathLiveData().observe(this, Observer {
            onResultPathReceived(it)
        })
    }

    /**
     * 更新模板图片
     * @param info BabyPredictInfo?
     * @return Unit
     */
    private fun updateCompletedPreview(info: BabyPredictInfo?) {
        // A null info skips all image loading and only shows the toast; the page stays open.
        info?.let { babyPredictInfo ->
            ImageLoader.loadRoundedImage(
                this,
                babyPredictInfo.completedFilePath,
                mViewBinding.ivPreview,
                R.color.color_F6F5F7,
                DimenUtils.dp2px(8, this),
                0,
                RoundedCornersTransformation.CornerType.ALL
            )
            // The parent photo is loaded and made visible only when the path is non-empty and the
            // file is still on disk. Otherwise the view's visibility is left as it was.
            if (StringUtils.isNotEmpty(babyPredictInfo.fatherFilePath) && FileUtils.isFileExist(
                    babyPredictInfo.fatherFilePath!!
                )
            ) {
                ImageLoader.loadImage(
                    this,
                    babyPredictInfo.fatherFilePath,
                    mViewBinding.ivFatherPreview,
                    true
                )
                mViewBinding.ivFatherPreview.visibility = View.VISIBLE
            }
            if (StringUtils.isNotEmpty(babyPredictInfo.motherFilePath) && FileUtils.isFileExist(
                    babyPredictInfo.motherFilePath!!
                )
            ) {
                ImageLoader.loadImage(
                    this,
                    babyPredictInfo.motherFilePath,
                    mViewBinding.ivMotherPreview,
                    true
                )
                mViewBinding.ivMotherPreview.visibility = View.VISIBLE
            }
        } ?: run {
            babyPredictToast.show("模板信息解析失败, 请返回重试~")
        }
    }

    /**
     * 更新loading 弹窗
     * @param show Boolean
     * @return Unit
     */
    private fun onLoadingChanged(show: Boolean) {
        // Each check looks at the dialog's current state, so a repeated true or false value never
        // shows or dismisses the dialog twice.
        if (show && !loadingDialog.isDialogShowing()) {
            loadingDialog.showDialog()
        } else if (!show && loadingDialog.isDialogShowing()) {
            loadingDialog.dismissDialog()
        }
    }

    /**
     * The toast uses the app-level context rather than this activity, because finish() closes the
     * activity right after.
     */
    private fun onFailMessage(failMsg: String) {
        ToastUtils2.show(failMsg, AppContext.getInstance())
        finish()
    }

    /**
     * The new path is filed under whichever gender is currently selected, so the selection flag
     * must already be set when the path arrives. For example, if isGirlSelected() is true, the
     * path goes to setGirlResultPath and the boy path is untouched. The tabs are restyled first so
     * they match that flag.
     */
    private fun onResultPathReceived(resultPath: String?) {
        updateGenderSelection()
        if (mViewModel.isGirlSelected()) {
            mViewModel.setGirlResultPath(resultPath)
        } else {
            mViewModel.setBoyResultPath(resultPath)
        }
        //  更新图片；
        ImageLoader.loadRoundedImage(
            this,
            resultPath,
            mViewBinding.ivPreview,
            R.color.color_F6F5F7,
            DimenUtils.dp2px(8, this),
            0,
            RoundedCornersTransformation.CornerType.ALL
        )
    }

    /**
     * 弹出vip 订阅
     * @return Unit
     */
    private fun showSubscribeVipDialog(selectGirl: Boolean) {

        // Two callback outcomes are handled. A paid subscription logs the unlock and opens login
        // if needed, but starts no prediction here. A rewarded result logs the unlock and starts
        // the prediction for the gender that was tapped.
        VipSubscribePlanDialog.newInstance(
            vipFrom = 2,
            trackInfo = AnalyticsTracker.currentTrackInfo(),
            videoTitle = "宝宝预测激励视频",
            subPage = "宝宝预测-图片素材详情页",
            onActionCallback = {
                if (it.isPurchased()) {
                    AnalyticsTracker.currentTrackInfo()
                        ?.let { AnalyticsTracker.trackEvent("宝宝预测-VIP素材解锁成功", it) }
                    if (UserManager.needLogin(true)) {
                        LoginActivity.start(this)
                    }
                } else if (it.isAdRewarded()) {
                    // selectGirl is the value captured when the dialog was opened, so the
                    // prediction matches the tab the user tapped.
                    mViewModel.startPredict(selectGirl)
                    AnalyticsTracker.currentTrackInfo()
                        ?.let {
                            AnalyticsTracker.trackEvent("宝宝预测-VIP素材解锁成功", it)
                        }
                }

            },
            sourceType = 11)
            .show(supportFragmentManager, "VipSubscribePlanDialog")
    }

    /**
     * 点击
     * @param v View?
     * @return Unit
     */
    override fun onClick(v: View?) {
        // Every branch logs its click with the page name from the view model, except the save
        // branch, which logs only after a save succeeds.
        when (v?.id) {
            com.flash.show.R.id.iv_back -> {
                // 关闭
                onBack()
                AnalyticsTracker.trackClick(mViewModel.pageName(), "返回", null, "", AnalyticsTracker.currentTrackInfo())
            }
            R.id.iv_back_to_home -> {
                // 回到首页
                AppContext.getInstance().backToActivity(MainActivity::class.java)
                AppEventBus.getDefault().post(EventMessage(10034, EventPayload(4, 0, null)))
                AnalyticsTracker.trackClick(
                    mViewModel.pageName(),
                    "返回首页",
                    null,
                    "",
                    AnalyticsTracker.currentTrackInfo()
                )
            }
            // If a girl result file already exists, the tab switches locally: the flag is set, the
            // tabs are restyled and the cached image is shown, with no new prediction. If not, VIP
            // users start a prediction at once and others get the subscription dialog first. In
            // that branch the selection flag is not changed here.
            R.id.fl_girl -> {
                // 切换女童测试；
                // 更新状态
                if (StringUtils.isNotEmpty(mViewModel.girlResultPath()) && FileUtils.isFileExist(mViewModel.girlResultPath()!!)) {
                    mViewModel.setGirlSelected(true)
                    updateGenderSelection()
                    //  更新图片；
                    ImageLoader.loadRoundedImage(
                        this,
                        mViewModel.girlResultPath(),
                        mViewBinding.ivPreview,
                        R.color.color_F6F5F7,
                        DimenUtils.dp2px(8, this),
                        0,
                        RoundedCornersTransformation.CornerType.ALL
                    )
                } else {
                    if (UserManager.isVip()) {
                        mViewModel.startPredict(true)
                    } else {
                        showSubscribeVipDialog(true)
                    }
                }
                AnalyticsTracker.trackClick(
                    mViewModel.pageName(),
                    "切换女童测试",
                    null,
                    "",
                    AnalyticsTracker.currentTrackInfo()
                )
            }
            // Mirrors the girl tab with the boy path and with false passed to startPredict and
            // showSubscribeVipDialog.
            R.id.fl_boy -> {
                // 切换男童测试
                if (StringUtils.isNotEmpty(mViewModel.boyResultPath()) && FileUtils.isFileExist(mViewModel.boyResultPath()!!)) {
                    mViewModel.setGirlSelected(false)
                    updateGenderSelection()
                    //  更新图片；
                    ImageLoader.loadRoundedImage(
                        this,
                        mViewModel.boyResultPath(),
                        mViewBinding.ivPreview,
                        R.color.color_F6F5F7,
                        DimenUtils.dp2px(8, this),
                        0,
                        RoundedCornersTransformation.CornerType.ALL
                    )
                } else {
                    if (UserManager.isVip()) {
                        mViewModel.startPredict(false)
                    } else {
                        showSubscribeVipDialog(false)
                    }
                }

                AnalyticsTracker.trackClick(
                    mViewModel.pageName(),
                    "切换男童测试",
                    null,
                    "",
                    AnalyticsTracker.currentTrackInfo()
                )
            }
            // Saving requires that the selected gender has a non-empty result path whose file
            // exists. In that case the result is saved, RESULT_OK is set for the caller that used
            // startActivityForResult, and the page finishes. If the check fails, the tap does
            // nothing.
            R.id.iv_save -> {
                //  保存；
                if (mViewModel.isGirlSelected() && StringUtils.isNotEmpty(mViewModel.girlResultPath()) && FileUtils.isFileExist(
                        mViewModel.girlResultPath()!!
                    )
                ) {
                    //  保存一下
                    mViewModel.saveGirlResult()
                    ToastUtils2.show("保存成功", AppContext.getInstance())
                    setResult(Activity.RESULT_OK)
                    AnalyticsTracker.trackClick(
                        mViewModel.pageName(),
                        "点击保存",
                        null,
                        "",
                        AnalyticsTracker.currentTrackInfo()
                    )
                    finish()
                } else if (!mViewModel.isGirlSelected() && StringUtils.isNotEmpty(mViewModel.boyResultPath()) && FileUtils.isFileExist(
                        mViewModel.boyResultPath()!!
                    )
                ) {
                    mViewModel.saveBoyResult()
                    ToastUtils2.show("保存成功", AppContext.getInstance())
                    setResult(Activity.RESULT_OK)
                    AnalyticsTracker.trackClick(
                        mViewModel.pageName(),
                        "点击保存",
                        null,
                        "",
                        AnalyticsTracker.currentTrackInfo()
                    )
                    finish()
                }
            }
        }
    }

    /**
     * 更新选择状态
     * @return Unit
     */
    private fun updateGenderSelection() {
        // Exactly one tab is styled as selected: it gets its drawable background, white text and
        // selected icon. The other tab gets a transparent background, its unselected colour and
        // its unselected icon. Both branches set all six properties, so no leftover styling from
        // the previous state remains.
        if (mViewModel.isGirlSelected()) {
            mViewBinding.flGirl.setBackgroundResource(R.drawable.bg_baby_predict_girl_selected)
            mViewBinding.tvGirl.setTextColor(Color.WHITE)
            mViewBinding.tvGirl.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.ic_baby_predict_girl_selected, 0, 0, 0
            )

            mViewBinding.flBoy.setBackgroundColor(Color.TRANSPARENT)
            mViewBinding.tvBoy.setTextColor(ContextCompat.getColor(this, R.color.color_boy_unselect))
            mViewBinding.tvBoy.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.ic_baby_predict_boy_unselect, 0, 0, 0
            )
        } else {
            mViewBinding.flBoy.setBackgroundResource(R.drawable.bg_baby_predict_boy_selected)
            mViewBinding.tvBoy.setTextColor(Color.WHITE)
            mViewBinding.tvBoy.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.ic_baby_predict_boy_selected, 0, 0, 0
            )

            mViewBinding.flGirl.setBackgroundColor(Color.TRANSPARENT)
            mViewBinding.tvGirl.setTextColor(ContextCompat.getColor(this, R.color.color_girl_unselect))
            mViewBinding.tvGirl.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.ic_baby_predict_girl_unselect, 0, 0, 0
            )
        }
    }

    /**
     * Light status bar text over a transparent bar, since the page draws its own dark header
     * behind it.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .flymeOSStatusBarFontColor(R.color.white)
            .statusBarDarkFont(false)
            .transparentStatusBar()
            .keyboardEnable(true)
            .init()
    }

    companion object {
        const val EXTRA_BABY_PREDICT_INFO_JSON = "babyPredictInfoJson"

        /**
         * The prediction info travels as a JSON string in the intent extra under
         * EXTRA_BABY_PREDICT_INFO_JSON. Starting for a result lets the caller receive the
         * RESULT_OK set after a save.
         */
        fun start(activity: Activity, babyPredictInfoJson: String) {
            val intent = Intent()
            intent.putExtra(EXTRA_BABY_PREDICT_INFO_JSON, babyPredictInfoJson)
            intent.setClass(activity, BabyPredictCompletedActivity::class.java)
            activity.startActivityForResult(intent, 1031)
        }
    }

}
