package com.quaronia.finevideo.ui.activity

import android.graphics.Bitmap
import android.graphics.RectF
import android.util.LongSparseArray
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.app.hubert.guide.core.rSq
import com.app.hubert.guide.model.HighLight
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.mvp.model.VideoDetailModel
import com.quaronia.finevideo.mvp.model.bean.ImageMaterial
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import com.quaronia.finevideo.mvp.model.bean.Material
import com.quaronia.finevideo.mvp.model.bean.VideoMaterial
import com.quaronia.finevideo.mvp.model.db.UploadVideo
import com.quaronia.finevideo.ui.adapter.TextColorAdapter
import com.quaronia.finevideo.ui.fragment.AddTemplateFragment
import com.quaronia.finevideo.ui.widget.TemplateImageView
import com.quaveren.sxvideoengine.SXTemplatePlayer
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_video_edit_new.*
import unnamed.BitmapPool
import unnamed.DensityUtils
import unnamed.DialogHelper
import unnamed.EditStateListener
import unnamed.FontUtils
import unnamed.GuideLauncher
import unnamed.ImageLoader
import unnamed.MediaScanner
import unnamed.PopupWindowHelper
import unnamed.PreferenceStore
import unnamed.DensityUtils as ScreenUtils

class VideoEditActivityNew : BaseActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener, BaseQuickAdapter.OnItemClickListener, DialogHelper.ErrorListener, EditStateListener {
    /**
     * Raised only when showReplaceDialog opens the picker in multi-select mode (matchImagePath
     * true); it is never lowered in this code.
     */
    private var isBatchImporting = false

    /**
     * Moves the rect from container coordinates to activity coordinates, clamps its right edge,
     * then shows a guide with two rounded-rectangle highlights (8 dp corners) on it. The first
     * highlight's click goes to guideController2 and, only when isClickConfirm is true, reports
     * targetView to imageSelectorListener with isFirst false. The passed RectF is mutated, which
     * is why applyPickedFile hands in a copy.
     */
    private fun showGuideHighlight(
        rectF: RectF,
        drawableId: Int,
        targetView: View,
        isClickConfirm: Boolean
    ) {
        // Offsets by fl_container's own position; for example, a left of 20 inside a container
        // whose left is 40 becomes 60.
        rectF.left += fl_container.left
        rectF.right += fl_container.left
        rectF.top += fl_container.top
        rectF.bottom += fl_container.top
        // Only the right edge is clamped, to 50 px short of the screen width; with a width of 1080
        // and a right of 1100, right becomes 1030.
        if (ScreenUtils.getScreenWidth() < rectF.right) {
            rectF.right = ScreenUtils.getScreenWidth() - 50f
        }
        val options = com.app.hubert.guide.model.rSq.PZ2().rSq { v ->
            guideController2?.NPSY()
            if (isClickConfirm) {
                imageSelectorListener.onImageSelected(targetView, false)
            }
        }.PZ2()
        // GuideCallback takes the drawable and the same rect, and is attached to the second
        // highlight only.
        val guideCallback = GuideCallback(drawableId, rectF)
        val highlight = com.app.hubert.guide.model.PZ2.SZV()
            .isg(rectF, HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dp2px(8f), options)
            .WDV(rectF, HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dp2px(8f), guideCallback)
        // Kept in guideController2 so that the click handler above reaches the controller of the
        // most recent guide; each call replaces it.
        guideController2 = GuideLauncher.with(this).RRf("label").PZ2(highlight).rSq(true).Y2G()
    }

