/*
 * Shows a rating prompt with close, encourage and complain buttons on top of BaseDialog, which
 * inflates the layout and calls initView once during onCreate. Callers register the two optional
 * listeners before a tap. Each tap runs its listener if one is set, records an analytics event and
 * dismisses the dialog. Opening the dialog starts the heart animation and records a page view.
 */
package com.quaronia.finevideo.ui.widget.dialog

import android.app.Activity
import android.graphics.drawable.Animatable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quaronia.finevideo.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import unnamed.AnalyticsTracker
import unnamed.DensityUtils as DisplayUtils

class AssessmentDialog(activity: Activity) : BaseDialog(activity) {
    private var encourageListener: View.OnClickListener? = null
    private var complainListener: View.OnClickListener? = null
    override val layoutId: Int
        get() = R.layout.layout_dialog_scope_info

    override fun initView(view: View) {
        // The !! calls make every id used below a required part of the layout; a missing id throws
        // while the dialog is being created.
        findViewById<ImageView>(R.id.tv_cancel)!!.setOnClickListener {
            dismiss()
            AnalyticsTracker.trackEvent("鼓励/吐槽弹窗", "关闭按钮", null)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The caller's listener runs before dismiss, so it still sees the dialog open; with a null
        // listener the tap only tracks and dismisses.
        findViewById<TextView>(R.id.tv_mark)!!.setOnClickListener {
            encourageListener?.onClick(it)
            AnalyticsTracker.trackEvent("鼓励/吐槽弹窗", "鼓励按钮", null)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TextView>(R.id.tv_feedback)!!.setOnClickListener {
            complainListener?.onClick(it)
            AnalyticsTracker.trackEvent("鼓励/吐槽弹窗", "吐槽按钮", null)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        val iv: ImageView = findViewById<ImageView>(R.id.iv_heard)!!
        val drawable = iv.drawable
        (drawable as Animatable).start()
        AnalyticsTracker.trackPage("鼓励/吐槽弹窗", "设置页")
    }

    /**
     * BaseDialog writes this into the window's y with centered gravity, so a negative value lifts
     * the dialog above center.
     */
    override val yOffset: Int
        get() = DisplayUtils.dp(-55.0f)

    fun encourageListener(encourageListener: View.OnClickListener?) {
        this.encourageListener = encourageListener
    }

    fun setComplainListener(complainListener: View.OnClickListener?) {
        this.complainListener = complainListener
    }

    fun getEncourageListener(): View.OnClickListener? {
        return encourageListener
    }

    fun getComplainListener(): View.OnClickListener? {
        return complainListener
    }
}
