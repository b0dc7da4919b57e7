/*
 * Builds a popup around one MaterialCarryDetail. The detail's image and title fill the layout.
 * Each of the two buttons passes the detail to the optional listener, logs a click tagged with the
 * title, then calls QDx. The binding is created in diAFx and read in init, so diAFx must have run
 * before init touches mBinding.
 */
package com.quaronia.finevideo.ui.widget.dialog

import android.content.Context
import android.view.View
import com.quaronia.finevideo.R
import com.quaronia.finevideo.databinding.DialogMaterialCarryBinding
import com.quaronia.finevideo.module.main.main.bean.MaterialCarryDetail
import razerdp.basepopup.BasePopupWindow
import unnamed.AnalyticsTracker
import unnamed.ImageLoader

/**
 * 素材指引弹窗
 */
class MaterialCarryDialog(
    context: Context,
    private val data: MaterialCarryDetail,
    private val listener: MaterialCarryListener?
) : BasePopupWindow(context) {

    /**
     * lateinit because it is assigned only in diAFx; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: DialogMaterialCarryBinding

    init {
        i(WDV(R.layout.dialog_material_carry))
        O(true)
        // The trailing 9 goes to ImageLoader unchanged, and data.img is not checked here.
        ImageLoader.loadImage(context, data.img, mBinding.ivMaterialCarry, 9)
        mBinding.tvDialogTitle.text = data.title
        // The listener is nullable, so a click without one still logs and calls QDx. The order is
        // callback, then tracking, then QDx.
        mBinding.ivDialogConfirm.setOnClickListener {
            listener?.onConfirm(data)
            AnalyticsTracker.trackMaterialPopupClick("素材指引弹窗", "立即制作", null, data.title)
            QDx()
        }
        mBinding.ivDialogClose.setOnClickListener {
            listener?.onClose(data)
            AnalyticsTracker.trackMaterialPopupClick("素材指引弹窗", "关闭", null, data.title)
            QDx()
        }
    }


    override fun FC9(): Boolean {
        // A null title becomes "unknown" for the show event only; the click events above pass
        // data.title as it is.
        AnalyticsTracker.trackMaterialPopupShow("素材指引弹窗", data.title ?: "unknown", null)
        return super.FC9()
    }

    override fun diAFx(contentView: View) {
        super.diAFx(contentView)
        mBinding = DialogMaterialCarryBinding.bind(contentView)
    }

    interface MaterialCarryListener {
        fun onConfirm(detail: MaterialCarryDetail)
        fun onClose(detail: MaterialCarryDetail)
    }

}
