/*
 * Builds and edits the pages of a video template. Each child of fl_container is one page, and
 * groupIndexMap links that page to its list of Material entries in materialsByTrack.
 * applyChosenImages hands the chosen image paths to the image layers of every page in child order.
 * It then captures one thumbnail per page into previewBitmaps and gives that list to
 * materialAdapter after a delay. togglePlayback switches between the static edit canvas and the
 * SXTemplatePlayer surface. exportLayerFile and saveTextMaterialBitmap write layers to files under
 * videoDetailModel.materialPath: a PNG snapshot for image and text layers, or an MP4 rendered by
 * SXCompositor for video layers.
 */
package com.quaronia.finevideo.ui.activity

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.os.Vibrator
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.LongSparseArray
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.mvp.model.VideoDetailModel
import com.quaronia.finevideo.mvp.model.bean.ImageMaterial
import com.quaronia.finevideo.mvp.model.bean.Material
import com.quaronia.finevideo.mvp.model.bean.TextMaterial
import com.quaronia.finevideo.mvp.model.db.UploadVideo
import com.quaronia.finevideo.ui.adapter.MaterialSelectorAdapter
import com.quaronia.finevideo.ui.adapter.TextColorAdapter
import com.quaronia.finevideo.ui.widget.TemplateImageView
import com.quaronia.finevideo.utils.ArithHelper
import com.quaronia.finevideo.utils.FileUtils
import com.quaveren.sxvideoengine.SXCompositor
import com.quaveren.sxvideoengine.SXTemplatePlayer
import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.UUID
import kotlinx.android.synthetic.main.activity_video_edit_new.*
import unnamed.AppEventTracker
import unnamed.MediaScanner as BitmapSaver
import unnamed.BitmapPool
import unnamed.ConfigParser
import unnamed.DialogHelper
import unnamed.EditStateListener
import unnamed.ImageLoader
import unnamed.LogUtils
import unnamed.MediaScanner

/**
 * 制作页
 */
