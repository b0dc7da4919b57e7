/*
 * Lets the user browse local media grouped by folder in a four-column grid and pick one item. Once
 * storage permission is granted, the presenter loads the media and calls onDataLoaded with type 1
 * and a folder list. That call rebuilds the folder popup and fills the grid from the folder the
 * popup adapter reports as selected. Tapping the path title shows or hides the popup, and choosing
 * a folder swaps the grid contents. A type-0 file goes straight back to the caller, while any
 * other file first goes through VideoClipActivity under request code 1006, whose result is passed
 * back.
 */
package com.quaronia.finevideo.ui.activity

import android.Manifest
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListPopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.barlibrary.ImmersionBar
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.http.bean.AdResponse
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import com.quaronia.finevideo.mvp.model.bean.LocalFolder
import com.quaronia.finevideo.mvp.model.bean.VideoMaterial
import com.quaronia.finevideo.mvp.presenter.VideoLoadPresenter
import com.quaronia.finevideo.ui.adapter.VideoSelectAdapter
import com.quaronia.finevideo.ui.widget.AdBannerView
import com.quaronia.finevideo.ui.widget.SpacesItemDecoration
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import unnamed.UserManager
import unnamed.DensityUtils as DisplayUtils
import unnamed.FolderAdapter
import unnamed.LogUtils
import unnamed.MediaScanner
import unnamed.DensityUtils as ScreenUtils
import unnamed.VideoLoadContract

