/*
 * The preview of a made work (TemplatePreviewVM): it shows the made file, a video played in a loop
 * or a picture, and saves it to the album, shares it, or sets it as the live wallpaper. Each of
 * these first copies the file once into DCIM; setting the wallpaper is a VIP feature, so other
 * users go to the VIP page first; then the completed page follows. An old user whom the view model finds eligible is offered the
 * 0-yuan commodity, bought through Alipay.
 */
package com.quaronia.finevideo.module.preview

import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.polestar.core.base.services.function.FunctionInnerBuy
import com.quaronia.finevideo.R
import com.quaronia.finevideo.module.completed.CompletedActivity
import com.quaronia.finevideo.module.detail.face.bean.FaceMakingExportType
import com.quaronia.finevideo.module.making.TemplateMakingActivity
import com.quaronia.finevideo.module.preview.vm.TemplatePreviewVM
import com.quaronia.finevideo.ui.activity.VipActivity
import com.quaronia.wallpaper.NiceStaticWallpaperService
import unnamed.LoginHelper
import unnamed.ShareHelper
import unnamed.ToastUtils2
import unnamed.UserManager
import unnamed.WallpaperConfig

class TemplatePreviewActivity : AppCompatActivity() {
    private lateinit var viewModel: TemplatePreviewVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_template_preview)
        viewModel = ViewModelProvider(this).get(TemplatePreviewVM::class.java)
        viewModel.previewPathLive.observe(this) { path ->
            showMadeFile(this, path)
            // The live wallpaper paints a picture, so a made video offers no wallpaper.
            if (viewModel.pendingInfo?.isVideo() == true) findViewById<View>(R.id.btn_preview_wallpaper)!!.visibility = View.GONE
        }
        viewModel.errorMessage.observe(this) { ToastUtils2.showToast(it, this) }
        viewModel.saveResultLive.observe(this, this::onSaved)
        viewModel.commodityIdLive.observe(this) { commodityId ->
            findViewById<View>(R.id.btn_preview_old_user_offer)!!.apply {
                visibility = View.VISIBLE
                setOnClickListener { buyOldUserOffer(it, commodityId) }
            }
        }
        findViewById<View>(R.id.btn_preview_save)!!.setOnClickListener {
            viewModel.reportButtonClick("保存相册")
            viewModel.exportToDcimWithAi()
            if (UserManager.isVip()) viewModel.checkVipUnlock()
        }
        findViewById<View>(R.id.btn_preview_share)!!.setOnClickListener {
            viewModel.reportButtonClick("分享")
            viewModel.shareWithAi()
            if (UserManager.isVip()) viewModel.checkVipUnlock()
        }
        findViewById<View>(R.id.btn_preview_wallpaper)!!.setOnClickListener {
            viewModel.reportButtonClick("设为壁纸")
            if (UserManager.isVip()) viewModel.setWallpaperPreviewExport()
            else VipActivity.startForWallpaper(this, REQUEST_WALLPAPER_VIP, false)
        }
        viewModel.parseIntent(intent)
        viewModel.addExposureNum()
    }

    /** One unit of the offered commodity through Alipay (channel 2); a paid offer goes away. */
    private fun buyOldUserOffer(offer: View, commodityId: String) {
        viewModel.reportPurchaseClick()
        val orderConfig = FunctionInnerBuy.OrderConfig().apply {
            commodityID = commodityId
            commodityNum = 1
        }
        LoginHelper.payService().orderWithCommodity(this, 2, orderConfig, {
            viewModel.reportOrderResult(true)
            offer.visibility = View.GONE
        }, { viewModel.reportOrderResult(false, it.message) })
    }

    /** After the file is in DCIM: the completed page, and a toast for the album, the share sheet, or the wallpaper chooser. */
    private fun onSaved(success: Boolean) {
        val savedPath = viewModel.pendingInfo?.savedFilePath()
        if (!success || savedPath == null) {
            ToastUtils2.showToast(R.string.preview_save_failed, this)
            return
        }
        // The final page of the save, share or wallpaper, with the info of this export; the
        // share sheet or wallpaper chooser opens over it.
        startActivity(Intent(this, CompletedActivity::class.java)
            .putExtra(TemplateMakingActivity.KEY_PENDING_MAKE_INFO_JSON, viewModel.getInfoJson())
            .putExtra("isFaceVideo", intent.getBooleanExtra(TemplateMakingActivity.KEY_FACE_TEMPLATE, false)))
        when (viewModel.exportType) {
            FaceMakingExportType.SHARE -> ShareHelper.shareSystem(this, savedPath, null)
            FaceMakingExportType.SET_WALLPAPER, FaceMakingExportType.SET_WALLPAPER_THOUGH_PREVIEW -> {
                WallpaperConfig.wallpaperPath = savedPath
                try {
                    startActivity(Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(
                        WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName(this, NiceStaticWallpaperService::class.java)))
                } catch (e: ActivityNotFoundException) {
                    ToastUtils2.showToast(R.string.preview_save_failed, this)
                }
            }
            else -> ToastUtils2.showToast(R.string.preview_saved, this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_WALLPAPER_VIP && UserManager.isVip()) viewModel.setWallpaperExport()
    }

    companion object {
        const val KEY_FILE_PATH = "filePath"
        private const val REQUEST_WALLPAPER_VIP = 1031

        /** pendingMakeInfoJson: the made work's PendingMakeInfo, with the made file as filePath. */
        fun start(context: Context, pendingMakeInfoJson: String, isFaceTemplate: Boolean) {
            context.startActivity(Intent(context, TemplatePreviewActivity::class.java)
                .putExtra(TemplateMakingActivity.KEY_PENDING_MAKE_INFO_JSON, pendingMakeInfoJson)
                .putExtra("isFaceTemplate", isFaceTemplate))
        }

        /** Plays an .mp4 in a loop in vv_made_result, else shows the picture in iv_made_result. */
        fun showMadeFile(page: AppCompatActivity, filePath: String) {
            if (filePath.endsWith(".mp4", true)) {
                page.findViewById<VideoView>(R.id.vv_made_result)!!.apply {
                    visibility = View.VISIBLE
                    setOnPreparedListener { it.isLooping = true }
                    setVideoPath(filePath)
                    start()
                }
            } else {
                page.findViewById<ImageView>(R.id.iv_made_result)!!.apply {
                    visibility = View.VISIBLE
                    Glide.with(this).load(filePath).into(this)
                }
            }
        }
    }
}
