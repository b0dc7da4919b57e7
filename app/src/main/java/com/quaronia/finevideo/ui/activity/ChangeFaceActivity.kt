/*
 * Shows the image named by the "emojiBg" extra in a ClipView sized to the requested width and
 * height. It saves the clipped region to a file and passes that file on to SelectPicActivity.
 * initViews reads the size extras and waits until the container is measured, then onContainerReady
 * sizes the material frame and addClipView loads the bitmap with Glide. A click saves the clip,
 * and onPicSelected keeps the path and starts SelectPicActivity for a result. A successful result
 * carrying "emojiBg" is forwarded to this activity's caller, and the temporary clip file is
 * deleted when replaced, on destroy or when resources are released.
 */
package com.quaronia.finevideo.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.ui.widget.ClipView
import java.io.File
import unnamed.LogUtils
import unnamed.MediaScanner
import com.bumptech.glide.request.target.CustomViewTarget as ViewLoadTarget
import com.bumptech.glide.request.transition.Transition as LoadTransition

class ChangeFaceActivity : BaseActivity(), View.OnClickListener {

    /**
     * Path of the most recently saved clip; null before the first save and after deletion.
     */
    var clipPath: String? = null
    private var imageWidth = 0

    private var imageHeight = 0

    /**
     * Set only after Glide delivers the bitmap; until then a click shows loading but saves
     * nothing.
     */
    var sourceBitmap: Bitmap? = null

    var clipView: ClipView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_change_face
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Falls back to 544 by 960 when the size extras are absent.
        imageWidth = intent.getIntExtra("imageWidth", 544)
        imageHeight = intent.getIntExtra("imageHeight", 960)
        val emojiBg = intent.getStringExtra("emojiBg")
        findViewById<Button>(R.id.btn_select_pic)!!.setOnClickListener(this)
        setTitleBarColor(
            ContextCompat.getColor(this, R.color.textColor_f5)
        )
        // post runs after layout, so the container's measuredHeight is available to
        // onContainerReady.
        findViewById<FrameLayout>(R.id.fl_container)!!.post { onContainerReady(emojiBg) }
    }

    /**
     * 容器视图就绪，已分配容器尺寸
     */
    private fun onContainerReady(emojiBg: String?) {
        // Fits the target width and height into the container height; index 0 of the result is
        // used as the width and index 1 as the height.
        val dimen = MediaScanner.getFitSize(
            findViewById<FrameLayout>(R.id.fl_container)!!.measuredHeight,
            imageWidth,
            imageHeight,
            24f
        )
        findViewById<FrameLayout>(R.id.fl_material)!!.layoutParams.width = dimen[0]
        findViewById<FrameLayout>(R.id.fl_material)!!.layoutParams.height = dimen[1]
        // A null emojiBg is passed to Glide as an empty string.
        addClipView(emojiBg ?: "", dimen[0], dimen[1])
    }


    private fun addClipView(emojiBg: String, width: Int, height: Int) {
        val layoutParams = FrameLayout.LayoutParams(width, height)
        layoutParams.gravity = Gravity.CENTER
        clipView = ClipView(activityContext)
        findViewById<FrameLayout>(R.id.fl_material)!!.addView(clipView, layoutParams)
        Glide.with(this).asBitmap()
            .load(emojiBg)
            .into(object :
                ViewLoadTarget<ClipView, Bitmap>(clipView!!) {
                override fun onResourceCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                }

                // Keeps the bitmap for saveClipBitmap and shows it in the ClipView.
                override fun onResourceReady(drawable: Bitmap, transition: LoadTransition<in Bitmap>?) {
                    sourceBitmap = drawable
                    clipView?.setImageBitmap(drawable)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick that carries "emojiBg" is passed back; any other result leaves
        // this screen open for another clip.
        if (requestCode == REQUEST_CODE_SELECT_PIC && resultCode == Activity.RESULT_OK && data != null && data.hasExtra(
                "emojiBg"
            )
        ) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onClick(view: View?) {
        if (view?.id == com.flash.show.R.id.btn_select_pic) {
            showLoading()
            // Saves only when both the bitmap and the view exist; the callback receives the saved
            // file path.
            if (sourceBitmap != null && null != clipView) {
                clipView?.saveClipBitmap(
                    sourceBitmap!!,
                    imageWidth, imageHeight
                ) {
                    onPicSelected(it)
                }
            }
        }
    }



    private fun onPicSelected(filePath: String?) {
        // Deletes the previous clip before clipPath is overwritten, so only the newest clip file
        // remains.
        deleteClipFile()
        clipPath = filePath
        hideLoading()
        val intent = Intent(this, SelectPicActivity::class.java)
        intent.putExtra("emojiBg", clipPath)
        intent.putExtra("imageWidth", imageWidth)
        intent.putExtra("imageHeight", imageHeight)
        launchActivityForResult(intent, REQUEST_CODE_SELECT_PIC)
    }

    override fun onDestroy() {
        super.onDestroy()
        deleteClipFile()
    }

    override fun onReleaseResources() {
        super.onReleaseResources()
        deleteClipFile()
    }

    private fun deleteClipFile() {
        // clipPath is reset only when its file existed. Once it is reset, later calls from
        // onDestroy or onReleaseResources find null and do nothing.
        if (clipPath != null) {
            val file = File(clipPath!!)
            if (file.exists()) {
                file.delete()
                LogUtils.debug("-- delete mClipPath")
                clipPath = null
            }
        }
    }

    override fun getToolbarTitle() = getString(R.string.title_change_face)

    override fun getSensorEventId(): String? {
        return getString(R.string.sensor_event_id_change_face)
    }

    override fun getSensorTitle(): String? {
        return getString(R.string.sensor_title_change_face)
    }

    override fun getTitleBarColor(): Int {
        return R.color.textColor_f5
    }

    companion object {
        /**
         * Matches the SelectPicActivity result in onActivityResult.
         */
        const val REQUEST_CODE_SELECT_PIC = 1020
    }
}