class SelectVideoActivity : BaseActivity(), VideoLoadContract.DataLoadListener, AdapterView.OnItemClickListener,
    View.OnClickListener {
    /**
     * Replaced wholesale on each type-1 load. The popup adapter is built over this same list, so
     * the popup positions used in onItemClick index into it directly.
     */
    private var folderList: ArrayList<LocalFolder> = ArrayList()
    /**
     * Null until showFolderPopup first runs, and replaced by a new popup on every later call.
     */
    private var folderPopupWindow: ListPopupWindow? = null

    private var adapter: VideoSelectAdapter? = null

    /**
     * Read from the launching intent. Its replace fields decide how loading is done, and its
     * inputPath is overwritten with the chosen file before it goes to the clip screen.
     */
    private var videoMaterial: VideoMaterial? = null

    private var adResponse: AdResponse? = null

    private val presenter = VideoLoadPresenter()

    /**
     * One quarter of the screen width, matching the four grid columns; a 1080px-wide screen gives
     * 270.
     */
    var itemWidth = 0

    private fun onFileItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Rejects positions outside the adapter's current data, which setNewData can swap out
        // after a folder change.
        if (position < 0 || position >= adapter.data.size) {
            return
        }
        val path = (adapter.data[position] as LocalFile).path
        if (checkFile(
                path
            )
        ) {
            val localFile = adapter.data[position] as LocalFile
            // Type 0 needs no clipping, so its path and type are returned to the caller at once
            // and this screen closes.
            if (localFile.type == 0) {
                val data = Intent()
                data.putExtra("mediaType", localFile.type)
                data.putExtra("filePath", path)
                setResult(RESULT_OK, data)
                finish()
            } else {
                // If no material was supplied, the path is not recorded and a null extra is sent
                // on.
                videoMaterial?.inputPath = path
                val intent = Intent(activityContext, VideoClipActivity::class.java)
                intent.putExtra("videoMaterial", videoMaterial)
                // This request code must match the one checked in onActivityResult for the clip
                // result to be passed back.
                launchActivityForResult(
                    intent,
                    1006
                )
            }
        }
    }

    private fun showFolderPopup() {
        // A new popup is built over the current folderList each time: first from initView with the
        // empty starting list, then again after loading.
        folderPopupWindow = ListPopupWindow(activityContext)
        val popupWindow = folderPopupWindow ?: return
        popupWindow.setModal(true)
        val dm = resources.displayMetrics
        popupWindow.setContentWidth(dm.widthPixels)
        // Leaves 200dp, as converted by dp2px, of the screen height uncovered by the popup.
        popupWindow.height = DisplayUtils.getScreenHeight() - DisplayUtils.dp2px(200f)
        val folderAdapter = FolderAdapter(activityContext, folderList)
        popupWindow.setAdapter(folderAdapter)
        popupWindow.setAnchorView(findViewById<RelativeLayout>(R.id.rl_titlebar))
        popupWindow.setAnimationStyle(R.style.PopupAnimation)
        popupWindow.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this,R.color.white)))
        popupWindow.setOnItemClickListener(this)
        popupWindow.setOnDismissListener { this.onPopupDismiss() }
        // Resets the grid to the adapter's selected folder. A null result passes null into
        // setNewData.
        adapter?.setNewData(folderAdapter.currentFolder()?.localFiles)
    }

    override fun <T> onDataLoaded(
        type: Int,
        result: T
    ) {
        // Only type 1 is handled. The unchecked cast relies on the presenter delivering an
        // ArrayList of LocalFolder for that type.
        if (1 == type) {
            folderList = result as ArrayList<LocalFolder>
            showFolderPopup()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_video
    }

    override fun getToolbarTitle(): String? {
        return null
    }

    override fun getSensorEventId(): String? {
        return getString(R.string.sensor_event_id_select_video)
    }

    override fun getSensorTitle(): String? {
        return getString(R.string.sensor_title_select_video)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The caller must supply a VideoMaterial extra, because a missing one makes this non-null
        // cast throw.
        videoMaterial = intent.getSerializableExtra("videoMaterial") as VideoMaterial
        // Attached before the permission request, because the grant callback starts loading, which
        // reports back to this view.
        presenter.attachView(this)
        initPermission()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_filepath).setOnClickListener(this)

        itemWidth = ScreenUtils.getScreenWidth() / 4
        adapter = VideoSelectAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = GridLayoutManager(activityContext, 4)
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(SpacesItemDecoration(1))
        adapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_list))
        // Only child-view clicks reach onFileItemClick, since no plain item click listener is set
        // here.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            onFileItemClick(
                adapter,
                view,
                position
            )
        }
        // Builds an empty popup up front so the title toggle has something to show before loading
        // finishes.
        showFolderPopup()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .flymeOSStatusBarFontColor(R.color.black)
            .statusBarDarkFont(false)
            .statusBarColor("#282828")
            .fitsSystemWindows(true)
            .init()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a 1006 result that carries filePath is passed on. A cancel or a result without a
        // path leaves this screen open.
        if (1006 == requestCode && RESULT_OK == resultCode && data != null && data.hasExtra(
                "filePath"
            )
        ) {
            val intent = Intent()
            intent.putExtra("filePath", data.getStringExtra("filePath"))
            // Missing extras fall back to -1 for mediaType and true for isMute.
            intent.putExtra("mediaType", data.getIntExtra("mediaType", -1))
            intent.putExtra("isMute", data.getBooleanExtra("isMute", true))
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            com.flash.show.R.id.iv_back -> finish()
            // Does nothing until a popup exists.
            com.flash.show.R.id.tv_filepath -> if (folderPopupWindow != null) {
                val popupWindow = folderPopupWindow!!
                if (!popupWindow.isShowing) {
                    popupWindow.show()
                    // Switches the title arrow to ic_up while the popup is showing, and
                    // onPopupDismiss switches it back to ic_down.
                    MediaScanner.setTextDrawable(
                        activityContext,
                        R.mipmap.ic_up,
                        findViewById(R.id.tv_filepath)
                    )
                } else {
                    popupWindow.dismiss()
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Indexes folderList by the popup position, relying on the popup adapter listing folders
        // in the same order.
        LogUtils.debug("onItemClick " + folderList[position])
        val folder = folderList[position]
        findViewById<TextView>(R.id.tv_filepath).text = folder.name
        adapter?.setNewData(folder.localFiles)
        val popupWindow = folderPopupWindow
        popupWindow?.dismiss()
        SensorsDataAutoTrackHelper.trackListView(parent, view, position)
    }

    override fun onResume() {
        super.onResume()
        // Hides the banner only when an ad response exists and the app is ad-free, and otherwise
        // leaves it as laid out.
        if (adResponse != null) {
            if (UserManager.isVip()) {
                val adBannerView = findViewById<AdBannerView>(R.id.ad_banner)
                adBannerView?.visibility = View.GONE
            }
        }
    }

    private fun onPopupDismiss() {
        MediaScanner.setTextDrawable(this, R.mipmap.ic_down, findViewById(R.id.tv_filepath))
    }

    private fun initPermission() {
        // notice 相册权限
        requestPermission(
            listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            "权限仅用于获取相册图片进行作品制作，用完即删，不会保留您的人脸照片和数据信息，请知悉",
            {
                // Runs only after the permission is granted. The denial callback is empty, so the
                // grid stays empty if permission is refused.
                presenter.loadVideos(shouldReplaceVideo(), videoMaterial!!.replaceSeconds)
            }, {

            }, true
        )
    }

    /**
     * desc 判断是是否需要替换素材原视频的部分时长
     *
     * @return 是否需要替换素材原视频的部分时长
     */
    fun shouldReplaceVideo(): Boolean {
        // With no material there is nothing to replace.
        if (videoMaterial == null) {
            return false
        }
        // For example, replaceVideo 1 with replaceSeconds 3.5 gives true, while replaceSeconds 0
        // or replaceVideo 0 gives false.
        return videoMaterial!!.replaceVideo == 1L && videoMaterial!!.replaceSeconds > 0f
    }
}
