/*
 * Confirms the picture that ChangeFaceActivity clipped: shows the file named by the "emojiBg"
 * extra, and the confirm button writes it, scaled to the "imageWidth" x "imageHeight" extras, to a
 * new file in the app's cache and returns that path as "emojiBg" with RESULT_OK. The plainest form
 * that its one caller implies.
 */
package com.quaronia.finevideo.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.utils.FileUtils
import java.io.File
import java.io.FileOutputStream

class SelectPicActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_select_pic

    override fun getToolbarTitle() = getString(R.string.title_change_face)

    override fun initView(savedInstanceState: Bundle?) {
        val path = intent.getStringExtra("emojiBg") ?: ""
        findViewById<ImageView>(R.id.iv_pic)!!.setImageBitmap(BitmapFactory.decodeFile(path))
        findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener { confirm(path) }
    }

    private fun confirm(path: String) {
        val source = BitmapFactory.decodeFile(path) ?: return
        val width = intent.getIntExtra("imageWidth", source.width)
        val height = intent.getIntExtra("imageHeight", source.height)
        val scaled = Bitmap.createScaledBitmap(source, width, height, true)
        val file = File(FileUtils.getCachePath(), "emoji_bg_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { scaled.compress(Bitmap.CompressFormat.PNG, 100, it) }
        finishWithResult(Intent().putExtra("emojiBg", file.absolutePath), true)
    }
}
