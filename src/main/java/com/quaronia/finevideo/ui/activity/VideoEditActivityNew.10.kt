/*
 * Drives the screen where a video template is edited: the template's materials are built into one
 * view layer per group, and the user picks layers from a row of thumbnails. The template's canvas
 * size, the layer-index-to-group map (groupIndexMap) and the per-group material lists
 * (materialsByTrack) must already be filled when LayerLoadTask finishes. Its onPostExecute scales
 * the canvas to the container's height and adds one white FrameLayout per group, holding image and
 * text materials, to fl_container. Half a second later, refreshEditor takes a bitmap of every
 * layer, shows only the selected one and links image layers that share a link. It then builds the
 * thumbnail adapter from those bitmaps, and captureEnabled turns on only after all of this.
 */
package com.quaronia.finevideo.ui.activity

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import android.util.LongSparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.http.bean.AdResponse
import com.quaronia.finevideo.mvp.model.VideoDetailModel
import com.quaronia.finevideo.mvp.model.bean.ConfigJson
import com.quaronia.finevideo.mvp.model.bean.ImageMaterial
import com.quaronia.finevideo.mvp.model.bean.Material
import com.quaronia.finevideo.mvp.model.bean.TextMaterial
import com.quaronia.finevideo.mvp.model.db.DraftTemplate
import com.quaronia.finevideo.ui.adapter.MaterialSelectorAdapter
import com.quaronia.finevideo.ui.adapter.TextColorAdapter
import com.quaronia.finevideo.ui.adapter.TextFontAdapter
import com.quaronia.finevideo.ui.widget.HomeSortItemDecoration
import com.quaronia.finevideo.ui.widget.TemplateImageView
import com.quaronia.finevideo.utils.ArithHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_video_edit_new.*
import unnamed.DensityUtils
import unnamed.ConfigParser
import unnamed.DialogHelper
import unnamed.EditStateListener
import unnamed.LazyValue
import unnamed.MediaScanner
import unnamed.PlaybackHelper

/**
 * 视频编辑 主页面
 */