class VideoEditActivityNew : BaseActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener,
    BaseQuickAdapter.OnItemClickListener, DialogHelper.ErrorListener, EditStateListener {

    private var uploadVideo: UploadVideo? = null
    /**
     * Its materialPath is used as a plain string prefix: PNG file names are appended to it with no
     * separator, while the MP4 path in exportLayerFile inserts File.separator.
     */
    private var videoDetailModel: VideoDetailModel? = null

    /**
     * Receives previewBitmaps as its data in updateAdapterData, so the list shows one thumbnail
     * per page.
     */
    private var materialAdapter: MaterialSelectorAdapter? = null
    private var textColorAdapter: TextColorAdapter? = null
    private var templatePlayer: SXTemplatePlayer? = null
    /**
     * canvasHeight and canvasHeight2 are passed unchanged as the two size arguments of
     * TemplateImageView.layoutArea when a layer's area is placed.
     */
    private var canvasHeight = 0
    private var canvasHeight2 = 0
    /**
     * scaleX and scaleY2 convert material size to display size in addImageMaterialView; scaleX is
     * also the last argument of setTransform.
     */
    private var scaleX = 0f
    private var scaleY2 = 0f
    private var isInitialized = false
    private var currTemplateWidth = 0
    private var currTemplateHeight = 0

    //当前正在编辑的分组位置
    private var currentGroupIndex = 0

    //素材汇总，key：group index -> value: 素材列表
    private lateinit var materialsByTrack: HashMap<Long, ArrayList<Material>>

    //控件序列号转换成 group index
    private lateinit var groupIndexMap: LongSparseArray<Long>

    /**
     * When true, addImageMaterialView skips decoding originalMaterialPath and shows the default
     * placeholder instead.
     */
    private var isPaused = false

    //素材缩略图列表
    private lateinit var previewBitmaps: ArrayList<Bitmap?>

    //已加载的素材位图
    private lateinit var previewBitmaps2: ArrayList<Bitmap?>

    //标识用户替换过素材
    private var hasReplacedMaterial = false

    /**
     * Consumes imagePaths in order across all pages: indexInGroup is declared once, outside the
     * page loop, so the second page continues from where the first stopped. The counter moves past
     * a material unless that material's link matches the previous one according to
     * ConfigParser.isSameLink. Image layers reached after the paths run out are reset to their
     * original file or to the placeholder. Finally every page is captured again as a thumbnail.
     */
    private fun applyChosenImages(imagePaths: List<String>) {
        // The old thumbnails are recycled and cleared here because the loop at the end rebuilds
        // previewBitmaps from scratch, one entry per child.
        if (isNotEmpty(previewBitmaps)) {
            for (bitmapTemp in previewBitmaps) {
                if (bitmapTemp != null && !bitmapTemp.isRecycled) {
                    BitmapPool.recycle(bitmapTemp)
                }
            }
            previewBitmaps.clear()
        }

        //标识用户替换过素材
        hasReplacedMaterial = true
        if (fl_container.childCount > 0) {
            //当前使用的已选图片序号
            var indexInGroup = 0
            // A child index is used as the key into groupIndexMap; children with no mapping are
            // skipped and get no new images.
            for (i in 0 until fl_container.childCount) {
                if (groupIndexMap.indexOfKey(i.toLong()) >= 0 && groupIndexMap[i.toLong()] != null) {
                    val materialList = materialsByTrack[groupIndexMap[i.toLong()]]
                    if (isNotEmpty(materialList)) {
                        var currKeyName: List<Int>? = null
                        // These two lists grow in lockstep, one view and one path per append, so
                        // position i in one matches position i in the other; the loop after this
                        // block depends on that pairing.
                        val viewGroupList = ArrayList<View>()
                        val selectImagePathList = ArrayList<String>()
                        if (materialList != null) {
                            for (currMaterial in materialList) {
                                // A material is handled only if it has a layer, a non-empty
                                // linkLayers list and a TemplateImageView as its primary layer.
                                if (currMaterial.layer != null) {
                                    if (isNotEmpty(currMaterial.linkLayers)) {
                                        val linkLayer = currMaterial.layer
                                        if (linkLayer is TemplateImageView) {
                                            // Once the path list is exhausted, every later layer
                                            // goes to the reset branch, including layers on later
                                            // pages.
                                            if (indexInGroup < imagePaths.size) {
                                                val images = imagePaths[indexInGroup]
                                                //与上一个素材关联相同时共用同一张图片
                                                if (isNullOrEmpty(currKeyName) || !ConfigParser.isSameLink(currKeyName, currMaterial.link)) {
                                                    indexInGroup++
                                                }
                                                // Every linked layer of the material gets the same
                                                // path and has its clip bounds reapplied for its
                                                // full-screen flag.
                                                for (currLinkLayer in currMaterial.linkLayers) {
                                                    if (currLinkLayer is TemplateImageView) {
                                                        currLinkLayer.setImageFromFilePath(images)
                                                        currLinkLayer.setAllImageClipBounds(currLinkLayer.isFullScreen)
                                                        viewGroupList.add(currLinkLayer)
                                                        selectImagePathList.add(images)
                                                    }
                                                }
                                                // The add-material overlay buttons are hidden once a
                                                // real image is placed.
                                                currMaterial.hideAllBgImageView()
                                                // The link is remembered so the next material can be
                                                // compared with it in the isSameLink check.
                                                currKeyName = currMaterial.link
                                            } else {
                                                // Only an ImageMaterial is reset; its overlay is
                                                // shown again and setChooseImage(false) marks it as
                                                // not chosen.
                                                if (currMaterial is ImageMaterial) {
                                                    currMaterial.showAllBgImageView()
                                                    //设置默认图片
                                                    if (!isUsingTemplate() && isNonEmpty(currMaterial.originalMaterialPath) && File(currMaterial.originalMaterialPath).exists()) {
                                                        //恢复原始素材图片
                                                        (currMaterial.layer as TemplateImageView).setImageFromFilePath(
                                                            currMaterial.originalMaterialPath!!
                                                        )
                                                    } else {
                                                        // The placeholder is decoded from resources and
                                                        // recorded in previewBitmaps2 along with the other
                                                        // loaded bitmaps.
                                                        val bitmap = BitmapFactory.decodeResource(
                                                            resources,
                                                            R.mipmap.bg_default_image_material
                                                        )
                                                        if (bitmap != null) {
                                                            (currMaterial.layer as TemplateImageView).setImageFromBitmap(
                                                                bitmap
                                                            )
                                                        }
                                                        previewBitmaps2.add(bitmap)
                                                    }
                                                    (currMaterial.layer as TemplateImageView).setChooseImage(false)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The size check guards the index pairing. A material receives the path
                        // and the replaced flag only when its own primary layer is one of the
                        // filled views.
                        if (isNotEmpty(viewGroupList) && isNotEmpty(selectImagePathList) && viewGroupList.size == selectImagePathList.size && materialList != null) {
                            for (currMaterial in materialList) {
                                for ((i, viewGroup) in viewGroupList.withIndex()) {
                                    if (currMaterial.layer != null && currMaterial.layer == viewGroup) {
                                        currMaterial.materialPath = selectImagePathList[i]
                                        currMaterial.setReplace(true)
                                        currMaterial.layer?.visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        //获取缩略图
        for (i in 0 until fl_container.childCount) {
            // Each page is captured before its visibility is set. Only the page at
            // currentGroupIndex stays visible and the rest become INVISIBLE.
            previewBitmaps.add(MediaScanner.captureView(fl_container.getChildAt(i)))
            if (i == currentGroupIndex) {
                fl_container.getChildAt(i).visibility = View.VISIBLE
            } else {
                fl_container.getChildAt(i).visibility = View.INVISIBLE
            }
        }
        // The adapter refresh, and with it hideLoading, runs 500 ms later on the container's
        // message queue rather than at once.
        fl_container.postDelayed(Runnable { updateAdapterData(this@VideoEditActivityNew) }, 500)
    }


    /**
     * Takes the activity explicitly because it is called from the posted Runnable; it also ends
     * the loading state.
     */
    private fun updateAdapterData(activity: VideoEditActivityNew) {
        activity.materialAdapter?.setNewData(activity.previewBitmaps)
        activity.hideLoading()
    }

    /**
     * Asks for confirmation only when hasUnreplacedMaterial reports a page still left unedited.
     * The confirm button starts making; the continue button only records an event and leaves the
     * dialog's default handling.
     */
    private fun showExitConfirm() {
        if (hasUnreplacedMaterial()) {
            showConfirmDialog(
                "还有页面未编辑，是否生成？",
                "确认生成",
                { dialog: DialogInterface?, which: Int ->
                    startMaking()
                    AppEventTracker.trackPageClick("制作页", "弹窗-生成", "")
                },
                "继续编辑",
                { dialog: DialogInterface?, which: Int ->
                    AppEventTracker.trackPageClick(
                        "制作页",
                        "弹窗-继续编辑",
                        ""
                    )
                })
        } else {
            startMaking()
        }
    }


    /**
     * Gives a 50 ms pulse, and only when the device reports vibration hardware.
     */
    private fun vibrateDevice() {
        val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
        if (v.hasVibrator()) {
            v.vibrate(50)
        }
    }

    /**
     * Does nothing when templatePlayer is null, because the let block is then skipped. When
     * playing, it pauses and shows the edit canvas; otherwise it restarts and shows the player
     * surface, progress bar and time. Any exception is printed and swallowed, so the views can be
     * left partly switched.
     */
    private fun togglePlayback() {
        try {
            templatePlayer?.isPlaying?.let { isPlaying ->
                if (isPlaying) {
                    fl_container.visibility = View.VISIBLE
                    player_surface_view.visibility = View.INVISIBLE
                    tv_time_num.visibility = View.INVISIBLE
                    pb_process.visibility = View.INVISIBLE
                    templatePlayer?.pause()
                    LogUtils.d("-- mPlayer?.isPlaying? pause")
                    iv_preview.setImageResource(R.drawable.ic_video_edit_preview)
                } else {
                    //从头开始播放
                    templatePlayer?.seek(0)
                    templatePlayer?.start()
                    LogUtils.d("-- mPlayer?.isPlaying? start")
                    iv_preview.setImageResource(R.drawable.ic_video_edit_no_preview)
                    fl_container.visibility = View.INVISIBLE
                    pb_process.visibility = View.VISIBLE
                    tv_time_num.visibility = View.VISIBLE
                    player_surface_view.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 备份原始素材文件，备份文件名带 ori_ 前缀
     */
    @Throws(IOException::class)
    private fun copyOriginalFile(data: String?) {
        // The backup sits next to the source with an ori_ prefix, for example a.png is copied to
        // ori_a.png. The copy is skipped when the source is missing or when the backup already
        // exists as a file, so the first backup is never overwritten.
        if (isNonEmpty(data)) {
            val fromFile: File = File(videoDetailModel?.materialPath, data)
            val toFile: File = File(videoDetailModel?.materialPath, "ori_$data")
            if (fromFile.exists() && (!toFile.exists() || !toFile.isFile)) {
                FileUtils.copyFile(fromFile, toFile)
            }
        }
    }

    /**
     * Returns the path of the exported layer. The default name is a timestamp PNG, replaced by
     * fileName when it is non-empty. A view that is not a TemplateImageView writes nothing, yet
     * its computed path is still returned.
     */
    private fun exportLayerFile(
        layout: View,
        fileName: String,
        bkgDuration: Int,
        orgFileStr: String?
    ): String {
        var filePath = videoDetailModel?.materialPath + System.currentTimeMillis() + ".png"
        if (isNonEmpty(fileName)) {
            filePath = videoDetailModel?.materialPath + fileName
        }
        val templateView: TemplateImageView
        if (layout is TemplateImageView) {
            templateView = layout
            // A non-zero currTemplateType is handled as video. The output is a new MP4 with a
            // random UUID name, drawn with initMatrix followed by editMatrix (postConcat applies
            // the edit after the initial transform). Its size is layerWidth by layerHeight
            // truncated to int, and it starts at the view's startTime and lasts bkgDuration.
            if (templateView.currTemplateType != 0) {
                //视频素材按当前变换合成为新的视频文件
                val outPath: String =
                    videoDetailModel?.materialPath + File.separator + UUID.randomUUID() + ".mp4"
                val matrix = Matrix(templateView.initMatrix)
                matrix.postConcat(templateView.editMatrix)
                val sxCompositor = SXCompositor(templateView.filePath, outPath, matrix, false)
                sxCompositor.setWidth(templateView.layerWidth.toInt())
                sxCompositor.setHeight(templateView.layerHeight.toInt())
                sxCompositor.setStartTime(templateView.startTime)
                sxCompositor.setDuration(bkgDuration)
                sxCompositor.setBitrateFactor(1f)
                sxCompositor.setRenderListener(
                    RenderListener(
                        outPath
                    )
                )
                // outPath is returned right after run() is called; the RenderListener built with
                // the same path receives the render callbacks.
                sxCompositor.run()
                return outPath
            } else {
                // An image layer with no file path reuses orgFileStr when that names an existing
                // file; otherwise the view is snapshotted to filePath.
                if (TextUtils.isEmpty(templateView.filePath)) {
                    val file = File(orgFileStr)
                    if (file.isFile && file.exists()) return orgFileStr!!
                    MediaScanner.saveViewToFile(templateView, filePath)
                } else {
                    MediaScanner.saveViewToFile(templateView, filePath)
                }
            }
        }
        return filePath
    }

    /**
     * Builds one image layer for item and adds it full-size to layout. It then adds an overlay
     * button over the layer's area, registers the overlay on the item, and links the item to this
     * layer as its only linked layer.
     */
    private fun addImageMaterialView(layout: FrameLayout, item: ImageMaterial) {
        val imageView = TemplateImageView(getContext())
        imageView.id = R.id.material_image
        // The original image is shown only when the screen is not paused and the file exists; the
        // decoded bitmap is kept in previewBitmaps2.
        if (!isPaused && isNonEmpty(item.originalMaterialPath) &&
            File(item.originalMaterialPath).exists()
        ) {
            val originalMaterialPath = item.originalMaterialPath
            if (originalMaterialPath != null) {
                val bitmap = ImageLoader.decodeBitmap(originalMaterialPath)
                imageView.setImageBitmap(bitmap)
                previewBitmaps2.add(bitmap)
            }
        } else {
            imageView.setImageResource(R.mipmap.bg_default_image_material)
        }
        logDebug("*** originalMaterialPath = ${item.originalMaterialPath}")
        imageView.setCanBackRotate(false)
        imageView.setName(item.keyName)
        imageView.setGroupIndex(item.group)
        imageView.setTag(
            R.id.tag_material_ui_index,
            item.uiIndex
        )
        val pivot = arrayOf(item.pivotX, item.pivotY)
        val startPoint = arrayOf(item.startX, item.startY)
        val scale = arrayOf(item.scaleX, item.scaleY)
        // The display size is the material size times the scale. For example, width 720 with
        // scaleX 0.5 gives 360, computed through ArithHelper.mul in double precision.
        imageView.setSelectorListener(imageSelectorListener)
            .setMaterialSize(item.width, item.height)
            .setDisplaySize(
                ArithHelper.mul(item.width.toDouble(), scaleX.toDouble()).toFloat(),
                ArithHelper.mul(item.height.toDouble(), scaleY2.toDouble()).toFloat()
            )
            .setTransform(pivot.toFloatArray(), startPoint.toFloatArray(), scale.toFloatArray(), item.rotate, scaleX)
        layout.addView(
            imageView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        // layoutArea has to run before the overlay's layout params are built, because it supplies
        // the areaRect that sizes and places the overlay.
        imageView.isFullScreen = isFullScreenImage(item)
        val hasFile = hasMaterialUiFile(item.group)
        imageView.setBackground(hasFile)
        imageView.layoutArea(item.area, canvasHeight, canvasHeight2)
        //添加素材的遮罩按钮与素材区域对齐
        val lp = FrameLayout.LayoutParams(imageView.areaRect.width(), imageView.areaRect.height())
        lp.topMargin = imageView.areaRect.top
        lp.leftMargin = imageView.areaRect.left
        val bgImageView = ImageView(this)
        bgImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        bgImageView.setImageResource(R.mipmap.bg_add_material)
        bgImageView.setBackgroundColor(ContextCompat.getColor(this, R.color.black_overlay_60))
        // The overlay starts hidden; the item's showAllBgImageView and hideAllBgImageView switch
        // it later.
        bgImageView.visibility = View.INVISIBLE
        bgImageView.setPadding(5, 5, 5, 5)
        layout.addView(
            bgImageView,
            lp
        )
        item.addBgImageView(bgImageView)
        // The refresh is posted so that it runs after the view has been attached to layout.
        imageView.post {
            refreshImageView(imageView)
        }
        item.layout = layout
        item.layer = imageView
        item.linkLayers.clear()
        item.linkLayers.add(imageView)
    }


    /**
     * Redraws the layer and then reapplies the clip bounds for its full-screen flag.
     */
    private fun refreshImageView(imageView: TemplateImageView) {
        imageView.refreshDisplay(null)
        imageView.setAllImageClipBounds(imageView.isFullScreen)
    }


    /**
     * Draws the TextView's text onto an item.width by item.height bitmap. The paint takes its size
     * from item.fontSize and its colour and typeface from the view. The bitmap is saved as a PNG
     * named by keyName, or by a timestamp when keyName is empty, and the path is returned.
     */
    private fun saveTextMaterialBitmap(item: TextMaterial, sourceTextView: TextView): String {
        var filePath: String =
            videoDetailModel?.materialPath + System.currentTimeMillis() + ".png"
        if (isNonEmpty(item.keyName)) {
            filePath = videoDetailModel?.materialPath + item.keyName
        }
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = item.fontSize
        paint.color = sourceTextView.currentTextColor
        paint.typeface = sourceTextView.typeface

        //新图片
        val newBitmap: Bitmap =
            BitmapPool.createBitmap(item.width, item.height, Bitmap.Config.ARGB_8888)
        //创建canvas
        val canvas = Canvas(newBitmap)
        val rect = Rect(0, 0, item.width, item.height)

        val alignment: Layout.Alignment
        //获取文字对齐方式
        alignment = when (sourceTextView.gravity) {
            Gravity.START or Gravity.CENTER_VERTICAL -> {
                Layout.Alignment.ALIGN_NORMAL
            }
            Gravity.END or Gravity.CENTER_VERTICAL -> {
                Layout.Alignment.ALIGN_OPPOSITE
            }
            else -> {
                Layout.Alignment.ALIGN_CENTER
            }
        }
        //动态布局类
        val staticLayout = StaticLayout(
            sourceTextView.text,
            paint,
            rect.width(),
            alignment,
            1.0f,
            0.0f,
            false
        )
        val mFontMetrics = Rect()
        paint.getTextBounds(sourceTextView.text.toString(), 0, sourceTextView.text.length, mFontMetrics)
        //绘制文字
        canvas.save()
        // Shifts the drawing up so the top of the tallest glyph meets the bitmap's top edge. For
        // example, with a first baseline of 40 and a bounds top of -30 the shift is -10, so the
        // glyph top at 40-30=10 moves to 0.
        canvas.translate(
            rect.left.toFloat(),
            rect.top.toFloat() - (mFontMetrics.top + staticLayout.getLineBaseline(0))
        )
        staticLayout.draw(canvas)
        canvas.restore()
        //保存新图片到文件中
        BitmapSaver.saveBitmap(
            newBitmap,
            filePath
        )
        //释放图片
        BitmapPool.recycle(newBitmap)
        return filePath
    }

}
