/*
 * Lets the user pick several local images and return their paths, in a chosen order, to the
 * caller. After storage permission is granted, the presenter loads the local folders and hands
 * them back through onResult with type 1. That result builds the folder popup and fills the
 * four-column grid with the current folder's images. Tapping a grid image adds it to the bottom
 * horizontal strip, up to maxSelect items; strip items can be dragged to reorder or deleted.
 * Commit returns the strip's paths as "key_image_select". The strip's item count is the selection
 * count that every tip update reads.
 */
package com.quaronia.finevideo.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.gyf.barlibrary.ImmersionBar
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.common.MediaGridInset
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import com.quaronia.finevideo.mvp.model.bean.LocalFolder
import com.quaronia.finevideo.mvp.presenter.ImageLoadPresenter
import com.quaronia.finevideo.ui.widget.SpacesItemDecoration
import unnamed.AppEventTracker
import unnamed.DensityUtils
import unnamed.FolderAdapter
import unnamed.ImageLoader
import unnamed.LogUtils
import unnamed.MediaScanner
import unnamed.PermissionHelper
import unnamed.ImageLoadContract.ResultListener

class BatchImportActivity : BaseActivity(), ResultListener,
    AdapterView.OnItemClickListener {
    /**
     * Stays null until the folder list arrives, so the path toggle and handleBack do nothing
     * before loading finishes.
     */
    private var folderPopupWindow: ListPopupWindow? = null
    /**
     * Assigned only in onResult. onItemClick can safely index it because the popup that triggers
     * it is built right after the assignment.
     */
    private lateinit var mLocalFolderList: ArrayList<LocalFolder>
    /**
     * Pixel side length of each square grid cell: the screen width divided by 4, so 1080 px gives
     * 270.
     */
    private var itemSize = 0
    private var maxSelect = 4
    private lateinit var imageListAdapter: BaseQuickAdapter<LocalFile, BaseViewHolder>
    private lateinit var bottomAdapter: BaseItemDraggableAdapter<LocalFile, BaseViewHolder>
    private val imageLoadPresenter: ImageLoadPresenter =
        ImageLoadPresenter()

    override fun getLayoutId(): Int {
        return R.layout.activity_batch_import
    }

    /**
     * Only type 1 is handled, and the cast is unchecked; other result types are ignored.
     */
    override fun <T> onResult(type: Int, result: T) {
        if (1 == type) {
            mLocalFolderList = result as ArrayList<LocalFolder>
            initFolderPopup()
        }
    }

    private fun initFolderPopup() {
        folderPopupWindow = ListPopupWindow(activityContext)
        folderPopupWindow?.run {
            isModal = true
            setContentWidth(resources?.displayMetrics!!.widthPixels)
            // The popup ends 50dp above the top of the bottom layout. The value is read when the
            // result arrives, after layout, so top holds a real position.
            height = findViewById<LinearLayout>(R.id.ll_bottom_layout).top - DensityUtils.dp2px(50f)
            val localFolderAdapter = FolderAdapter(activityContext, mLocalFolderList)
            setAdapter(localFolderAdapter)
            anchorView = findViewById(R.id.tv_filepath)
            setAnimationStyle(R.style.PopupAnimation)
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activityContext, R.color.white)))
            setOnItemClickListener(this@BatchImportActivity)
            // Resets the path arrow to the down icon; the path click handler sets the up icon when
            // showing.
            setOnDismissListener {
                MediaScanner.setTextDrawable(
                    activityContext,
                    R.mipmap.ic_down,
                    findViewById(R.id.tv_filepath)
                )
            }
            // Fills the grid with the folder adapter's current folder on first load, before the
            // user picks any folder.
            imageListAdapter.setNewData(localFolderAdapter.currentFolder()?.localFiles)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        imageLoadPresenter.attachView(this)
        // A missing extra keeps the default of 4.
        maxSelect = intent.getIntExtra("key_image_select_max", 4)
        itemSize = ScreenUtils.getScreenWidth() / 4
        // The tip always shows the current count against maxSelect, starting at 0.
        findViewById<TextView>(R.id.tv_tips).text =
            String.format(getString(R.string.text_image_select_tip), 0, maxSelect)
        imageListAdapter =
            object : BaseQuickAdapter<LocalFile, BaseViewHolder>(
                R.layout.layout_cover_list_item,
                ArrayList()
            ) {
                override fun convert(helper: BaseViewHolder, item: LocalFile) {
                    ImageLoader.load(
                        mContext,
                        item.path,
                        helper.getView(R.id.iv_album_cover),
                        R.color.color_d9d9
                    )
                    helper.addOnClickListener(R.id.iv_album_cover)
                }

                // Forces square cells of itemSize, so four cells span the screen width; the span
                // count of 4 set below must match this division.
                override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
                    val view: View = mLayoutInflater.inflate(layoutResId, parent, false)
                    view.layoutParams.height = getItemSize()
                    view.layoutParams.width = getItemSize()
                    return view
                }
            }
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(
            MediaGridInset(
                4,
                resources!!.getDimensionPixelSize(R.dimen.dist_2),
                false
            )
        )
        imageListAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_list))
        // selectSize is the count before adding, hence selectSize + 1 in the tip. With maxSelect 4
        // and 3 selected, a tap adds the fourth image and shows 4 of 4; the next tap only shows
        // the limit toast.
        imageListAdapter.setOnItemChildClickListener { adapter, view, position ->
            val selectSize = bottomAdapter.itemCount
            if (selectSize < maxSelect) {
                val item: LocalFile = adapter.getItem(position) as LocalFile
                bottomAdapter.addData(item)
                MediaScanner.scrollToPosition(bottomAdapter.itemCount - 1, findViewById(R.id.rv_bottom_list))
                findViewById<TextView>(R.id.tv_tips).text =
                    String.format(
                        getString(R.string.text_image_select_tip),
                        selectSize + 1,
                        maxSelect
                    )
            } else {
                showToast("最多选择${maxSelect}张")
            }
        }
        // Holds the current selection; its data order is exactly the order of paths returned on
        // commit.
        bottomAdapter = object : BaseItemDraggableAdapter<LocalFile, BaseViewHolder>(
            R.layout.item_feedback_img,
            ArrayList()
        ) {
            override fun convert(helper: BaseViewHolder, file: LocalFile?) {
                helper.addOnClickListener(R.id.iv_delete)
                ImageLoader.load(
                    mContext,
                    file!!.path,
                    helper.getView(R.id.iv_img),
                    R.color.color_d9d9
                )
            }

            // Fixed 65dp square thumbnails. The cast holds because inflating with the RecyclerView
            // as parent gives the view layout params of that parent's type.
            override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
                val view: View = mLayoutInflater.inflate(layoutResId, parent, false)
                val layoutParams =
                    view.layoutParams as RecyclerView.LayoutParams
                layoutParams.height = DensityUtils.dp2px(65f)
                layoutParams.width = layoutParams.height
                return view
            }
        }
        // The delete icon is the only registered child click, so any child click removes that
        // item. The tip is then recomputed from the new item count.
        bottomAdapter.setOnItemChildClickListener { adapter, view, position ->
            bottomAdapter.remove(position)
            findViewById<TextView>(R.id.tv_tips).text =
                String.format(
                    getString(R.string.text_image_select_tip),
                    bottomAdapter.itemCount,
                    maxSelect
                )
        }
        findViewById<RecyclerView>(R.id.rv_bottom_list).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_bottom_list).addItemDecoration(SpacesItemDecoration(12))
        bottomAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_bottom_list))
        // Drag support comes from the touch helper, with fl_feedback_img as the drag handle; the
        // true argument makes dragging start on long press.
        val itemDragAndSwipeCallback: ItemDragAndSwipeCallback =
            ItemDragAndSwipeCallback(bottomAdapter)
        val itemTouchHelper: ItemTouchHelper = ItemTouchHelper(itemDragAndSwipeCallback)
        itemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.rv_bottom_list))
        bottomAdapter.enableDragItem(
            itemTouchHelper,
            R.id.fl_feedback_img,
            true
        )
        bottomAdapter.setOnItemDragListener(null)
        // Toggles the folder popup; taps before the folders load are ignored because the popup is
        // still null.
        findViewById<TextView>(R.id.tv_filepath).setOnClickListener {
            if (folderPopupWindow != null) {
                if (!folderPopupWindow!!.isShowing) {
                    folderPopupWindow!!.show()
                    MediaScanner.setTextDrawable(
                        this,
                        R.mipmap.ic_up,
                        findViewById(R.id.tv_filepath)
                    )
                } else {
                    folderPopupWindow!!.dismiss()
                }
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // With an empty selection, commit does nothing and the screen stays open. Otherwise paths
        // are collected in strip order and returned with RESULT_OK before finishing.
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            if (bottomAdapter.itemCount != 0) {
                val intent = Intent()
                val arrayList = ArrayList<String>()
                for (data in bottomAdapter.data) {
                    arrayList.add(data.path)
                }
                intent.putStringArrayListExtra("key_image_select", arrayList)
                setResult(Activity.RESULT_OK, intent)
                AppEventTracker.trackPageClick(
                    "选择图片页",
                    "确定",
                    "批量导入"
                )
                finish()
            }
        }
        // Loading starts only from the grant callback. The deny callback is empty, so without the
        // permission the grid stays empty.
        PermissionHelper.requestPermissions(
            this,
            listOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), "权限仅用于获取相册图片进行作品制作，用完即删，不会保留您的人脸照片和数据信息，请知悉",
            {
                imageLoadPresenter.loadLocalImages(
                    false
                )
            },
            {
            },
            true
        )
    }

    /**
     * position indexes mLocalFolderList directly. This relies on FolderAdapter showing that same
     * list in the same order.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        LogUtils.log("onItemClick ${mLocalFolderList[position]}")
        val folder: LocalFolder = mLocalFolderList[position]
        findViewById<TextView>(R.id.tv_filepath).text = folder.name
        imageListAdapter.setNewData(folder.localFiles)
        folderPopupWindow?.dismiss()
        AppEventTracker.trackPageClick(
            "选择图片页",
            "点击照片",
            "批量导入"
        )
    }

    /**
     * Closes an open popup before the base back handling runs.
     */
    override fun goBack() {
        if (folderPopupWindow != null) {
            if (folderPopupWindow!!.isShowing) {
                folderPopupWindow!!.dismiss()
            }
        }
        super.goBack()
    }

    /**
     * Read by the grid adapter each time a cell is inflated. A later setItemSize call affects only
     * cells inflated afterwards.
     */
    fun getItemSize(): Int {
        return itemSize
    }

    fun setItemSize(itemSize: Int) {
        this.itemSize = itemSize
    }

    /**
     * Event id and title for the analytics reporting handled by BaseActivity.
     */
    override fun getSensorEventId(): String? {
        return getString(R.string.sensor_event_id_batch_import)
    }

    override fun getSensorTitle(): String? {
        return getString(R.string.sensor_title_batch_import)
    }

    /**
     * This screen reports no page source.
     */
    override fun getSensorPath(): String? {
        return null
    }


    /**
     * Dark status bar with light text, and content laid out to fit below the system bars.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .flymeOSStatusBarFontColor(R.color.black)
            .statusBarDarkFont(false)
            .statusBarColor("#282828")
            .fitsSystemWindows(true)
            .init()

    }

}
