/*
 * Shows the signed-in user's created videos in a three-column paged grid and lets the user play,
 * delete or download each one. Pages are requested through MiVideoPresenter, and every reply
 * returns to handleTaskResult, which picks a branch by request path. currPage, currPosition,
 * currVideoBean and filePath carry state from a click to the reply that follows it. Download runs
 * in two steps: the video request returns a URL, then a file download ends in a local database
 * record. The exported and hasDeleted flags are set by those replies and are read once in
 * onDestroy, which posts bus events.
 */
package com.quaronia.finevideo.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseMvpActivity
import com.quaronia.finevideo.http.bean.LikeInfoResponse
import com.quaronia.finevideo.http.bean.UserVideoRequest
import com.quaronia.finevideo.http.bean.VideoDownLoadRequest
import com.quaronia.finevideo.http.bean.VideoDownResponse
import com.quaronia.finevideo.http.bean.VideosByDataResponse
import com.quaronia.finevideo.mvp.model.bean.IHttpResult
import com.quaronia.finevideo.mvp.model.db.UploadVideo
import com.quaronia.finevideo.mvp.presenter.MiVideoPresenter
import com.quaronia.finevideo.ui.adapter.HistoryVideoAdapter
import com.quaronia.finevideo.utils.FileUtils
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.Date
import kotlinx.android.synthetic.main.activity_history_creation.*
import unnamed.AppConstants2
import unnamed.EventBus as AppEventBus
import unnamed.AppEventTracker
import unnamed.ClickThrottle
import unnamed.LogUtils as DebugLog
import unnamed.EventMessage
import unnamed.OnLoadMoreCallback
import unnamed.OnRefreshCallback
import unnamed.PreferenceStore
import unnamed.RefreshLayoutHandle
import unnamed.TaskContract

