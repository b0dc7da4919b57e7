/*
 * Shows a popup whose loading image spins for as long as the popup is up. diAFx binds the content
 * view and builds the rotation animator. FC9 logs a page view and starts the animator, and GVZ
 * cancels it; each then returns the superclass result.
 */
package com.quaronia.finevideo.ui.widget.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator
import com.quaronia.finevideo.R
import com.quaronia.finevideo.databinding.DialogBabyPredictLoadingBinding
import razerdp.basepopup.BasePopupWindow
import unnamed.AnalyticsTracker

class BabyPredictLoadingDialog(context: Context) : BasePopupWindow(context) {

    private lateinit var mBinding: DialogBabyPredictLoadingBinding

    /**
     * Null until diAFx runs, so the safe calls in FC9 and GVZ do nothing before the view is bound.
     */
    private var loadingAnimator: ObjectAnimator? = null

    init {
        i(WDV(R.layout.dialog_baby_predict_loading))
        b(0)
        M(false)
        aYr(false)
    }

    fun isDialogShowing() = isShowing

    fun showDialog() = h0()

    fun dismissDialog() = QDx()

    override fun FC9(): Boolean {
        AnalyticsTracker.trackPage(pageName = "上传正脸照提示弹窗", referrerPage = "新人流程合成视频完成进入")
        loadingAnimator?.start()
        return super.FC9()
    }

    override fun GVZ(): Boolean {
        loadingAnimator?.cancel()
        return super.GVZ()
    }

    override fun diAFx(contentView: View) {
        super.diAFx(contentView)
        mBinding = DialogBabyPredictLoadingBinding.bind(contentView)
        // One turn from 0 to 360 degrees every 1000 ms, restarted forever with linear timing,
        // gives a steady 360 degrees per second.
        loadingAnimator = ObjectAnimator.ofFloat(mBinding.ivLoading, "rotation", 0f, 360f).apply {
            duration = 1000L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
        }
    }
}