    /**
     * Read by applyPickedFile, where a material path's position in this list picks the slot of
     * selectedFiles to overwrite.
     */
    private var localFiles: List<LocalFile>? = null
    /**
     * Finds the current group's ImageMaterial whose uiIndex equals the view's tag and copies its
     * layer's matrix, bounds, image size, start point, the container size and template details
     * into a new VideoMaterial, then opens AddTemplateFragment. With matchImagePath it allows
     * getMaxSelect() picks and passes selectedFiles; otherwise it allows one image. If no material
     * matches, nothing opens.
     */
    private fun showReplaceDialog(targetView: View, matchImagePath: Boolean) {
        // The tag must hold an Int; a missing tag makes this cast throw.
        val index =
            targetView.getTag(R.id.tag_material_ui_index) as Int
        var startX = 0f
        var startY = 0f
        var ua: View? = null
        val uiFile = fontPathByKey[currentGroupId]
        val materials =
            materialsByTrack[currentGroupId]
        // Only ImageMaterial entries count, and if several share the index, the last one in the
        // list wins.
        if (isNotEmptyList(materials)) {
            for (material in materials!!) {
                if (material is ImageMaterial) {
                    if (index == material.uiIndex) {
                        val cMaterial: ImageMaterial =
                            material as ImageMaterial
                        startX = cMaterial.startX
                        startY = cMaterial.startY
                        ua = material.layer
                    }
                }
            }
        }
        if (templatePlayer != null && templatePlayer!!.isPlaying) {
            setPlayerAndIconStatus()
        }
        // The matched layer must be a TemplateImageView, or this cast throws.
        if (ua != null) {
            val imageView = ua as TemplateImageView
            val imageMaterial = VideoMaterial()
            // An Android Matrix has 9 values (3x3), so the layer's current transform travels with
            // the material as a plain array.
            val matrix = FloatArray(9)
            imageView.currentMatrix.getValues(matrix)
            imageMaterial.floatArray = matrix
            imageMaterial.uiFile = uiFile
            // Two Location objects: cropLocation carries the initial image bounds as a RectF, and
            // location carries the clip bounds as a rect.
            val cropLocation: VideoMaterial.Location = VideoMaterial.Location()
            cropLocation.rectF = imageView.mInitImageBounds
            val location: VideoMaterial.Location = VideoMaterial.Location()
            location.rect = imageView.mImageClipBounds
            imageMaterial.templateId = getVideoDetail()?.templateId
            imageMaterial.templateName = getVideoDetail()?.templateName
            // From here on the code uses !!, so getVideoDetail() must be non-null; only templateId
            // and templateName tolerate null.
            imageMaterial.templateLockType = getVideoDetail()!!.templateLockType
            imageMaterial.templateIndex = getVideoDetail()!!.templateIndex
            imageMaterial.templateSource = getVideoDetail()!!.templateSource
            imageMaterial.categoryName = getVideoDetail()!!.categoryName
            imageMaterial.mImageBounds = cropLocation
            imageMaterial.mImageClipBounds = location
            imageMaterial.videoWidth = imageView.mImageWidth.toInt()
            imageMaterial.videoHeight = imageView.mImageHeight.toInt()
            imageMaterial.startX = startX
            imageMaterial.startY = startY
            imageMaterial.layoutHeight = containerHeight
            imageMaterial.layoutWith = containerWidth
            imageMaterial.frameRate = getVideoDetail()!!.fps

            imageMaterial.replaceVideo = getVideoDetail()!!.replaceVideo
            imageMaterial.replaceSeconds = getVideoDetail()!!.replaceSeconds
            val addTemplateFragment: AddTemplateFragment
            if (matchImagePath) {
                isBatchImporting = true

                addTemplateFragment = AddTemplateFragment.newInstance(canReplaceVideo(), 1,
                    getMaxSelect(), getVideoDetail()?.replaceSeconds, imageMaterial).addSelectedTemplates(selectedFiles)

            } else {
                addTemplateFragment = AddTemplateFragment.newInstance(false, 1,
                    1, getVideoDetail()?.replaceSeconds, imageMaterial)

            }
            // A second playing check for video-capable templates; it acts only if the player is
            // still playing after the check above.
            if (canReplaceVideo()) {
                templatePlayer?.let {
                    if (it.isPlaying) setPlayerAndIconStatus()
                }
            }

            // matchImagePath is handed to the listener so the result can be handled as a single or
            // a batch replacement.
            addTemplateFragment.setTemplateListener(TemplateListener(matchImagePath, this))
                .show(supportFragmentManager, null)
        }
    }

    /**
     * Materials grouped by group id; every lookup here uses currentGroupId.
     */
    private var materialsByTrack: HashMap<Long, ArrayList<Material>> = HashMap()

    /**
     * Returns the old previews to BitmapPool and captures one bitmap per child of fl_container in
     * child order, so previewBitmaps[i] matches child i. Only the child at currentGroupIndex stays
     * visible; the others go INVISIBLE and keep their layout space.
     */
    private fun snapshotLayerBitmaps() {
        if (isNotEmptyList(previewBitmaps)) {
            for (bitmap in previewBitmaps) {
                // Already recycled bitmaps are skipped rather than handed to the pool.
                if (bitmap != null && !bitmap.isRecycled) {
                    BitmapPool.recycle(bitmap)
                }
            }
            previewBitmaps.clear()
        }

        val childCount = fl_container.childCount
        //切换页面时，隐藏别的页面的layer
        for (i in 0 until childCount) {
            // Each child is captured before its own visibility is changed in this pass.
            val bitmap = MediaScanner.captureView(fl_container.getChildAt(i))
            previewBitmaps.add(bitmap)
            if (i == currentGroupIndex) {
                fl_container.getChildAt(i).visibility = View.VISIBLE
            } else {
                fl_container.getChildAt(i).visibility = View.INVISIBLE
            }
        }
        // refreshAdapterData runs 500 ms later from the container's message queue, not during this
        // call.
        fl_container.postDelayed(
            {
                refreshAdapterData()
            }, 500
        )
    }