class HistoryCreationActivity : BaseMvpActivity(), TaskContract.View,
    BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener, OnRefreshCallback, OnLoadMoreCallback {

    /**
     * Created in initView and bound to rv_my_creation there, so every later use goes through a
     * safe call.
     */
    private var adapter: HistoryVideoAdapter? = null
    lateinit var miVideoPresenter: MiVideoPresenter
    private var videosResponse: VideosByDataResponse? = null
    private var hasDeleted: Boolean = false
    private var visitCount: Int = 0
    private var videoCount: Int = 0
    private var exported: Boolean = false

    private var currPage = 1
    private var pageSize = 30

    /**
     * Index of the last clicked row; -1 means no row is pending, and the delete reply skips its
     * reload while it holds -1.
     */
    private var currPosition = -1

    private var currVideoBean: VideosByDataResponse.VideoListBean.VideosBean? = null

    /**
     * Item whose download was last requested; the downloadfinish reply saves its details.
     */
    private var downloadVideoBean: VideosByDataResponse.VideoListBean.VideosBean? = null

    /**
     * Full local path of the file being downloaded, set when the download URL arrives and read
     * when the downloadfinish reply comes in.
     */
    private var filePath: String? = null

    private val disposables = CompositeDisposable()
    override fun getLayoutId() = R.layout.activity_history_creation

    /**
     * Binds the presenter before anything else so that loadVideos, called at the end, can send the
     * first page request.
     */
    override fun initView(savedInstanceState: Bundle?) {
        miVideoPresenter = MiVideoPresenter()
        bindView(this, miVideoPresenter)
        tv_title.text = getString(R.string.title_my_history)

        val emptyView = View.inflate(this, R.layout.layout_mine_child_common_empty, null)

        refresh_layout.apply {
            K6A(this@HistoryCreationActivity)
            Wgs(this@HistoryCreationActivity)
            SKO(90f)
            Yh3CA(true)
            FKavd(true)
        }

        adapter = HistoryVideoAdapter(R.layout.item_my_history, ArrayList())
        rv_my_creation.apply {
            layoutManager = GridLayoutManager(this@HistoryCreationActivity, 3)
            // With no item animator, the single-row refresh after a like-info reply redraws in
            // place without an animation.
            itemAnimator = null
        }
        adapter?.apply {
            setEmptyView(emptyView)
            // The empty view stays hidden until a reply with no videos makes it visible, so it
            // does not show while the first page is loading.
            this.emptyView?.visibility = View.GONE
        }

        rv_my_creation.setHasFixedSize(true)
        adapter?.bindToRecyclerView(rv_my_creation)
        adapter?.setOnItemChildClickListener(this@HistoryCreationActivity)
        loadVideos(currPage)

        iv_back.setOnClickListener(this)
    }

    /**
     * Sends nothing when no user id is stored, so the grid stays as it is and the refresh layout
     * is not reset.
     */
    private fun loadVideos(pageNo: Int) {
        PreferenceStore.getString(AppConstants2.currentUserIdKey)?.let { userId ->
            miVideoPresenter.getUserVideos(
                UserVideoRequest(
                    pageNo,
                    userId,
                    pageSize
                )
            )
        }
    }

    override fun getSensorEventId(): String? {
        return getString(R.string.sensor_event_id_history_creation)
    }

    override fun getSensorTitle(): String? {
        return getString(R.string.sensor_title_history_creation)
    }

    /**
     * No path is reported for this screen.
     */
    override fun getSensorPath(): String? {
        return null
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            com.flash.show.R.id.iv_back -> {
                goBack()
            }
        }
    }


    /**
     * Events are posted before super.onDestroy, and only for changes that actually finished during
     * this visit.
     */
    override fun onDestroy() {
        disposables.clear()

        if (exported) {
            AppEventBus.getDefault().post(EventMessage(10011))
            AppEventBus.getDefault().post(EventMessage(10010))
        }

        if (hasDeleted)
            AppEventBus.getDefault().post(EventMessage(10012))
        super.onDestroy()
    }

    /**
     * Stores the clicked item and position first, because the delete dialog and the replies that
     * follow read them back from the fields.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (ClickThrottle.isRapidClick()) return
        if (adapter == null) return
        currVideoBean = adapter.getItem(position) as VideosByDataResponse.VideoListBean.VideosBean
        currPosition = position

        var eventName: String? = null
        when (view?.id) {
            R.id.tv_mine_download -> {
                // A missing videoId stops both the download and the tracking event.
                if (TextUtils.isEmpty(currVideoBean?.videoId)) {
                    showToast(getString(R.string.text_no_file))
                    return
                }
                downloadVideoBean = currVideoBean
                miVideoPresenter.downloadVideo(VideoDownLoadRequest(currVideoBean!!.id, false, false))
                eventName = "下载"
            }
            R.id.tv_mine_delete -> {
                showConfirmDialog(
                    "是否要删除视频",
                    "确定",
                    { _, _ ->
                        if (!isDeleteInProgress(currVideoBean!!.id)) {
                            miVideoPresenter.deleteVideo(currVideoBean!!.id)
                            AppEventTracker.trackTemplateClick(
                                currVideoBean?.id,
                                1,
                                currVideoBean?.name,
                                currVideoBean!!.progressState
                            )
                        }
                    },
                    "取消",
                    null
                )

                eventName = "删除"
            }
            R.id.iv_mine_cover -> {
                Intent(this, FullPlayActivity::class.java).apply {
                    putExtra("videoId", currVideoBean!!.videoId)
                    putExtra("coverUrl", currVideoBean!!.coverUrl)
                    putExtra("dbId", currVideoBean!!.id)
                    launchActivity(this)
                }

                eventName = "播放作品"
            }
        }

        // Clicks on any other child view are not tracked.
        if (eventName == null) return

        AppEventTracker.trackPageClick(
            "历史作品页",
            eventName,
            ""
        )

    }

    /**
     * 网络数据返回后处理
     */
    override fun handleTaskResult(taskUrl: String, result: IHttpResult<*>) {
        when (taskUrl) {
            "nice-finevideo-service/api/video/download" -> {
                val responseBean = result.data as VideoDownResponse
                if (!TextUtils.isEmpty(responseBean.downloadUrl)) {
                    // Uses the same directory and "<id>.mp4" name as the downloadFile call below,
                    // so for id 42 both point at "<download dir>/42.mp4", and the finish branch
                    // can find the file.
                    filePath = "${FileUtils.getDownloadDir()}${File.separator}${downloadVideoBean?.id}.mp4"
                    miVideoPresenter.downloadFile(
                        responseBean.downloadUrl,
                        File(FileUtils.getDownloadDir()),
                        "${downloadVideoBean?.id}.mp4"
                    )
                } else {
                    showToast(R.string.toast_video_no_down)
                }

            }
            "videoscontract_downfinish" -> {
                // 导出原视频到作品
                if (!File(filePath).exists()) {
                    // Nothing is saved if the file is missing when the download finishes.
                    return
                }
                val videoBean = downloadVideoBean ?: return
                // Copied to a local value because, inside the apply block below, filePath refers
                // to the UploadVideo property rather than this activity's field.
                val shareFilePath = filePath
                DebugLog.d("File(shareFilePath) $shareFilePath")
                // 存到本地数据库历史记录
                UploadVideo().apply {
                    title = videoBean.name
                    filePath = shareFilePath
                    coverUrl = videoBean.coverUrl
                    // Keeps the text after the last "/": "a/42.mp4" gives "42.mp4", and a path
                    // with no slash gives the whole string because lastIndexOf returns -1.
                    fileName = shareFilePath?.let { it.substring(it.lastIndexOf("/") + 1) }
                    templateId = videoBean.videoTemplateId
                    createDate = Date()
                    needPonit = true
                }.saveAsync()?.listen {
                    // exported is set only after the async save reports back, so onDestroy posts
                    // its events only for records that were saved.
                    exported = true
                    showToast(R.string.text_export_to_creation)
                }
            }
            "nice-finevideo-service/api/video/user/list" -> {
                val responseBean = result.data as VideosByDataResponse
                videosResponse = responseBean
                videoCount =  responseBean.videoCount
                visitCount = responseBean.visitCount
                val listBeans = notNullAndEmpty(responseBean.videoList)
                if (listBeans) {
                    // Flattens the videos of every videoList group into one list for the grid,
                    // skipping groups whose videos fail the check.
                    val rows: MutableList<VideosByDataResponse.VideoListBean.VideosBean> =
                        ArrayList()
                    responseBean.videoList.forEach {
                        if (notNullAndEmpty(it.videos)) {
                            rows.addAll(it.videos)
                        }
                    }

                    // Page 1 replaces the data and sets the header, so a pull-to-refresh or a
                    // reload after delete rebuilds the list; later pages are appended.
                    if (responseBean.currPage == 1) {
                        val header = LayoutInflater.from(getHostContext())
                            .inflate(R.layout.layout_my_creation_header, null)
                        header.findViewById<TextView>(R.id.tv_header).text =
                            getHostContext().getString(R.string.text_mini_program_tip)

                        adapter?.setHeaderView(header)
                        adapter?.setNewData(rows)
                    } else {
                        adapter?.addData(rows)
                    }
                } else {
                    // An empty reply for page 1 clears the list and shows the empty view; an
                    // empty later page leaves the loaded rows in place.
                    if (responseBean.currPage == 1) {
                        adapter?.setNewData(ArrayList())
                        adapter?.emptyView!!.visibility = View.VISIBLE
                    }
                }

                // 处理刷新
                refresh_layout.aJg()
                refresh_layout.xRW()
                // Receives whether the server reports the last page; the block below also runs
                // when no next page exists.
                refresh_layout.PZ2(!responseBean.isHasNext)

                if (!responseBean.isHasNext) {
                    refresh_layout.apply {
                        qKO()
                        this.ASJ(true)
                    }
                }
            }
            // 删除视频
            "nice-finevideo-service/api/video/user/del" -> {
                if (result.code == 0) {
                    // The list is reloaded from page 1 instead of removing the row here, and
                    // currPosition is reset so that a second success reply without a new click
                    // triggers no reload.
                    if (currPosition != -1) {

                        val datas = adapter?.data!!
                        // This checks the data as it was before the reload, when the deleted row
                        // is still in it.
                        if (datas.isEmpty()) adapter?.emptyView!!.visibility = View.VISIBLE

                        currPosition = -1
                        currPage = 1
                        loadVideos(currPage)
                        hasDeleted = true
                    }
                }
            }
            "nice-finevideo-service/api/video/user/likeInfo" -> {
                val response = result.data as LikeInfoResponse
                // Marks the current item to show all liking users and redraws only its row at
                // currPosition.
                currVideoBean?.allLikeUser = response.likeUser
                currVideoBean?.showAllUser = true
                adapter?.notifyItemChanged(currPosition)
            }

        }
    }

    /**
     * Resets to page 1; the reply with currPage 1 then replaces the whole list.
     */
    override fun onRefresh(refreshLayout: RefreshLayoutHandle) {
        currPage = 1
        loadVideos(currPage)
    }

    override fun onLoadMore(refreshLayout: RefreshLayoutHandle) {
        // Moves to the next page before requesting it; the reply appends its rows.
        ++currPage
        loadVideos(currPage)
    }


    /**
     * Resets the refresh layout using the last successful list reply; before any such reply, only
     * the first two calls run.
     */
    override fun onError(errorMsg: String) {
        refresh_layout.aJg()
        refresh_layout.xRW()

        videosResponse?.let {
            // Returns to the page of the last successful list reply so the next load-more asks
            // for the page that follows it.
            currPage = it.currPage
            refresh_layout.PZ2(!it.isHasNext)

            if (!it.isHasNext) {
                refresh_layout.qKO()
            }
        }
    }


}
