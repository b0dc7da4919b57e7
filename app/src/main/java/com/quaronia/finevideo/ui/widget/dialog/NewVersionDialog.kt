/*
 * Shows update details from CheckVersionResponse.Config: the description, the download size and
 * the version name. forceUpdate decides whether cancel is visible and what M and aYr receive.
 * Neither button calls QDx, so closing is left to the listener. Confirm locks itself into a
 * downloading state. FC9 restores the button each time, so a reused instance starts ready, and GVZ
 * reports onDismissed.
 */
package com.quaronia.finevideo.ui.widget.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.quaronia.finevideo.R
import com.quaronia.finevideo.databinding.DialogNewVersionBinding
import com.quaronia.finevideo.mvp.model.bean.CheckVersionResponse
import razerdp.basepopup.BasePopupWindow
import unnamed.AnalyticsTracker

/**
 * 新版本提示弹窗
 */

class NewVersionDialog(
    context: Context,
    config: CheckVersionResponse.Config,
    private val source: String,
    private val listener: NewVersionListener?
) : BasePopupWindow(context) {

    private lateinit var mBinding: DialogNewVersionBinding
    init {
        i(WDV(R.layout.dialog_new_version))
        O(true)
        // Only the exact value 1 forces the update; 0 or any other value is treated as optional.
        val isForce = config.forceUpdate == 1
        // A null or empty description leaves the layout's default text in place.
        if (!TextUtils.isEmpty(config.description)){
            mBinding.tvContent.text = config.description
        }
        // For example, size 25 gives "大约消耗：25M". The value is printed as it is, with no unit
        // conversion.
        mBinding.tvFilesize.text = "大约消耗：${config.size}M"
        mBinding.tvUpdateVersion.text = config.versionName

        // INVISIBLE rather than GONE keeps the cancel button's space in the layout, so the confirm
        // button does not move.
        mBinding.tvCancel.visibility = if (isForce) View.INVISIBLE else View.VISIBLE
        M(!isForce)
        aYr(!isForce)
        // The button disables itself, so repeated taps cannot call onUpdate again until FC9
        // re-enables it.
        mBinding.tvConfirm.setOnClickListener {
            mBinding.tvConfirm.text = "正在下载..."
            mBinding.tvConfirm.isEnabled = false

            AnalyticsTracker.trackPopupClick("版本更新弹窗", "立即更新", source)
            listener?.onUpdate()
        }
        mBinding.tvCancel.setOnClickListener {
            AnalyticsTracker.trackPopupClick("版本更新弹窗", "关闭", source)
            // isForce is passed along so the listener can react differently to a forced update,
            // even though the button is hidden in that case.
            listener?.onCancel(isForce)
        }
    }

    override fun FC9(): Boolean {
        AnalyticsTracker.trackPopupShow("版本更新弹窗",source)
        // This undoes the text and enabled changes that a confirm click made earlier.
        mBinding.tvConfirm.text = "立即更新"
        mBinding.tvConfirm.isEnabled = true
        return super.FC9()
    }

    override fun GVZ(): Boolean {
        // The listener is notified before the base result is computed.
        listener?.onDismissed()
        return super.GVZ()
    }

    override fun diAFx(contentView: View) {
        super.diAFx(contentView)
        mBinding = DialogNewVersionBinding.bind(contentView)
    }

    interface NewVersionListener {
        fun onUpdate()
        fun onDismissed() {}
        fun onCancel(isForce:Boolean)
    }

}
