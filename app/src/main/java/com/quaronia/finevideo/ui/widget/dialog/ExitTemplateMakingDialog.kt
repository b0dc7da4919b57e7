/*
 * Shows a popup that asks whether to abandon template making that is still in progress. "离开" runs
 * the caller's exitCallback, then QDx, then finishes the host activity. "再看看" only calls QDx. Both
 * clicks are tracked under the same popup name, and every FC9 call records an exposure first.
 * diAFx creates the binding that the init listeners rely on, and it picks the body text from
 * isFaceTemplate.
 */
package com.quaronia.finevideo.ui.widget.dialog

import android.app.Activity
import android.view.View
import com.quaronia.finevideo.R
import com.quaronia.finevideo.databinding.DialogExitTemplateMakingBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import razerdp.basepopup.BasePopupWindow
import unnamed.AnalyticsTracker

/**
 * @Description: 素材制作过程中，提示用户终止制作弹窗
 *
 */
class ExitTemplateMakingDialog(
    private val activity: Activity,
    private val isFaceTemplate: Boolean,
    private val exitCallback: () -> Unit
) : BasePopupWindow(activity) {

    private lateinit var binding: DialogExitTemplateMakingBinding

    init {
        i(WDV(R.layout.dialog_exit_template_making))
        O(true)
        M(false)
        binding.tvExit.setOnClickListener {
            AnalyticsTracker.trackClick(
                "素材制作中终止弹窗",
                "离开",
                null,
                "",
                AnalyticsTracker.currentTrackInfo()
            )
            // The callback runs before QDx and finish, so the caller reacts while the activity is
            // still alive.
            exitCallback()
            QDx()
            activity.finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        binding.tvDismiss.setOnClickListener {
            AnalyticsTracker.trackClick(
                "素材制作中终止弹窗",
                "再看看",
                null,
                "",
                AnalyticsTracker.currentTrackInfo()
            )
            QDx()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun FC9(): Boolean {
        AnalyticsTracker.trackExpose(
            "素材制作中终止弹窗",
            "",
            AnalyticsTracker.currentTrackInfo()
        )
        return super.FC9()
    }

    override fun diAFx(contentView: View) {
        super.diAFx(contentView)
        binding = DialogExitTemplateMakingBinding.bind(contentView)
        // true selects the video wording and false the photo wording.
        binding.tvContent.text =
            if (isFaceTemplate) "你的换装视频即将制作完成" else "你的换装照即将制作完成"
    }
}
