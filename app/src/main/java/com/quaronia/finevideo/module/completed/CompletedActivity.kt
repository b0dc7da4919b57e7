/*
 * A plain page for a work whose watermark was removed: it shows the made file as the preview page
 * does, and reads its start through CompletedVM (where it came from, the made work), whose page
 * title it shows. The recommendations and sharing of CompletedVM are not joined to it yet.
 */
package com.quaronia.finevideo.module.completed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.quaronia.finevideo.R
import com.quaronia.finevideo.module.completed.vm.CompletedVM
import com.quaronia.finevideo.module.preview.TemplatePreviewActivity

class CompletedActivity : AppCompatActivity() {
    private lateinit var viewModel: CompletedVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_made_result)
        viewModel = ViewModelProvider(this).get(CompletedVM::class.java)
        viewModel.readIntent(intent)
        title = viewModel.pageTitle
        TemplatePreviewActivity.showMadeFile(this, intent.getStringExtra(TemplatePreviewActivity.KEY_FILE_PATH) ?: "")
    }

    companion object {
        fun start(context: Context, filePath: String, isFaceTemplate: Boolean) {
            context.startActivity(Intent(context, CompletedActivity::class.java)
                .putExtra(TemplatePreviewActivity.KEY_FILE_PATH, filePath)
                .putExtra("isFaceVideo", isFaceTemplate))
        }

        /** uri: the saved file; the three flags are those CompletedVM.readIntent reads. */
        fun start(context: Context, uri: String, isFaceVideo: Boolean, fromCreation: Boolean, fromImageMatting: Boolean) {
            context.startActivity(Intent(context, CompletedActivity::class.java)
                .putExtra(TemplatePreviewActivity.KEY_FILE_PATH, uri)
                .putExtra("isFaceVideo", isFaceVideo)
                .putExtra("fromCreation", fromCreation)
                .putExtra("fromImageMatting", fromImageMatting))
        }
    }
}
