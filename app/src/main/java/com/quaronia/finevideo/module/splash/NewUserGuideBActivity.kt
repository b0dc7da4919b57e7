/*
 * The new-user guide that the splash opens (request 1029) for a user who has not been through it.
 * The user picks woman or man; NewUserGuideBPhotoDialog shows that sample face and takes a face
 * photo from the album or the camera. With it the guide makes a face video from the server's first
 * face video template through the app's making path (TemplateMakingVM: cloud job, download), marks
 * the guide shown, keeps the made file's path and hands it to the purchase page
 * (VipActivity.startForNewUserGuide, request 1029); once that page is closed the guide finishes
 * with RESULT_OK, and the splash goes on to MainActivity. Leaving the guide earlier returns
 * RESULT_CANCELED.
 */
package com.quaronia.finevideo.module.splash

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.quaronia.finevideo.R
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.VideoListRequest
import com.quaronia.finevideo.http.bean.VideoListResponse
import com.quaronia.finevideo.module.making.TemplateMakingActivity
import com.quaronia.finevideo.module.making.vm.TemplateMakingVM
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import com.quaronia.finevideo.ui.activity.SelectMaterialActivity
import com.quaronia.finevideo.ui.activity.VipActivity
import com.quaronia.finevideo.ui.widget.dialog.NewUserGuideBPhotoDialog
import java.io.File
import unnamed.ApiUrls
import unnamed.AppConstants2
import unnamed.PendingMakeInfo
import unnamed.PreferenceStore
import unnamed.TypeToken2

class NewUserGuideBActivity : AppCompatActivity(), NewUserGuideBPhotoDialog.PhotoGuideListener {

    private val makingVM by lazy { ViewModelProvider(this).get(TemplateMakingVM::class.java) }
    private val state by lazy { findViewById<TextView>(R.id.tv_guide_state)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_user_guide_b)
        setResult(Activity.RESULT_CANCELED)
        findViewById<TextView>(R.id.tv_guide_woman)!!.setOnClickListener { NewUserGuideBPhotoDialog(this, this, true).h0() }
        findViewById<TextView>(R.id.tv_guide_man)!!.setOnClickListener { NewUserGuideBPhotoDialog(this, this, false).h0() }
        makingVM.failToastLiveData.observe(this) {
            state.text = ""
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
        makingVM.previewSuccessLiveData.observe(this) { onVideoMade(makingVM.resultVideoPath) }
    }

    override fun onChooseAlbum() {
        SelectMaterialActivity.start(this, 10, REQUEST_ALBUM, false)
    }

    override fun onTakePhoto() {
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1029) {
            setResult(Activity.RESULT_OK)
            finish()
            return
        }
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_ALBUM -> (data.getSerializableExtra("localFile") as? LocalFile)?.let { makeVideo(it.path) }
            REQUEST_CAMERA -> (data.extras?.get("data") as? Bitmap)?.let { photo ->
                val file = File(cacheDir, "guide_face_${System.currentTimeMillis()}.jpg")
                file.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                makeVideo(file.absolutePath)
            }
        }
    }

    /** Makes the face video from the server's first face video template with the given photo. */
    private fun makeVideo(facePath: String) {
        state.text = makingVM.tips[0]
        RetrofitHelper.request(ApiUrls.videoList, VideoListRequest(1, 50, 0),
            object : TypeToken2<HttpResult<VideoListResponse>>() {
                override fun onData(data: HttpResult<VideoListResponse>) {
                    val template = data.data.videos.flatMap { it.videoTemplates }
                        .firstOrNull { it.videoType == 2 && it.templateType == 1 }
                    if (template == null) {
                        makingVM.failToastLiveData.value = "模板信息解析失败, 请返回重试~"
                        return
                    }
                    val info = PendingMakeInfo(title = template.name, modelId = template.id ?: "",
                        isFaceChange = true, facePaths = listOf(facePath))
                    makingVM.parseIntent(Intent()
                        .putExtra(TemplateMakingActivity.KEY_PENDING_MAKE_INFO_JSON, Gson().toJson(info))
                        .putExtra(TemplateMakingActivity.KEY_FACE_TEMPLATE, true))
                }
            }) { makingVM.failToastLiveData.value = it.message ?: "" }
    }

    private fun onVideoMade(path: String) {
        PreferenceStore.putBoolean(AppConstants2.newUserGuideShownKey, true)
        PreferenceStore.putString(AppConstants2.newUserGuideResultFilePathKey, path)
        VipActivity.startForNewUserGuide(this, path)
    }

    companion object {
        private const val REQUEST_ALBUM = 1031
        private const val REQUEST_CAMERA = 1032
    }
}
