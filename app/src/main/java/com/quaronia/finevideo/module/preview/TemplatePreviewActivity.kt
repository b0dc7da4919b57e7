/*
 * A plain page for a made work: it shows the made file, a video played in a loop or a picture.
 * Saving, sharing and setting it as wallpaper (TemplatePreviewVM) are not joined to it yet.
 */
package com.quaronia.finevideo.module.preview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.quaronia.finevideo.R

class TemplatePreviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_made_result)
        showMadeFile(this, intent.getStringExtra(KEY_FILE_PATH) ?: "")
    }

    companion object {
        const val KEY_FILE_PATH = "filePath"

        fun start(context: Context, filePath: String, isFaceTemplate: Boolean) {
            context.startActivity(Intent(context, TemplatePreviewActivity::class.java)
                .putExtra(KEY_FILE_PATH, filePath)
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
