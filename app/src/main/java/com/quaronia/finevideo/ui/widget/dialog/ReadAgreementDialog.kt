/*
 * Asks the user to accept the service and privacy agreements at login. Each agreement link looks
 * up ISupportService through ServiceLocator on every click and opens the matching page with the
 * constructor's context. Agree calls onAgree, logs, and calls QDx. Cancel logs and calls QDx
 * without notifying anyone. The binding comes from diAFx, FC9 logs an exposure event, and BYQ and
 * ifP supply animations.
 */
package com.quaronia.finevideo.ui.widget.dialog

import android.content.Context
import android.view.View
import android.view.animation.Animation
import com.quaronia.finevideo.R
import com.quaronia.finevideo.databinding.DialogReadAgreementBinding
import com.polestar.core.base.services.ISupportService
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.sUB
import unnamed.AnalyticsTracker
import unnamed.ServiceLocator

/**
 * 登录协议 授权弹窗
 */
class ReadAgreementDialog(context: Context,private val listener: ReadAgreementListener?) : BasePopupWindow(context) {
    /**
     * Set only in diAFx; init reads it right after i(WDV(...)), so it must be bound by then.
     */
    private lateinit var mBinding: DialogReadAgreementBinding
    init {
        i(WDV(R.layout.dialog_read_agreement))
        O(true)

        mBinding.tvServiceProtocol.setOnClickListener {
            // The service is fetched on each tap, not cached, so whatever ServiceLocator returns
            // at that moment is used.
            ServiceLocator.getService(ISupportService::class.java).launchAgreementPage(context)
        }
        mBinding.tvPrivacyProtocol.setOnClickListener {
            ServiceLocator.getService(ISupportService::class.java).launchPolicyPage(context)
        }

        mBinding.tvAgree.setOnClickListener {
            // The listener runs before tracking and QDx. With a null listener the popup still logs
            // and calls QDx.
            listener?.onAgree()
            AnalyticsTracker.trackPopupButtonClick("登录页隐私协议弹窗","同意")
            QDx()
        }
        // Cancel has no callback, so a caller waiting for onAgree gets nothing when the user
        // declines.
        mBinding.tvCancel.setOnClickListener {
            AnalyticsTracker.trackPopupButtonClick("登录页隐私协议弹窗","取消")
            QDx()
        }
    }

    override fun FC9(): Boolean {
        AnalyticsTracker.trackPopupExpose("登录页隐私协议弹窗")
        return super.FC9()
    }

    override fun diAFx(contentView: View) {
        super.diAFx(contentView)
       mBinding = DialogReadAgreementBinding.bind(contentView)
    }

    override fun BYQ(): Animation {
        // This differs from ifP only in the constant passed to WDV.
        return  sUB.PZ2()
            .WDV(razerdp.util.animation.QDx.C6Ry0)
            .Wgs()
    }
    override fun ifP(): Animation {
        return sUB.PZ2()
            .WDV(razerdp.util.animation.QDx.SZV)
            .Wgs()
    }

    /**
     * There is only an agree callback; declining and closing are not reported through it.
     */
    interface ReadAgreementListener {
        fun onAgree()
    }

}
