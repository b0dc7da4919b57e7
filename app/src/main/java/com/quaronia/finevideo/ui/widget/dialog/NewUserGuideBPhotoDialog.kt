/*
 * Builds a popup in the new-user flow that offers an album pick or a camera shot. Each of the
 * three buttons logs a click with fixed labels and calls QDx. Album and camera also notify the
 * optional listener first, while close only logs. The binding comes from diAFx and must exist
 * before init wires the clicks. h0 swaps the picture according to isWomen.
 */
package com.quaronia.finevideo.ui.widget.dialog

import android.content.Context
import android.view.View
import com.quaronia.finevideo.R
import com.quaronia.finevideo.databinding.DialogNewUserGuideBPhotoBinding
import razerdp.basepopup.BasePopupWindow
import unnamed.AnalyticsTracker

class NewUserGuideBPhotoDialog(
    context: Context,
    private val listener: PhotoGuideListener?,
    private val isWomen: Boolean = true,
) : BasePopupWindow(context) {

    /**
     * Assigned only in diAFx; init and h0 both depend on it being set by then.
     */
    private lateinit var mBinding: DialogNewUserGuideBPhotoBinding



    init {
        i(WDV(R.layout.dialog_new_user_guide_b_photo))
        O(true)
        M(false)
        aYr(false)

        mBinding.tvChoosePhoto.setOnClickListener {
            listener?.onChooseAlbum()
            AnalyticsTracker.trackPopupClick("上传正脸照提示弹窗", "相册选择", "新人流程合成视频完成进入")
            QDx()
        }
        mBinding.tvCamera.setOnClickListener {
            listener?.onTakePhoto()
            AnalyticsTracker.trackPopupClick("上传正脸照提示弹窗", "去拍照", "新人流程合成视频完成进入")
            QDx()
        }
        // Close has no listener callback, so the caller cannot tell it apart from any other way
        // the popup goes away.
        mBinding.ivClose.setOnClickListener {
            AnalyticsTracker.trackPopupClick("上传正脸照提示弹窗", "关闭", "新人流程合成视频完成进入")
            QDx()
        }
    }

    override fun FC9(): Boolean {
        AnalyticsTracker.trackPopupShow("上传正脸照提示弹窗", "新人流程合成视频完成进入")
        return super.FC9()
    }

    override fun diAFx(contentView: View) {
        super.diAFx(contentView)
        mBinding = DialogNewUserGuideBPhotoBinding.bind(contentView)
    }

    override fun h0() {
        super.h0()
        // With isWomen = false the man photo is set and the method returns early. Otherwise the
        // b_photo image is used. Both run after super.h0().
        if(!isWomen){
            mBinding.ivPhoto.setImageResource(R.mipmap.ic_new_user_guide_man_photo)
            return
        }
        mBinding.ivPhoto.setImageResource(R.mipmap.ic_new_user_guide_b_photo)
    }

    interface PhotoGuideListener {
        fun onChooseAlbum()
        fun onTakePhoto()
    }
}