class VideoEditActivityNew : BaseActivity() , View.OnClickListener,
    RadioGroup.OnCheckedChangeListener, BaseQuickAdapter.OnItemClickListener , DialogHelper.ErrorListener,
    EditStateListener{


    private var extraInfo: String? = null

    private var anchorView: View? = null

    /**
     * 记录当前图层与GroupID对应关系
     */
    lateinit var groupIndexMap : LongSparseArray<Long>

    /**
     * Material lists keyed by the group id that groupIndexMap gives for a layer index;
     * onPostExecute sorts each list in place before building its layer.
     */
    lateinit var materialsByTrack : HashMap<Long, ArrayList<Material>>

    /**
     * Looked up by a material's group during refreshEditor, and handed to TemplateImageView layers
     * as their alpha view.
     */
    lateinit var groupImageViews : LongSparseArray<ImageView>

    lateinit var fontPathByKey : LongSparseArray<String>

    /**
     * 生成的图层截图
     */
    lateinit var previewBitmaps : ArrayList<Bitmap?>

    override fun getSensorPath(): String? {
        return null
    }

    /**
     * sensor 统计id
     */
    override fun getSensorEventId(): String? {
        return getString(R.string.sensor_event_id_video_make)
    }

    /**
     * sensor 统计 title
     */
    override fun getSensorTitle(): String? {
        return getString(R.string.sensor_title_video_make)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_edit_new
    }



    var configJson : ConfigJson? = null

    /**
     * 错误处理
     */
    override fun onError(errorMsg: String) {
        // Only hides the loading indicator; the error message is not shown to the user.
        dismissLoading()
    }


    private val lazyValue: LazyValue

    /**
     * 是否能够替换背景视频
     */
    fun canReplaceVideo(): Boolean {
        // All three conditions must hold: detail data is present, replaceVideo equals 1 and
        // replaceSeconds is positive. A null videoDetailModel short-circuits to false before any
        // of the `!!` reads.
        return (videoDetailModel != null
                && videoDetailModel!!.replaceVideo == 1L
                && videoDetailModel!!.replaceSeconds > 0.0f)
    }


    var templateImageView : TemplateImageView? = null

    var editingTextView : TextView? = null

    var selectedImageIndex = 0

    var materialIndex = 0

    var materialUiIndex = 0


    /**
     * 预览图列表
     */
    var materialAdapter : MaterialSelectorAdapter? = null

    var disposable : Disposable? = null

    var compositeDisposable : CompositeDisposable? = null

    var guideController : PlaybackHelper? = null

    /**
     * 草稿信息
     */
    var draftTemplate : DraftTemplate? = null

    var isKeyboardShown = false

    var clipCount = 0

    var colorIndex = 0

    var activeTab = 0


    var textColors : List<String>? = null

    /**
     * 颜色适配器
     */
    var textColorAdapter : TextColorAdapter? = null


    var selectedFontIndex = 0

    var textFontAdapter : TextFontAdapter? = null


    var adShown = false

    /**
     * 视频详情数据
     */
    var videoDetailModel : VideoDetailModel? = null

    /**
     * 广告数据
     */
    private var adResponse : AdResponse? = null

    /**
     * Template canvas width; it and canvasHeight must be positive, or onPostExecute reports a JSON
     * error and finishes.
     */
    var canvasWidth = 0

    var canvasHeight = 0

    /**
     * Despite its name, holds the on-screen layer width, set as canvasWidth * container height /
     * canvasHeight so the canvas keeps its aspect ratio.
     */
    var canvasHeight2 = 0

    /**
     * Holds the on-screen layer height, which is the measured height of fl_container at the time
     * the layers are built.
     */
    var lastIndex = 0

    /**
     * x缩放比,宽
     */
    var startScaleX = 0f

    /**
     * y缩放比,高
     */
    var startScaleY = 0f

    /**
     * Stays false until refreshEditor has captured the layer bitmaps and set up the selector.
     */
    var captureEnabled = false

    var draftTipShown = false

    var clipStart = 0

    var clipLength = 0

    var gap = 0

    var alignChangeCount = 0

    var effectRotation = 0

    var clipEnd = 0

    var isLoading = false

    val maxTextLength: Int

    var isFirstLoad: Boolean = true

    var isChanged = false

    var currentGroupIndex: Int = 0

    /**
     * Above 1, the batch import button is shown; otherwise it is made invisible but still takes up
     * layout space.
     */
    var frameRate: Int = 0

    var currentGroupId: Long = 1

    /**
     * Must be above zero for onPostExecute to build layers; with zero or less, the load ends in
     * the JSON error toast.
     */
    var lastTime: Long = 0

    /**
     * Runs on the main thread when its result arrives: -1 means an unsupported material, and any
     * other value is the highest layer index to build.
     */
    private inner class LayerLoadTask : AsyncTask<Any, Any, Long>() {

        /**
         * Runs only after onPostExecute has added the layer views to fl_container; it is reached
         * through the delayed post.
         */
        private fun refreshEditor(activity: VideoEditActivityNew) {
            // Rebuilt from scratch on every call, so index i here always matches child i of
            // fl_container and the adapter position.
            previewBitmaps.clear()
            if (fl_container!!.childCount > 0) {
                for (i in 0 until fl_container!!.childCount) {
                    // Captured before the visibility change below, so each layer is drawn while it
                    // is still in its earlier state; a null result is kept so that positions stay
                    // aligned.
                    val bitmap = MediaScanner.viewToBitmap(fl_container!!.getChildAt(i))
                    printLog("*** bitmap width = " + bitmap?.width + "   height = " + bitmap?.height)
                    previewBitmaps.add(bitmap)
                    // Only the layer at selectedPosition stays visible; every other layer is GONE
                    // and is seen only through its thumbnail.
                    if (i == selectedPosition) {
                        fl_container!!.getChildAt(i).visibility = View.VISIBLE
                    } else {
                        fl_container!!.getChildAt(i).visibility = View.GONE
                    }
                    // Layer indexes with no group entry, or with a null group, are skipped for
                    // linking, but they still keep their bitmap.
                    if (groupIndexMap.indexOfKey(i.toLong()) >= 0 && groupIndexMap.get(i.toLong()) != null) {
                        val materials = materialsByTrack[groupIndexMap.get(i.toLong())]
                        if (isListNotEmpty(materials) && materials != null) {
                            for (it in materials) {
                                if (it.layer != null) {
                                    // Image layers get the group's background view as their alpha
                                    // view and receive their own linkLayers list.
                                    if (groupImageViews.indexOfKey(it.group) >= 0
                                        && groupImageViews.get(it.group) != null
                                    ) {
                                        if (it.layer is TemplateImageView) {
                                            val bgImageView =
                                                groupImageViews.get(it.group)
                                            (it.layer as TemplateImageView).setPhotoImageViewArrayList(
                                                it.linkLayers
                                            )
                                            (it.layer as TemplateImageView).setAlpahView(bgImageView)
                                        }
                                        // Linking applies only when a material's link has more
                                        // than one entry; it then gathers every material in the
                                        // same group whose link matches.
                                        if (isListNotEmpty(it.link)) {
                                            if (it.link!!.size > 1) {
                                                for (tmp in materials) {
                                                    if (ConfigParser.isSameLink(
                                                            it.link,
                                                            tmp.link
                                                        )
                                                    ) {
                                                        if (tmp.layer != null) {
                                                            // The contains check keeps a layer from being added
                                                            // twice, so calling refreshEditor again does not
                                                            // grow linkLayers.
                                                            if (!it.linkLayers.contains(tmp.layer!!)) {
                                                                if (it.layer is TemplateImageView && tmp.layer is TemplateImageView) {
                                                                    // Ratio of this material's size to the linked one's.
                                                                    // For example, a width of 300 against a linked width
                                                                    // of 150 gives linkScaleWidth 2.0.
                                                                    val linkScaleWidth =
                                                                        ArithHelper.div(
                                                                            it.width,
                                                                            tmp.width
                                                                        )
                                                                    val linkScaleHeight =
                                                                        ArithHelper.div(
                                                                            it.height,
                                                                            tmp.height
                                                                        )
                                                                    (it.layer as TemplateImageView).linkScaleWidth =
                                                                        linkScaleWidth.toFloat()
                                                                    (it.layer as TemplateImageView).linkScaleHeight =
                                                                        linkScaleHeight.toFloat()
                                                                    printLog("*** it.width = " + it.width + "   tmp.width = " + tmp.width)
                                                                    printLog("*** linkScaleWidth = $linkScaleWidth   linkScaleHeight = $linkScaleHeight")
                                                                }
                                                                // Each linked layer also contributes its background
                                                                // image view, so showAllBgImageView below covers
                                                                // every linked background.
                                                                it.linkLayers.add(tmp.layer!!)
                                                                it.addBgImageView(tmp.bgImageView)
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                                // Called for every material in the group, whether or not it has a
                                // layer or links.
                                it.showAllBgImageView()
                            }
                        }
                    }
                }
            }
            // A new adapter is created on each call over the same previewBitmaps list; item clicks
            // go to the activity's onItemClick.
            materialAdapter = MaterialSelectorAdapter(
                R.layout.item_select_material_bottom,
                previewBitmaps
            )
            materialAdapter?.setOnItemClickListener(activity)
            rv_video_edit!!.adapter = materialAdapter
            rv_video_edit!!.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Guards against stacking a second decoration, and a doubled spacing, when
            // refreshEditor runs again on the same RecyclerView.
            if (rv_video_edit!!.getItemDecorationCount() == 0) {
                rv_video_edit!!.addItemDecoration(
                    HomeSortItemDecoration(
                        DensityUtils.dp2px(6.0f),
                        DensityUtils.dp2px(16.0f), DensityUtils.dp2px(16.0f)
                    )
                )
            }
            // Makes the layer container fully opaque once the layers and thumbnails are ready.
            fl_container!!.alpha = 1f
            dismissLoading()
            invokeRefresh(activity)
            captureEnabled = true
            invokeSetupTabs(activity)
        }

        override fun onPostExecute(result: Long) {
            // -1 表示当前版本不支持该素材
            if (result == -1L) {
                dismissLoading()
                showTipDialog(
                    null,  "当前版本不支持该素材",  "确定")  {di: DialogInterface, i: Int ->
                    finish()
                }
                return
            }
            // All three must hold, and lastTime must be positive, or control falls through to the
            // JSON error toast and finish.
            if (canvasWidth > 0 && canvasHeight > 0 && !materialsByTrack.isEmpty()) {
                if (lastTime > 0L) {
                    val height = fl_container!!.height
                    if (frameRate > 1) {
                        iv_batch_import!!.visibility = View.VISIBLE
                    } else {
                        iv_batch_import!!.visibility = View.INVISIBLE
                    }
                    lastIndex = height
                    // Integer math scales the width to the container height. With a 720 by 1280
                    // canvas and a height of 1000: 720 * 1000 / 1280 = 562, because the remainder
                    // is dropped.
                    canvasHeight2 = canvasWidth * lastIndex / canvasHeight
                    // Display-to-canvas ratios, computed through ArithHelper.div with a scale
                    // argument of 2. With the numbers above, these are 562 / 720 and 1000 / 1280.
                    startScaleX = ArithHelper.div(canvasHeight2, canvasWidth, 2).toFloat()
                    startScaleY = ArithHelper.div(lastIndex, canvasHeight, 2).toFloat()
                    val layoutParamsFlContainer = fl_container!!.layoutParams as RelativeLayout.LayoutParams
                    layoutParamsFlContainer.width = canvasHeight2
                    layoutParamsFlContainer.height = lastIndex
                    fl_container!!.layoutParams = layoutParamsFlContainer
                    player_surface_view!!.getLayoutParams().width = canvasHeight2
                    player_surface_view!!.getLayoutParams().height = lastIndex

                    val layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    // The range includes result, so layer indexes 0 through result are tried. Each
                    // index with a group and a non-empty material list becomes one FrameLayout, in
                    // index order.
                    for (index in 0L..result) {
                        if (groupIndexMap.indexOfKey(index) >= 0 && groupIndexMap.get(index) != null) {
                            val child = materialsByTrack[groupIndexMap.get(index)]
                            if (isListNotEmpty(child)) {
                                // Sorting first fixes the order in which the materials are added,
                                // which is their stacking order inside the layer.
                                ConfigParser.sortMaterials(child!!)
                                val frameLayout = FrameLayout(applicationContext)
                                frameLayout.layoutParams = ViewGroup.LayoutParams(
                                    canvasHeight2,
                                    lastIndex
                                )
                                frameLayout.setBackgroundColor(Color.WHITE)
                                for (material in child) {
                                    // Types 1 and 3 need an ImageMaterial and add the image before
                                    // the material, while type 4 needs a TextMaterial and adds the
                                    // material before the text. Any other type adds no view.
                                    when (material.type) {
                                        1, 3 -> if (material is ImageMaterial) {
                                            invokeAddImage(
                                                this@VideoEditActivityNew,
                                                frameLayout,
                                                material
                                            )
                                            invokeAddMaterial(
                                                this@VideoEditActivityNew,
                                                material,
                                                frameLayout
                                            )
                                        }
                                        4 -> if (material is TextMaterial) {
                                            invokeAddMaterial(
                                                this@VideoEditActivityNew,
                                                material,
                                                frameLayout
                                            )
                                            invokeAddText(this@VideoEditActivityNew, frameLayout, material)
                                        }
                                        else -> {
                                        }
                                    }
                                    // Every material in the list gets the display size, even when
                                    // its type added no view.
                                    material.setLayoutWidth(canvasHeight2)
                                    material.setLayoutHeight(lastIndex)
                                }
                                // The child is added with MATCH_PARENT params, so it fills
                                // fl_container, whose own size was set to the display size above.
                                fl_container!!.addView(frameLayout, layoutParams)
                            }
                        }
                    }
                    // The 500 ms delay lets the new layers lay out before refreshEditor draws them
                    // into bitmaps.
                    fl_container!!.postDelayed({ refreshEditor(this@VideoEditActivityNew) }, 500)
                    return
                }
            }
            // Reached when the canvas size is not positive, no materials were parsed, or lastTime
            // is zero or less.
            showToast(R.string.toast_material_json_error)
            finish()
        }


    }




}
