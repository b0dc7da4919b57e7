/*
 * The page after a made work was saved, shared or set as wallpaper, or had its watermark removed.
 * CompletedVM reads its start (where it came from, the made work) and gives its title; the page
 * shows the made file, records a new work and counts the make, offers sharing and, for a work
 * with its make info, the watermark removal (a free export, else the VIP page), and lists the
 * server's recommendations, each opening its template detail.
 */
package com.quaronia.finevideo.module.completed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaronia.finevideo.R
import com.quaronia.finevideo.module.completed.vm.CompletedVM
import com.quaronia.finevideo.module.detail.video.VideoDetailActivity
import com.quaronia.finevideo.module.making.TemplateMakingActivity
import com.quaronia.finevideo.module.preview.TemplatePreviewActivity
import com.quaronia.finevideo.ui.activity.VipActivity
import com.quaronia.finevideo.ui.adapter.VideoListAdapter
import unnamed.ShareHelper

class CompletedActivity : AppCompatActivity() {
    private lateinit var viewModel: CompletedVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_made_result)
        viewModel = ViewModelProvider(this).get(CompletedVM::class.java)
        viewModel.readIntent(intent)
        title = viewModel.pageTitle
        val filePath = intent.getStringExtra(TemplatePreviewActivity.KEY_FILE_PATH) ?: viewModel.getFilePath()
        TemplatePreviewActivity.showMadeFile(this, filePath)
        // A work reopened from Mine is already recorded and counted.
        if (savedInstanceState == null && !viewModel.isFromCreation) {
            viewModel.saveUploadVideo()
            viewModel.addMakeNum()
        }
        findViewById<View>(R.id.btn_completed_share)!!.setOnClickListener {
            viewModel.reportButtonClick("分享")
            viewModel.shareVideo("系统分享")
            ShareHelper.shareSystem(this, filePath, null)
        }
        findViewById<View>(R.id.btn_completed_remove_watermark)!!.apply {
            visibility = if (viewModel.makeInfo == null) View.GONE else View.VISIBLE
            setOnClickListener { removeWatermark() }
        }
        initRecommendList()
        viewModel.loadRecommendList()
    }

    private fun removeWatermark() {
        viewModel.reportButtonClick("去水印")
        if (viewModel.canExportFreeVersion()) {
            TemplateMakingActivity.startForResult(this, viewModel.buildExportJson(), viewModel.isFaceVideo)
        } else {
            VipActivity.startFullVip(this, viewModel.getFilePath(), viewModel.isFaceVideo, viewModel.pageTitle, "去水印")
        }
    }

    /** The recommendations in two columns; a template among them opens its detail pager. */
    private fun initRecommendList() {
        val recommendList = findViewById<RecyclerView>(R.id.rv_completed_recommend)!!
        val adapter = VideoListAdapter(R.layout.item_video_list, viewModel.videoItems, CATEGORY_NAME, 3)
        recommendList.layoutManager = GridLayoutManager(this, 2)
        recommendList.adapter = adapter
        adapter.setOnItemClickListener(object : VideoListAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                val item = viewModel.videoItems.getOrNull(position) ?: return
                val itemIndex = viewModel.videoTemplateItems.indexOfFirst { it.templateId == item.id }
                if (itemIndex < 0) return
                startActivity(Intent(this@CompletedActivity, VideoDetailActivity::class.java)
                    .putExtra("videoList", viewModel.videoTemplateItems)
                    .putExtra("templateSource", 3)
                    .putExtra("categoryName", CATEGORY_NAME)
                    .putExtra("templateIndex", position)
                    .putExtra("itemIndex", itemIndex))
            }
        })
        viewModel.hasVideosLiveData.observe(this) { hasVideos ->
            recommendList.visibility = if (hasVideos) View.VISIBLE else View.GONE
            adapter.notifyDataSetChanged()
        }
    }

    companion object {
        private const val CATEGORY_NAME = "合成成功页-猜你喜欢"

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
