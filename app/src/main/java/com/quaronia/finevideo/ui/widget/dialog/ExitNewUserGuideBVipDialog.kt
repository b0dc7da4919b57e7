/*
 * A popup that previews the file at videoFilePath and offers two buttons: open VIP or give up. FC9
 * logs an exposure and loads the preview. Each button logs a click and calls QDx. GVZ releases the
 * video view and sends onDismiss to the ExitListener. isFromNewUserGuide picks the page name used
 * in every event. isFaceTemplate picks the description text and whether the file plays as a video
 * or loads as an image.
 */
package com.quaronia.finevideo.ui.widget.dialog

import android.content.Context
import android.view.View

import com.quaronia.finevideo.R
import com.quaronia.finevideo.databinding.DialogExitNewUserGuideBVipBinding
import com.quaronia.finevideo.utils.FileUtils

import razerdp.basepopup.BasePopupWindow

import unnamed.AnalyticsTracker
import unnamed.ExitListener
import unnamed.ImageLoader
import unnamed.StringUtils

/**
 * 新手引导阶段退出挽留弹窗
 */
class ExitNewUserGuideBVipDialog(
    context: Context,
    private val videoFilePath: String,
    private val isFromNewUserGuide: Boolean,
    private val listener: ExitListener?,
    private val isFaceTemplate: Boolean = true
) : BasePopupWindow(context) {

    /**
     * Set in diAFx. init reads it, so that override must have run first.
     */
    private lateinit var binding: DialogExitNewUserGuideBVipBinding

    init {
        i(WDV(R.layout.dialog_exit_new_user_guide_b_vip))
        O(true)
        M(false)
        aYr(false)
        // Face templates get the wording about a video, others the wording about a photo.
        binding.tvDesc.text = if(isFaceTemplate)"放弃视频中美好和特别的自己\n放弃发布超多点赞的朋友圈" else "放弃照片中美好和特别的自己\n放弃发布超多点赞的朋友圈"
        binding.tvConfirm.setOnClickListener {
            onConfirmClick(it)
        }
        binding.tvCancel.setOnClickListener {
            onCancelClick(it)
        }
    }

    private fun onConfirmClick(view: View) {
        // Confirm does not notify the listener; the listener only hears about it through onDismiss
        // in GVZ.
        if(isFromNewUserGuide){
            AnalyticsTracker.trackEvent(
                "新人流程视频挽留弹窗",
                "开通会员",
                "新人流程合成视频完成进入"
            )
        } else {
            AnalyticsTracker.trackEvent("素材挽留弹窗", "开通会员","")
        }
        QDx()
    }

    private fun onCancelClick(view: View) {
        // onCancel fires before the event is logged and QDx is called.
        listener?.onCancel()
        if(isFromNewUserGuide){
            AnalyticsTracker.trackEvent(
                "新人流程视频挽留弹窗",
                "狠心放弃",
                "新人流程合成视频完成进入"
            )
        } else {
            AnalyticsTracker.trackEvent("素材挽留弹窗","狠心放弃","")
        }
        QDx()
    }

    private fun loadPreview(){
        // With an empty path or a missing file, both preview views stay as the layout defines
        // them.
        if(StringUtils.isEmpty(videoFilePath)){
            return
        }
        if (FileUtils.isFileExists(videoFilePath)){
            if(isFaceTemplate){
                binding.videoView.setVideoPath(videoFilePath)
                binding.videoView.setAutoPlay(true)
                binding.videoView.visibility = View.VISIBLE
                binding.ivCover.visibility = View.GONE
            } else {
                // For non-face templates, the same path is loaded as an image into the cover view.
                ImageLoader.loadImage(context,videoFilePath,binding.ivCover)
                binding.ivCover.visibility = View.VISIBLE
                binding.videoView.visibility = View.GONE
            }
        }
    }

    override fun diAFx(contentView: View) {
        super.diAFx(contentView)
        binding = DialogExitNewUserGuideBVipBinding.bind(contentView)
    }

    override fun FC9(): Boolean {
        if(isFromNewUserGuide){
            AnalyticsTracker.trackExpose("新人流程视频挽留弹窗","新人流程合成视频完成进入")
        } else {
            AnalyticsTracker.trackExpose("素材挽留弹窗","新人流程合成视频完成进入")
        }
        // The exposure is logged before the preview loads.
        loadPreview()
        return super.FC9()
    }

    override fun GVZ(): Boolean {
        // The video view is released every time, even when loadPreview showed only the image.
        binding.videoView.release()
        listener?.onDismiss()
        return super.GVZ()
    }
}
