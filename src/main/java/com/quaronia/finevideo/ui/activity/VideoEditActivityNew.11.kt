/*
 * Reads a video template's config.json on a background thread and turns each asset entry into a
 * text or image Material, bucketed by the asset's group value. LayerLoadTask first resets the
 * activity's selection count, page count and group map. It then checks and parses the config,
 * numbers and sorts the assets, and walks them once, filling materialsByGroup, groupIndexMap,
 * pageCount, maxSelect, lastTimestamp and currentGroupId. The task returns the number of distinct
 * groups it saw, or -1 when the config is not valid JSON or has no "ui_version" key. These fields
 * are written from the worker thread and are complete only once onPostExecute runs.
 */
package com.quaronia.finevideo.ui.activity

import android.os.AsyncTask
import android.os.Handler
import android.util.LongSparseArray
import android.view.View
import android.widget.RadioGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.mvp.model.VideoDetailModel
import com.quaronia.finevideo.mvp.model.bean.ImageMaterial
import com.quaronia.finevideo.mvp.model.bean.Material
import com.quaronia.finevideo.mvp.model.bean.TextMaterial
import com.quaronia.finevideo.mvp.model.db.UploadVideo
import org.json.JSONObject
import unnamed.ConfigParser
import unnamed.DialogHelper
import unnamed.EditStateListener
import com.quaronia.finevideo.utils.FileUtils as FileReader
import java.io.File

