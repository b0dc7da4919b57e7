/*
 * Shows a preview, loaded from filePath, of a video that was just saved. The popup is set up with
 * Priority.HIGH. Each FC9 call posts a task on the root view that calls QDx after 3000 ms, but
 * only while Cha() is non-null and neither finishing nor destroyed. BYQ and ifP return animations
 * built by the same sUB chain with different constants.
 */
package com.quaronia.finevideo.ui.widget.dialog

import android.content.Context
import android.view.View
import android.view.animation.Animation
import com.quaronia.finevideo.R
import com.quaronia.finevideo.databinding.DialogNewUserGuideBVideoSaveSuccessBinding
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.sUB
import unnamed.ImageLoader

/**
 * Describe:新人流程-视频保存成功弹窗
 */
class NewUserGuideBVideoSaveSuccessDialog(context: Context, filePath: String) : BasePopupWindow(context) {

 private lateinit var mBinding: DialogNewUserGuideBVideoSaveSuccessBinding

 init {
     i(WDV(R.layout.dialog_new_user_guide_b_video_save_success))
     N(true)
     M(false)
     aYr(false)
     d0(false)
     Z(BasePopupWindow.Priority.HIGH)
     // filePath is used only here and is not kept. The 6 goes to ImageLoader unchanged.
     ImageLoader.loadImage(context, filePath, mBinding.ivPreview, 6)
 }

 override fun FC9(): Boolean {
  // 3 秒后自动关闭，页面已结束时不再关闭
  mBinding.root.postDelayed({
   // The guard checks Cha() for null first, so the isFinishing and isDestroyed reads never run on
   // a null value.
   if (
       Cha() != null && !Cha()
       .isFinishing && ! Cha().isDestroyed){
    QDx()
   }
  },3*1000)
  return super.FC9()
 }

    override fun diAFx(contentView: View) {
        super.diAFx(contentView)
        mBinding =   DialogNewUserGuideBVideoSaveSuccessBinding.bind(contentView)
    }

    override fun BYQ(): Animation {
        // This differs from ifP only in the constant passed to WDV.
        return sUB.PZ2().WDV(razerdp.util.animation.QDx.gYG)
            .Wgs()
    }
    override fun ifP(): Animation {
        return sUB.PZ2().WDV(razerdp.util.animation.QDx.XDX)
            .Wgs()
    }

}
