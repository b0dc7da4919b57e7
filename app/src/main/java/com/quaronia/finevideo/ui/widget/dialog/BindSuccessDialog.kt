/*
 * Shows a fixed success layout that wires no views of its own, leaving any commit and close
 * buttons to BaseDialog. Its window is centered, as wide as the screen width minus
 * DisplayUtils.dp(50f), and tall enough to wrap its content.
 */
package com.quaronia.finevideo.ui.widget.dialog

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.quaronia.finevideo.R
import unnamed.DensityUtils as DisplayUtils

class BindSuccessDialog(activity: Activity) : BaseDialog(activity) {
    override val layoutId: Int
        get() = R.layout.dialog_bind_success

    override fun initView(view: View) {}
    override fun setupWindow() {
        val window = window;
        window?.setBackgroundDrawable(ColorDrawable())
        val params = window?.attributes;
        params?.width = DisplayUtils.screenWidth() - DisplayUtils.dp(50f)
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.CENTER
        window?.attributes = params
    }
}