    /**
     * Group id mapped to the ui background ImageView that addMaterialImageView created for that
     * group.
     */
    private var groupImageViews: LongSparseArray<ImageView> = LongSparseArray()
    private var currentGroupIndex = 0
    /**
     * Unlike snapshotLayerBitmaps, hidden children become GONE and take no layout space; an index
     * outside the child range hides every child.
     */
    private fun showOnlyLayer(index: Int) {
        if (fl_container.childCount > 0) {
            val childCount = fl_container.childCount
            for (i in 0 until childCount) {
                if (i == index) fl_container.getChildAt(i).visibility = View.VISIBLE
                else fl_container.getChildAt(i).visibility = View.GONE
            }
        }
    }

    private var textColorAdapter: TextColorAdapter? = null
    private var canvasHeight = 0

    private var canvasHeight2 = 0
    private var uploadVideo: UploadVideo? = null

    private var scaleY = 0f
    /**
     * Must lie within the current group's material list, or applyPickedFile returns without
     * changing anything.
     */
    private var selectedImageIndex = 0

    private var currentGroupId = 0L
    private var selectedFiles: ArrayList<LocalFile> = ArrayList()

    private var videoDetailModel: VideoDetailModel? = null
    private var templateImageView: TemplateImageView? = null
    private var templatePlayer: SXTemplatePlayer? = null

    /**
     * Works in two passes. The first puts the file into every TemplateImageView linked to a
     * matching material, resets its clip bounds to the defaults, hides that material's background
     * views and collects the views. The second updates the selectedFiles slot and marks as
     * replaced each material whose own layer is one of those views. The group is then captured
     * again, and the one-time guide runs if adShown is set.
     */
    private fun applyPickedFile(file: LocalFile) {
        val layerTemplates = java.util.ArrayList<View>()
        val listMaterial = materialsByTrack[currentGroupId]
        if (isNotEmptyList(listMaterial)) {
            if (selectedImageIndex < 0 || selectedImageIndex >= listMaterial!!.size) {
                return
            }
            hasReplacedMaterial = true
            for (material in listMaterial) {
                if (isNotEmptyList(material.linkLayers)
                    && material.uiIndex == sourceWidth
                ) {
                    for (layer in material.linkLayers) {
                        if (layer is TemplateImageView) {
                            val imageView = layer as TemplateImageView
                            imageView.chooseImage = false
                            imageView.currTemplateType = 0
                            imageView.setImageFromFilePath(file.path)
                            imageView.setAllImageClipBounds(imageView.mDefaultClipBounds)
                            layerTemplates.add(layer)
                        }
                    }
                    material.hideAllBgImageView()
                }
            }
            for (material in listMaterial) {
                // indexOfFirst gives -1 when there is no match, and a null localFiles also gives
                // -1. The range check keeps the write inside selectedFiles. This lookup runs
                // before materialPath is overwritten below, so it matches the material's previous
                // path.
                val pickedIndex: Int = localFiles?.indexOfFirst { it.path == material.materialPath } ?: -1
                if (pickedIndex >= 0 && pickedIndex < selectedFiles.size) {
                    selectedFiles[pickedIndex] = file
                }
                for (l in layerTemplates) {
                    val layerImageView: ImageView = l as TemplateImageView
                    if (material.layer != null && material.layer!! == layerImageView) {
                        material.materialPath = file.path
                        material.replace = true
                        layerImageView.visibility = View.VISIBLE
                        material.surfaceLayer?.visibility = View.INVISIBLE
                    }
                }
            }
            // Runs after all layers are updated, so the capture shows the new image.
            captureCurrentGroup()
            // One-time guide: after it is shown, KEY_FIRST_SHOW_GUIDE is stored as true and
            // adShown is cleared through setAdShown(false).
            if (adShown) {
                if (templateImageView != null) {
                    // Collapses to a zero-size rect at the clip center; clip bounds of
                    // (0,0,200,100) give the point (100,50), which showGuideHighlight then offsets
                    // by the container.
                    val rectF = RectF()
                    rectF.left = templateImageView!!.mImageClipBounds.centerX().toFloat()
                    rectF.right = templateImageView!!.mImageClipBounds.centerX().toFloat()
                    rectF.top = templateImageView!!.mImageClipBounds.centerY().toFloat()
                    rectF.bottom = templateImageView!!.mImageClipBounds.centerY().toFloat()
                    showGuideHighlight(
                        RectF(rectF),
                        R.mipmap.ic_guide_image_2,
                        templateImageView!!,
                        false
                    )
                    PreferenceStore.putBoolean(
                        "KEY_FIRST_SHOW_GUIDE",
                        true
                    )
                    setAdShown(false)
                }
            }
        }
    }

