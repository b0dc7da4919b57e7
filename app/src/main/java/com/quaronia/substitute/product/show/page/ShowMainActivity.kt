/*
 * Home of the substitute product that the splash opens for VIP-channel users: the emoji maker
 * (ShowEmoticonsFragment) under a title bar whose add button opens the add-image popup. A picture
 * taken from the album or the camera goes to the front of the maker's pictures, which shows it.
 */
package com.quaronia.substitute.product.show.page

import android.Manifest
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.UriUtils
import com.quaronia.finevideo.utils.EasyPhoto
import com.quaronia.finevideo.utils.FileUtils
import com.quaronia.substitute.R
import com.quaronia.substitute.product.meili.tab3.DataParseModel
import com.quaronia.substitute.product.show.dialog.ShowImageMattingAddImageDialog
import unnamed.PermissionHelper
import java.io.File

class ShowMainActivity : AppCompatActivity(), ShowImageMattingAddImageDialog.ImageAddListener {

    private var photoFile: File? = null

    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        val file = photoFile
        if (taken == true && file != null) addPicture(file.absolutePath)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString(KEY_PHOTO_FILE)?.let { photoFile = File(it) }
        setContentView(R.layout.activity_show_main)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_show_content, ShowEmoticonsFragment()).commit()
        }
        findViewById<android.view.View>(R.id.tv_show_add_image).setOnClickListener {
            ShowImageMattingAddImageDialog(this, this).h0()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photoFile?.let { outState.putString(KEY_PHOTO_FILE, it.absolutePath) }
    }

    override fun onChooseFromAlbum() {
        EasyPhoto().setCallback { addPicture(it.absolutePath) }.start(this)
    }

    override fun onTakePicture() {
        PermissionHelper.requestPermissions(this, listOf(Manifest.permission.CAMERA), null, {
            val file = File(FileUtils.getTempDir(), "camera_" + System.currentTimeMillis() + ".jpg")
            photoFile = file
            file.createNewFile() // file2Uri gives no Uri for a missing file
            takePicture.launch(UriUtils.file2Uri(file))
        }, {
            Toast.makeText(this, R.string.show_camera_denied, Toast.LENGTH_SHORT).show()
        }, false)
    }

    private fun addPicture(path: String) {
        val model = ViewModelProvider(this).get(DataParseModel::class.java)
        model.getListDate().make.add(0, path)
        model.loaded.value = true
    }

    private companion object {
        const val KEY_PHOTO_FILE = "photo_file"
    }
}
