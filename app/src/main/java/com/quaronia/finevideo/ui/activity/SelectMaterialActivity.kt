/*
 * The album picker: the device's pictures, newest first, in a grid. A tap returns the picture as
 * the "localFile" extra (LocalFile) with RESULT_OK. When the picker adds a face (saveAsFace), the
 * picture is first copied into the saved faces (FileUtils.getLocalFaceDir) and the copy returned.
 */
package com.quaronia.finevideo.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import com.quaronia.finevideo.utils.FileUtils
import java.io.File

class SelectMaterialActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_material)
        // The picture list is read once, on the main thread, while the page is created, and
        // becomes the adapter's data as it is.
        val adapter = object : BaseQuickAdapter<LocalFile, BaseViewHolder>(R.layout.item_select_material, loadPictures()) {
            override fun convert(holder: BaseViewHolder, item: LocalFile) {
                Glide.with(holder.itemView).load(item.path).into(holder.getView<ImageView>(R.id.iv_material))
            }
        }
        // The position's item is cast back to LocalFile and handed to pick, which may copy it
        // before returning it.
        adapter.setOnItemClickListener { a, _, position -> pick(a.getItem(position) as LocalFile) }
        findViewById<RecyclerView>(R.id.rv_select_material)!!.adapter = adapter
    }

    private fun loadPictures(): MutableList<LocalFile> {
        val pictures = mutableListOf<LocalFile>()
        // A null cursor leaves the list empty, and use closes the cursor even if reading fails;
        // DATE_MODIFIED DESC puts the newest picture first.
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED),
            null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // The column numbers follow the projection order: 0 is the file path, 1 the size
                // and 2 the modified time.
                pictures.add(LocalFile(cursor.getString(0), cursor.getLong(1), cursor.getLong(2)))
            }
        }
        return pictures
    }

    private fun pick(file: LocalFile) {
        var picked = file
        // The flag defaults to false, so a caller that never sets it gets the tapped picture back
        // unchanged.
        if (intent.getBooleanExtra(KEY_SAVE_AS_FACE, false)) {
            // The copy is named after the current millisecond time, so each pick makes a new file
            // in the faces folder.
            val face = File(FileUtils.getLocalFaceDir(), "${System.currentTimeMillis()}.jpg")
            // If the copy fails, no result is set and the picker stays open, so the user can tap
            // again.
            if (!FileUtils.copyFile(File(file.path), face)) return
            // The returned LocalFile describes the copy, with the copy's own size and modified
            // time.
            picked = LocalFile(face.absolutePath, face.length(), face.lastModified())
        }
        setResult(Activity.RESULT_OK, Intent().putExtra("localFile", picked))
        finish()
    }

    companion object {
        private const val KEY_ACTION_TYPE = "actionType"
        private const val KEY_SAVE_AS_FACE = "saveAsFace"
        private const val KEY_SOURCE = "source"

        /** source: what opened the album (the matting page's click source), for its reports. */
        fun start(activity: Activity, actionType: Int, requestCode: Int, saveAsFace: Boolean, source: String? = null) {
            // The caller gets requestCode back in onActivityResult together with the "localFile"
            // extra; source may be null.
            activity.startActivityForResult(
                Intent(activity, SelectMaterialActivity::class.java)
                    .putExtra(KEY_ACTION_TYPE, actionType)
                    .putExtra(KEY_SAVE_AS_FACE, saveAsFace)
                    .putExtra(KEY_SOURCE, source),
                requestCode
            )
        }
    }
}