    private var editingTextView: TextView? = null

    private fun bindMaterialSelection(
        isShow: Boolean,
        linkedLayer: View
    ) {
        // A mutable int cell starting at 0, handed to the callback so it can keep a value across
        // calls.
        val finalH = Ref.IntRef()
        PopupWindowHelper.getInstance()
            .showEditMaterial(getHostActivity(), rv_video_edit, isShow, EditMaterialCallback(isShow, linkedLayer, this, finalH))
    }

    /**
     * Resolves materialPath/ui/<uiFile> and, only when that file exists, adds a centered FIT_XY
     * ImageView, loads the image into it and records the view and the absolute path under the
     * material's group. The fl_container parameter shadows the layout's view of the same name.
     */
    private fun addMaterialImageView(material: Material?, fl_container: FrameLayout) {
        if (material == null) return
        if (isNotEmptyText(material.uiFile)) {
            val uiFile = File(videoDetailModel?.materialPath + File.separator + "ui" + File.separator + material.uiFile)
            if (uiFile.isFile && uiFile.exists()) {
                // LayoutParams takes width then height, so canvasHeight is the width here and
                // canvasHeight2 the height.
                val layoutParams = FrameLayout.LayoutParams(canvasHeight, canvasHeight2)
                layoutParams.gravity = Gravity.CENTER
                val templateImageView = ImageView(this)
                templateImageView.scaleType = ImageView.ScaleType.FIT_XY
                fl_container.addView(templateImageView, layoutParams)
                ImageLoader.load(applicationContext, uiFile, templateImageView, null)
                groupImageViews.put(material.group, templateImageView)
                // Stores the ui image path, which showReplaceDialog later copies into
                // VideoMaterial.uiFile.
                fontPathByKey.put(material.group, uiFile.absolutePath)
            }
        }
    }

    /** Font 0 and 1 toggle bold; any other index loads the stored font file for [fontKey]. */
    private fun applyTextFont(fontIndex: Int, groupId: Long, fontKey: String?) {
        // The path tag is cleared first, so the bold choices never leave a stale font path behind.
        editingTextView?.setTag(R.id.tag_text_material_font_path, null)
        if (fontIndex == 0) {
            FontUtils.setBold(editingTextView, false)
            editingTextView?.setTag(R.id.tag_text_material_font, fontIndex)
        } else if (fontIndex == 1) {
            FontUtils.setBold(editingTextView, true)
            editingTextView?.setTag(R.id.tag_text_material_font, fontIndex)
        } else if (isNotEmptyText(fontKey)) {
            val fontPath = PreferenceStore.getString(fontKey!!)
            if (isNotEmptyText(fontPath) && File(fontPath).exists()) {
                FontUtils.setFontFile(editingTextView, false, fontPath)
                fontDownloadStatus.put(groupId, true)
                editingTextView?.setTag(R.id.tag_text_material_font, fontIndex)
                editingTextView?.setTag(R.id.tag_text_material_font_path, fontPath)
            } else {
                // When the stored font file is gone, the preference is dropped, the group is
                // marked not downloaded and the font tag falls back to 0, while the typeface
                // already on the view is left as it is.
                PreferenceStore.remove(fontKey)
                fontDownloadStatus.put(groupId, false)
                editingTextView?.setTag(R.id.tag_text_material_font, 0)
            }
        }
    }

    /**
     * After snapshotLayerBitmaps this list lines up index-for-index with fl_container's children.
     */
    private var previewBitmaps: ArrayList<Bitmap> = ArrayList()
    private var clipCount = 0

    /**
     * Group id mapped to whether applyTextFont last found the font file for that group.
     */
    private var fontDownloadStatus: LongSparseArray<Boolean> = LongSparseArray()
    private var fontPathByKey: LongSparseArray<String> = LongSparseArray()

    /**
     * Set once applyPickedFile passes its index check; nothing here resets it.
     */
    private var hasReplacedMaterial = false
    private var adShown: Boolean = false
    private var guideController2: rSq? = null

    /**
     * Must be assigned before a guide click with isClickConfirm true, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var imageSelectorListener: ImageSelectorListener

    interface ImageSelectorListener {
        /**
         * The guide's click handler calls this with isFirst false.
         */
        fun onImageSelected(mImageViews: View?, isFirst: Boolean)
    }

}
