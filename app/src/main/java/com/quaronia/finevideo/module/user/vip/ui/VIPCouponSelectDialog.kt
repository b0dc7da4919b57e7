/*
 * A bottom sheet shows the first owned coupon and lets the user tick it, then reports the checkbox
 * state to onSelectedListener when the sheet is dismissed. initViews binds the root view, sets the
 * checkbox from isSelected, fills in the coupon fields and registers the dismiss callback. The
 * listener is cleared in onDestroy.
 */
package com.quaronia.finevideo.module.user.vip.ui

import android.view.View
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseBottomSheetFragment
import com.quaronia.finevideo.databinding.DialogVipCouponSelectBinding
import com.quaronia.finevideo.module.user.vip.bean.OwnedCouponsBean
import unnamed.DensityUtils as DisplayUtils

class VIPCouponSelectDialog(
    val isSelected: Boolean,
    val couponInfo: OwnedCouponsBean,
    private val layoutResId: Int = R.layout.dialog_vip_coupon_select,
    var onSelectedListener: ((Boolean) -> Unit)? = null,
) : BaseBottomSheetFragment() {
    private lateinit var binding: DialogVipCouponSelectBinding

    override fun initViews() {
        // getRootView must return a non-null view at this point; the !! throws otherwise.
        val view = getRootView()!!
        binding = DialogVipCouponSelectBinding.bind(view)
        binding.ivBtnClose.setOnClickListener { view -> onCloseClick(view) }
        binding.cbSelect.isChecked = this.isSelected

        // With a null or empty coupon list the method returns early. No fields are filled, the
        // card is not clickable and no dismiss listener is registered, so onSelectedListener is
        // never called.
        if (couponInfo.couponseListDtos.isNullOrEmpty()) {
            return
        }
        val coupon = couponInfo.couponseListDtos[0]
        binding.apply {
            tvCouponDenomination.text = coupon.couponMoney.toString()
            tvCouponUseCondition.text = coupon.useCondition
            tvCouponIntroduction.text = coupon.description
            tvValidityPeriod.text = coupon.effectTime
            clCouponContainer.setOnClickListener(::onSelectClick)
        }
        setDismissListener(object : BaseBottomSheetFragment.DismissListener {
            override fun dismiss() {
                onSelectedListener?.invoke(binding.cbSelect.isChecked)
            }

        })
    }

    private fun onSelectClick(view: View) {
        // Tapping anywhere on the coupon card toggles the checkbox as if it had been tapped
        // directly.
        binding.cbSelect.performClick()
    }


    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    override fun getDialogHeight(): Int {

        // The sheet is sized to the full screen height.
        return DisplayUtils.getScreenHeight()

    }

    /*
    *
    * Base Config
    * */

    override fun getLayoutId() = this.layoutResId

    override fun getExtraView(): Nothing? = null

    override fun getFooterView(): Nothing? = null

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the listener releases the caller's lambda once the fragment is destroyed.
        onSelectedListener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
