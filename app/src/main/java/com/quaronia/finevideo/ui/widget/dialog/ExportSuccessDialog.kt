/*
 * Shows one ad after an export, from either a NativeAd or an in-house AdInfo, depending on which
 * constructor was used. onCreate inflates the layout, sizes the window, looks up the views and
 * wires the close button. It then calls bindAdData, which fills the views from whichever source is
 * present. For AdInfo, showAdImage loads the cover and sends preview and exposure events. A click
 * on the ad layout routes through the host activity, reports the click and dismisses the dialog.
 */
package com.quaronia.finevideo.ui.widget.dialog

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.mvp.model.bean.AdInfo
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import unnamed.AdHelper
import unnamed.AppEventTracker
import unnamed.DensityUtils
import unnamed.ImageLoader
import unnamed.LogUtils
import unnamed.NativeAd

/**
 * @Description: 导出成功弹窗
 *
 */
class ExportSuccessDialog: AppCompatDialog, View.OnClickListener {
    /**
     * These view fields stay null until onCreate finds them. The safe calls in bindAdData then
     * skip any view the layout lacks.
     */
    private var adLayout: RelativeLayout? = null
    private var adTitleView: TextView? = null
    private var adContentView: TextView? = null
    private var adCoverView: ImageView? = null
    private var adIconView: ImageView? = null
    private var closeView: ImageView? = null
    private var adDetailView: ImageView? = null
    /**
     * Both constructors set activity, and bindAdData returns early when it is null. That early
     * return is what the later activity!! calls depend on.
     */
    private var activity: Activity? = null
    /**
     * Each constructor sets exactly one of nativeAdData and adInfo. bindAdData checks nativeAdData
     * first.
     */
    private var nativeAdData: NativeAd<*>? = null
    private var adInfo: AdInfo? = null

    constructor(activity: Activity, nativeAdData: NativeAd<*>) : super(activity, R.style.Dialog) {
        this.activity = activity
        this.nativeAdData = nativeAdData
    }

    constructor(activity: Activity, adInfo: AdInfo) : super(activity, R.style.Dialog) {
        this.activity = activity
        this.adInfo = adInfo
    }

    private fun bindAdData() {
        if (activity == null) {
            return
        }
        // The value is copied to a local so the null check smart-casts for the rest of the branch.
        val adData = nativeAdData
        if (adData != null) {
            adTitleView?.text = adData.title
            adContentView?.text = adData.desc ?: ""
            adCoverView?.let {
                // The cover needs picUrlList to hold at least one entry, because index 0 is read
                // directly. The icon uses picUrl.
                ImageLoader.load(activity!!, adData.picUrlList[0], it, DensityUtils.dp(5f), 0, R.color.color_9e9e9e)
            }
            adIconView?.let {
                ImageLoader.load(activity!!, adData.picUrl, it, DensityUtils.dp(5f), 0, R.color.color_9e9e9e)
            }
            adLayout?.let {
                // bindAdView receives the ad layout and its parent. This branch attaches no click
                // listener of its own.
                adData.bindAdView((it.parent as ViewGroup), it)
            }
        } else {
            // If both sources are null, the views keep their layout defaults.
            adInfo?.let { adInfo ->
                adTitleView?.visibility = View.GONE
                adContentView?.visibility = View.GONE
                adIconView?.visibility = View.GONE
                adCoverView?.let {
                    showAdImage(it, adInfo)
                }
                adLayout?.setOnClickListener {
                    (activity as? BaseActivity)?.handleAdClick(adInfo, false)
                    AdHelper.reportClick(adInfo.statAdId)
                    this.dismiss()
                    AppEventTracker.trackAdClick(
                        16,
                        adInfo.redirectUrl,
                        adInfo.id
                    )
                    AppEventTracker.trackAdBannerClick(
                        "制作完成页",
                        adInfo.adName,
                        adInfo.redirectType,
                        0,
                        adInfo.redirectUrl,
                        32,
                        adInfo.id
                    )
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        }
    }

    /**
     * With animate true, the default and the only value used here, the image loads at once. With
     * false, the load is posted 500 ms later on the view.
     */
    private fun showAdImage(imageView: ImageView, adInfo: AdInfo, animate: Boolean = true) {
        val adImageUrl = AdHelper.resolveImageUrl(adInfo.picUrlList, adInfo.picUrl)
        // An empty resolved URL loads nothing and sends no preview or exposure event.
        if (!TextUtils.isEmpty(adImageUrl)) {
            LogUtils.d("*** 当前显示图片是：$adImageUrl")
            if (animate) {
                ImageLoader.load(activity!!, adImageUrl, imageView, DensityUtils.dp(5f), 0, R.color.color_9e9e9e)
            } else {
                imageView.postDelayed({
                    ImageLoader.load(activity!!, adImageUrl, imageView, DensityUtils.dp(5f), 0, R.color.color_9e9e9e)
                }, 500)
            }
            // These events fire once per call, as soon as the load is requested, whether or not
            // the image later appears.
            AppEventTracker.trackAdPreview(
                16,
                adInfo.redirectUrl,
                adInfo.id
            )
            AppEventTracker.trackAdBannerShow(
                "制作完成页",
                adInfo.adName,
                adInfo.redirectType,
                0,
                adInfo.redirectUrl,
                32,
                adInfo.id
            )
        }
    }

    /**
     * The transparent background lets the layout's own shape show. The window is 276 by 320 dp,
     * centred, and raised by the negative 60 dp y offset.
     */
    private fun setupWindow() {
        // The window exists by now, since setupWindow runs from onCreate after setContentView.
        val window = window!!
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val layoutParams = window.attributes
        layoutParams.width = DensityUtils.dp(276f)
        layoutParams.height = DensityUtils.dp(320f)
        layoutParams.gravity = Gravity.CENTER
        layoutParams.y = DensityUtils.dp(-60f)
        window.attributes = layoutParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mInflater = LayoutInflater.from(context)
        val mLoadingView = mInflater.inflate(R.layout.dialog_export_success, null)
        setContentView(mLoadingView)
        setupWindow()
        // Only outside touches are blocked; the dialog still responds to cancellation by the back
        // key.
        setCanceledOnTouchOutside(false)
        adLayout = mLoadingView.findViewById(R.id.rl_ad)
        adCoverView = mLoadingView.findViewById(R.id.iv_ad_cover)
        adIconView = mLoadingView.findViewById(R.id.iv_ad_icon)
        closeView = mLoadingView.findViewById(com.quaronia.base.R.id.iv_close)
        adTitleView = mLoadingView.findViewById(R.id.tv_ad_title)
        adContentView = mLoadingView.findViewById(R.id.tv_ad_content)
        adDetailView = mLoadingView.findViewById(R.id.iv_ad_detail)
        // Only the close button uses this class as its listener; ad clicks get their own lambda in
        // bindAdData.
        closeView?.setOnClickListener(this)
        // This must follow the lookups, because bindAdData writes to the fields they assign.
        bindAdData()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // Ids other than iv_close do nothing here but still reach the tracking call below.
        when(v.id) {
            com.quaronia.base.R.id.iv_close -> {
                this.dismiss()
                AppEventTracker.trackPageClick("获得广告试用VIP模板机会弹框", "放弃", "")
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