class VideoEditActivityNew : BaseActivity(),
    View.OnClickListener , RadioGroup.OnCheckedChangeListener,
    BaseQuickAdapter.OnItemClickListener, DialogHelper.ErrorListener, EditStateListener {

    private var canvasWidth2: Int =0

    private var canvasHeight2: Int =0

    var canvasWidth3: Int =0

    var canvasHeight3: Int =0

    private var uploadVideo: UploadVideo? = null
    /**
     * Supplies materialPath for every file the task reads, and has its snap and fps overwritten
     * when the config provides them.
     */
    var videoDetailModel: VideoDetailModel? = null

    /**
     * Maps each material's sequential groupIndex back to the config group it came from; for
     * example, groups 0, 3, 3, 7 give the entries 0→0, 1→3 and 2→7.
     */
    var groupIndexMap = LongSparseArray<Long>()

    private val handler = Handler()

    /**
     * Declared inner so it can read and write the activity's fields directly from doInBackground.
     */
    private inner class LayerLoadTask : AsyncTask<Void, Void, Long>() {
        override fun onPreExecute() {
            // Runs on the UI thread before the background work starts, so the loading dialog is up
            // while the config is read.
            showLoading(getString(R.string.loading), false)
        }

        // The returned count comes from timeStampIndex, which grows only when an asset opens a new
        // group.
        override fun doInBackground(vararg parms: Void): Long {
            var timeStampIndex: Long = 0
            // Reset before reading so that loading again does not add to counts left from an
            // earlier template.
            maxSelect = 0 //重置最大选择数量
            pageCount = 0 //重新填充数据需要重置已有页面
            materialsByGroup.clear()
            // If the path check fails, nothing is read and the task returns 0 with the state
            // already cleared.
            if (checkMaterialPath(videoDetailModel?.materialPath )) {
                // The file name is appended straight to materialPath, so that path is expected to
                // end in a separator.
                val value = FileReader.read(videoDetailModel?.materialPath + "config.json")
                try {
                    // This raw parse only checks for "ui_version"; a parse error is caught here
                    // and also yields -1.
                    val config = JSONObject(value)
                    if (!config.has("ui_version")) {
                        //说明不是此APP的支持的版本
                        return -1
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return -1
                }
                // Full parse into the template model, done only after the version check passed.
                configJson = ConfigParser.parse(value)
                //处理模板信息
                if (configJson != null) {
                    //设置snap
                    if (hasValue(configJson!!.snap)) {
                        videoDetailModel?.snap = configJson!!.snap
                    }
                    //设置FPS
                    if (configJson!!.fps > 0) {
                        videoDetailModel?.fps= configJson!!.fps
                    }
                    // Both assets and size are required; without them no materials are built and
                    // the task returns 0.
                    if (hasValue(configJson!!.assets) && hasValue(configJson!!.size)) {
                        // Required length of ui.area for a text layer's fields to be filled.
                        val widthSize = 4
                        /**
                         * "size": [
                        1080,
                        1920
                        ]
                         */
                        //模板设置的宽度
                        templateWidth = configJson!!.size!!.get(0).toInt()
                        //模板设置的高度
                        templateHeight = configJson!!.size!!.get(1).toInt()
                        //设置AssetIndex
                        var assetIndex = 0
                        // Numbering happens before sortAssets, so each asset keeps its position in
                        // the file; the third entry keeps assetIndex 2 wherever the sort moves it.
                        if (configJson!!.assets != null) {
                            for (layModel in configJson!!.assets!!) {
                                layModel.assetIndex = assetIndex++
                            }
                        }
                        ConfigParser.sortAssets(configJson!!.assets!!)
                        if (configJson!!.assets != null) {
                            for (assetModel in configJson!!.assets!!) {
                                /**
                                 *{"name":"图层话题.png","group":0,"type":2,"duration":1,"recordable":true,
                                 * "ui":{
                                 * "p":[281.0,259.0],  位置 startx starty
                                 * "a":[0.28141025641025643,0.06641025641025643], 缩放中心  pivotX pivotY   中心点
                                 * "s":[0.49,0.49],  缩放值  scaleX scaleY
                                 * "r":0,            旋转角度
                                 * "editSize":[557,135],       尺寸  width   height
                                 * "t":1.0,           透明度
                                 * "area":[],
                                 * "default":""}
                                 * }
                                 */
                                val ui = assetModel.ui ?: continue
                                // Assigned in exactly one branch below, so the shared fields after
                                // the if/else apply to both text and image layers.
                                val material: Material
                                //类型4为文字图层
                                if (assetModel.type == 4) {
                                    val textMaterial = TextMaterial()
                                    material = textMaterial
                                    // A text layer whose area lacks four values is still added,
                                    // but keeps TextMaterial's default content and position.
                                    if (hasValue(ui.area) && ui.area!!.size == widthSize) {
                                        val textUi = ui.defaultX
                                        var text: String? = null
                                        // An empty default gives empty content; otherwise the
                                        // default text is trimmed of surrounding spaces.
                                        if (isEmptyText(textUi)) {
                                            text = ""
                                        } else {
                                            text = ui.defaultX?.trim()
                                        }
                                        textMaterial.textPoint = null
                                        textMaterial.content = text
                                        textMaterial.max = ui.max
                                        textMaterial.font = ui.font
                                        textMaterial.fontSize = ui.size
                                        textMaterial.fill = ui.fill
                                        textMaterial.align = ui.align
                                        // Position comes from the first two area values, truncated
                                        // to Int, while width and height take the whole template
                                        // size rather than the area.
                                        textMaterial.startX = ui.area!![0].toInt()
                                        textMaterial.startY = ui.area!![1].toInt()
                                        textMaterial.width = templateWidth
                                        textMaterial.height = templateHeight
                                    }
                                } else {
                                    val mImageMaterial = ImageMaterial()
                                    material = mImageMaterial
                                    // Both are rebuilt for every image asset, so the duplicate
                                    // check below only looks at matches found while scanning for
                                    // this one asset.
                                    var materialNumberFlag = false
                                    val sameLinkNames =
                                        java.util.ArrayList<String>()
                                    // All four arrays must have exactly two values; otherwise the
                                    // image keeps default geometry and does not add to maxSelect.
                                    if (hasValue(ui.p) && ui.p!!.size == 2 &&
                                        hasValue(ui.a) && ui.a!!.size == 2 &&
                                        hasValue(ui.s) && ui.s!!.size == 2 &&
                                        ui.editSize != null && hasValue(ui.editSize) && ui.editSize?.size == 2
                                    ) {
                                        mImageMaterial.startX = ui.p!![0]
                                        mImageMaterial.startY = ui.p!![1]
                                        mImageMaterial.pivotX = ui.a!![0]
                                        mImageMaterial.pivotY = ui.a!![1]
                                        mImageMaterial.scaleX = ui.s!![0]
                                        mImageMaterial.scaleY = ui.s!![1]
                                        mImageMaterial.rotate = ui.r.toFloat()
                                        mImageMaterial.alpha = ui.t
                                        //设置actual原始宽度
                                        mImageMaterial.width = ui.editSize!![0].toInt()
                                        mImageMaterial.height = ui.editSize!![1].toInt()
                                        // Only assets linked to more than one entry are compared
                                        // with every asset in the list, including themselves.
                                        if (hasValue(assetModel.link) && assetModel.link!!.size > 1) {
                                            for (tempAsset in configJson!!.assets!!) {
                                                if (!hasValue(tempAsset.link)) {
                                                    continue
                                                }
                                                if (ConfigParser.sameLink(
                                                        assetModel.link,
                                                        tempAsset.link
                                                    )
                                                ) {
                                                    //如果是相同link
                                                    if (sameLinkNames.contains(assetModel.name) && sameLinkNames.contains(
                                                            tempAsset.name
                                                        )
                                                    ) {
                                                        //已经包含相同link组合了，不统计在内
                                                        materialNumberFlag = true
                                                    } else {
                                                        //统计
                                                        sameLinkNames.add(assetModel.name!!)
                                                        // The first match records both names; a later match
                                                        // whose two names are both already recorded sets
                                                        // materialNumberFlag instead.
                                                        sameLinkNames.add(tempAsset.name!!)
                                                    }
                                                }
                                            }
                                        }
                                        // Each fully positioned image adds one to maxSelect unless
                                        // a repeated link pair was found during its scan.
                                        if (!materialNumberFlag) {
                                            //如果统计结果发现有相同的组合则不统计在内
                                            maxSelect = maxSelect + 1
                                        }
                                    }
                                }
                                material.area = ui.area
                                material.type = assetModel.type
                                material.keyName = assetModel.name
                                material.group = assetModel.group
                                material.assetIndex = assetModel.assetIndex
                                material.uiIndex = assetModel.uiIndex
                                material.uiFile = assetModel.uiFile
                                material.duration = assetModel.duration
                                material.link = assetModel.link
                                //设置新的path
                                material.materialPath = videoDetailModel?.materialPath+ assetModel.name
                                material.originalMaterialPath = "${videoDetailModel?.materialPath}${File.separator}assets${File.separator}${assetModel.name}"
                                var materialsTimestampIndex = 0L
                                var materialList: java.util.ArrayList<Material>
                                // A group that already has materials reuses its first element's
                                // groupIndex; a new group takes the next counter value. For the
                                // groups 0, 0, 5 this gives groupIndex 0, 0, 1 and a result of 2,
                                // following the sorted order.
                                if (materialsByGroup.containsKey(assetModel.group) && hasValue(
                                        materialsByGroup[assetModel.group]
                                    )
                                ) {
                                    materialList = materialsByGroup[assetModel.group]!!
                                    materialsTimestampIndex = materialList[0].groupIndex
                                    material.groupIndex = materialsTimestampIndex
                                } else {
                                    materialList =
                                        java.util.ArrayList()
                                    materialsTimestampIndex = timeStampIndex++
                                    material.groupIndex = materialsTimestampIndex
                                }
                                // Logs each material's groupIndex next to its group and keyName,
                                // so the grouping can be checked.
                                logMaterial("*** material.groupIndex = " + material.groupIndex + "   material.group = " + material.group + "   material.keyName = " + material.keyName)
                                materialList.add(material)
                                // Storing the list back is what registers a newly created group
                                // list in the map.
                                materialsByGroup[assetModel.group] = materialList
                                // Written for every material, but materials in one group share a
                                // groupIndex and a group, so repeats only rewrite the same entry.
                                groupIndexMap
                                    .put(material.groupIndex, material.group)
                                //更新页数
                                pageCount = pageCount + 1

                                //最后一个timestamp
                                lastTimestamp =
                                    Math.max(
                                        lastTimestamp,
                                        assetModel.group
                                    )

                                //初始时间点
                                if (currentGroupId < 0) {
                                    // Only the first asset reached while currentGroupId is still
                                    // negative sets it, so after the sort it holds the group of
                                    // the earliest such asset.
                                    currentGroupId = assetModel.group
                                }
                            }
                        }

                    }
                }
            }
            // Reached for every path that did not return -1; it is 0 when no assets were
            // processed.
            return timeStampIndex
        }

        // Runs on the UI thread with the group count or -1 and passes it to AsyncTask's own
        // handler.
        override fun onPostExecute(timeStampIndex: Long) {
            super.onPostExecute(timeStampIndex)
        }
    }
}
