/*
 * A plain page for a work whose watermark was removed: it shows the made file as the preview page
 * does. The recommendations and sharing of CompletedVM are not joined to it yet.
 */
package com.quaronia.finevideo.module.completed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quaronia.finevideo.R
import com.quaronia.finevideo.module.preview.TemplatePreviewActivity

class CompletedActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_made_result)
        TemplatePreviewActivity.showMadeFile(this, intent.getStringExtra(TemplatePreviewActivity.KEY_FILE_PATH) ?: "")
    }

    companion object {
        fun start(context: Context, filePath: String, isFaceTemplate: Boolean) {
            context.startActivity(Intent(context, CompletedActivity::class.java)
                .putExtra(TemplatePreviewActivity.KEY_FILE_PATH, filePath)
                .putExtra("isFaceTemplate", isFaceTemplate))
        }
    }
}
